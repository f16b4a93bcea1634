/*
 * Lists area names as plain strings in a RecyclerView and hands the tapped name to an
 * OnCallbackListener. onBindViewHolder stores each string as the row's tag. The click handler, set
 * once per holder, reads that tag, so a recycled row reports the name it currently shows.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperRecycleAdapter;

/**
 * 献爱心活动地区列表，每行一个地区名
 */
public class OfferLoveAreaListAdapter extends ArrayWapperRecycleAdapter<String> {

    /**
     * May be null; taps are then dropped.
     */
    private OnCallbackListener listener;

    public OfferLoveAreaListAdapter(Context context, OnCallbackListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MyViewHolder holder = (MyViewHolder) viewHolder;
        String item = getItem(position);
        holder.itemView.setTag(item);
        // String concatenation turns a null entry into the text "null" instead of throwing.
        holder.title.setText("" + item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Uses the same text_select_list_item layout as OfferLoveTypeListAdapter; only its title
        // view is filled here.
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
                    String data = (String) v.getTag();
                    // A null entry is shown on screen but never reported, because its tag is null.
                    if (data != null && listener != null) {
                        listener.onItemClick(data);
                    }
                }
            });
        }
    }

    public interface OnCallbackListener {
        void onItemClick(String data);
    }
}
