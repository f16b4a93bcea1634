/*
 * Shows PioneerProjectListJson items in a RecyclerView with a single row layout. onBindViewHolder
 * fills the holder's views directly and stores the item as the row tag. The holder's click handler
 * reads that tag back and passes it to the listener.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.PioneerProjectListJson;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperRecycleAdapter;

import java.text.SimpleDateFormat;

public class PioneerProjectListAdapter extends ArrayWapperRecycleAdapter<PioneerProjectListJson> {

    /**
     * May be null; clicks are then ignored.
     */
    private OnCallbackListener listener;

    public PioneerProjectListAdapter(Context context, OnCallbackListener listener) {
        super(context);
        this.listener = listener;
    }

    public interface OnCallbackListener {
        void onItemClick(PioneerProjectListJson item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // There is only one view type, so every holder comes from onCreateViewHolder as a
        // MyViewHolder.
        MyViewHolder holder = (MyViewHolder) viewHolder;
        PioneerProjectListJson item = getItem(i);

        holder.itemView.setTag(item);
        holder.title.setText(item.title+"");
        holder.organizationName.setText(item.organizationName+"");
        // Visibility is set in both branches so a recycled row does not keep the marker of an
        // earlier item.
        if (item.neW) {
            holder.neW.setVisibility(View.VISIBLE);
        } else {
            holder.neW.setVisibility(View.GONE);
        }
        // A null addTime clears the text so a reused row does not show the previous item's date.
        if (item.addTime!=null) {
            holder.pubTime.setText(formateDate.format(item.addTime) + "");
        }else{
            holder.pubTime.setText("");
        }
    }

    /**
     * Formats as year/month/day separated by slashes, followed by a trailing space.
     */
    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.pioneerproject_list_item, viewGroup, false);
        return new MyViewHolder(itemView);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.title)
        TextView title;
        @ViewInject(R.id.organizationName)
        TextView organizationName;
        @ViewInject(R.id.neW)
        TextView neW;
        @ViewInject(R.id.pubTime)
        TextView pubTime;

        public MyViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag is set in onBindViewHolder; a row that has no tag yet, or a null
                    // listener, produces no callback.
                    PioneerProjectListJson item=(PioneerProjectListJson)view.getTag();
                    if (item!=null&&listener!=null) {
                        listener.onItemClick(item);
                    }
                }
            });
        }
    }

}
