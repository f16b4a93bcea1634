/*
 * Backs a ListView-style list of past search keywords, reusing RecyclerView.ViewHolder only as a
 * holder for the inflated row. getView inflates a row once and caches its holder on the row under
 * a keyed tag, then reuses it when the view is recycled. Each call puts the current SearchRecord
 * in the row's plain tag, and the click handler set in the holder forwards that record to
 * OnClickListener.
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

public class NewsHistorySearchListAdapter extends ArrayWapperAdapter<SearchRecord> {
    private OnClickListener listener;
    public NewsHistorySearchListAdapter(Context context, OnClickListener listener) {
        super(context);
        this.listener=listener;
    }

    public interface OnClickListener{
        void onClick(SearchRecord data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder holder=null;
        if(convertView==null){
            convertView= LayoutInflater.from(getContext()).inflate(R.layout.news_search_history_list_item,parent,false);
            holder=new MyViewHolder(convertView);
            // The holder is stored under a keyed tag so the plain tag stays free for the record
            // set below; Android requires such keys to be resource ids, which the layout id is.
            convertView.setTag(R.layout.news_search_history_list_item,holder);
        }else{
            holder= (MyViewHolder) convertView.getTag(R.layout.news_search_history_list_item);
        }

        SearchRecord record = getItem(position);
        // holder.itemView is convertView, so this plain tag is what the holder's click handler
        // reads back.
        holder.itemView.setTag(record);
        holder.keyword.setText(record.getName());
        return convertView;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{


        @ViewInject(R.id.keyword)
        TextView keyword;

        public MyViewHolder(View itemView) {
            super(itemView);

            x.view().inject(this,itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The record passed on is whatever this row was last bound to in getView.
                    SearchRecord record = (SearchRecord) v.getTag();
                    if(listener!=null){
                        listener.onClick(record);
                    }

                }
            });
        }


    }
}
