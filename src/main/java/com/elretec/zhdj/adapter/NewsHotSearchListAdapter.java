/*
 * Lists SearchRecord keywords in a ListView and passes the tapped record to an OnClickListener.
 * getView reuses the given row or inflates a new one, and keeps its holder under a keyed tag. The
 * record itself goes into the row's plain tag, and the click handler, set once in the holder,
 * reads it back at tap time.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.table.SearchRecord;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperAdapter;

/**
 * 热门搜索词；点击一个词交给 OnClickListener
 */
public class NewsHotSearchListAdapter extends ArrayWapperAdapter<SearchRecord> {
    /**
     * May be null, in which case taps do nothing.
     */
    private OnClickListener listener;

    public NewsHotSearchListAdapter(Context context, OnClickListener listener) {
        super(context);
        this.listener = listener;
    }

    public interface OnClickListener {
        void onClick(SearchRecord data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.news_search_history_list_item, parent, false);
            holder = new MyViewHolder(convertView);
            // The holder is stored with the layout id as key, which leaves the plain tag free for
            // the record. Android requires such keys to be resource ids.
            convertView.setTag(R.layout.news_search_history_list_item, holder);
        } else {
            holder = (MyViewHolder) convertView.getTag(R.layout.news_search_history_list_item);
        }
        SearchRecord record = getItem(position);
        // holder.itemView is this same convertView, so this plain tag and the keyed holder tag sit
        // side by side. Each rebind replaces the record.
        holder.itemView.setTag(record);
        holder.keyword.setText(record.getName());
        return convertView;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.keyword)
        TextView keyword;

        public MyViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchRecord record = (SearchRecord) v.getTag();
                    // The record is passed on even when it is null; only a missing listener stops
                    // the call.
                    if (listener != null) {
                        listener.onClick(record);
                    }
                }
            });
        }
    }
}
