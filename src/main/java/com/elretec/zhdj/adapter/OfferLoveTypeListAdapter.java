/*
 * Lists OfferLoveClassJson categories in a RecyclerView by className and hands the whole tapped
 * object to an OnCallbackListener. Binding stores the object as the row's tag, and the click
 * handler, set once per holder, reads it back at tap time. The callback therefore gets the
 * category the row shows now, with all its other fields.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.OfferLoveClassJson;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperRecycleAdapter;

/**
 * 献爱心活动类别列表，每行一个类别名
 */
public class OfferLoveTypeListAdapter extends ArrayWapperRecycleAdapter<OfferLoveClassJson> {

    /**
     * May be null; taps are then ignored.
     */
    private OnCallbackListener listener;

    public OfferLoveTypeListAdapter(Context context, OnCallbackListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MyViewHolder holder = (MyViewHolder) viewHolder;
        OfferLoveClassJson item = getItem(position);
        holder.itemView.setTag(item);
        // A null className shows as "null". A null item throws here, since its field is read
        // before the concatenation.
        holder.title.setText("" + item.className);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.text_select_list_item, viewGroup, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.title)
        TextView title;

        public MyViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast holds because binding is the only place in this class that sets
                    // this tag.
                    OfferLoveClassJson data = (OfferLoveClassJson) v.getTag();
                    if (data != null && listener != null) {
                        listener.onItemClick(data);
                    }
                }
            });
        }
    }

    public interface OnCallbackListener {
        /**
         * Receives the same object that is bound to the row, not a copy.
         */
        void onItemClick(OfferLoveClassJson data);
    }
}
