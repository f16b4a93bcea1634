/*
 * Shows the current user's organization reports as a RecyclerView list, with one row per
 * EXPOrgReport showing its title, user name and user organization name. onCreateViewHolder
 * inflates a row and builds a holder that looks up its views and attaches one row click handler.
 * onBindViewHolder then fills the views and stores the item as the row's tag. A click reads that
 * tag back, so the item handed to the caller is the one last bound to that row.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretec.zhdj.entity.EXPOrgReport;
import com.elretec.zhdj_sjkg.R;

import core.adapter.ArrayWapperRecycleAdapter;

public class OrgMyReportListAdapter extends ArrayWapperRecycleAdapter<EXPOrgReport> {

    /**
     * Caller-supplied callback; it may be null, in which case row clicks do nothing.
     */
    OnClickListener listener;
    public interface OnClickListener {
        void onClick(EXPOrgReport result);
    }

    public OrgMyReportListAdapter(Context context, OnClickListener listener) {
        super(context);
        this.listener = listener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title;//标题内容
        ImageView to_detail;//跳转详情
        TextView user_name;
        TextView user_org_name;
        public MyViewHolder(View itemView) {
            super(itemView);
            title = (TextView)itemView.findViewById(R.id.title);
            user_name = (TextView)itemView.findViewById(R.id.user_name);
            user_org_name = (TextView)itemView.findViewById(R.id.user_org_name);
            to_detail = (ImageView)itemView.findViewById(R.id.to_detail);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is set in onBindViewHolder, so a recycled row reports its current
                    // item rather than an earlier one.
                    EXPOrgReport item = (EXPOrgReport)v.getTag();
                    if (listener != null) {
                        listener.onClick(item);
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder)holder;
        EXPOrgReport item = getItem(position);
        myViewHolder.itemView.setTag(item);
        // Appending an empty string turns a null field into the text "null" instead of throwing.
        myViewHolder.title.setText(item.title + "");
        myViewHolder.user_name.setText(item.user_name + "");
        myViewHolder.user_org_name.setText(item.user_org_name + "");
        myViewHolder.to_detail.setTag(item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.orgreport_my_list_item, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return  holder;
    }

}
