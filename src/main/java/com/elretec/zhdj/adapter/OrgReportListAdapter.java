/*
 * Lists organization reports in a RecyclerView, each row showing the title, user name, user
 * organization name and a completion percentage for one EXPOrgReport. Holders are built in
 * onCreateViewHolder with a single row click handler. onBindViewHolder writes the texts and stores
 * the item as the row tag, which the handler passes to the caller's OnClickListener.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.EXPOrgReport;
import com.elretec.zhdj_sjkg.R;

import core.adapter.ArrayWapperRecycleAdapter;
import core.util.CommonUtil;

public class OrgReportListAdapter extends ArrayWapperRecycleAdapter<EXPOrgReport> {

    OnClickListener listener;
    public interface OnClickListener {
        void onClick(EXPOrgReport result);
    }

    public OrgReportListAdapter(Context context, OnClickListener listener) {
        super(context);
        this.listener = listener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title;//标题内容
        TextView user_name;
        TextView user_org_name;
        TextView progress;
        public MyViewHolder(View itemView) {
            super(itemView);
            title = (TextView)itemView.findViewById(R.id.title);
            user_name = (TextView)itemView.findViewById(R.id.user_name);
            user_org_name = (TextView)itemView.findViewById(R.id.user_org_name);
            progress = (TextView)itemView.findViewById(R.id.progress);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the item stored by onBindViewHolder; a null listener makes the click a
                    // no-op.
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
        myViewHolder.title.setText(item.title + "");
        myViewHolder.user_name.setText(item.user_name + "");
        myViewHolder.user_org_name.setText(item.user_org_name + "");
        // The converted progress is scaled by 100 and printed with two decimals and a literal
        // percent sign (the %% in the pattern), so a converted value of 0.4567 shows as 45.67%;
        // the decimal separator follows the default locale.
        myViewHolder.progress.setText(String.format("%.2f%%", CommonUtil.null2Float(item.progress) * 100));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.orgreport_list_item, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return  holder;
    }

}
