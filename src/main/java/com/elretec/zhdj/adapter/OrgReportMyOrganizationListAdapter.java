/*
 * Lists the organizations attached to a report for the current user, with one row per
 * EXPOrgReportOrganization showing its name and a status label. onCreateViewHolder inflates the
 * row and wires a click handler that forwards the row's tagged item to the caller.
 * onBindViewHolder sets that tag and the name, and picks the status text and colour from the
 * replyed flag.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.EXPOrgReportOrganization;
import com.elretec.zhdj_sjkg.R;

import core.adapter.ArrayWapperRecycleAdapter;
import core.util.CommonUtil;

public class OrgReportMyOrganizationListAdapter extends ArrayWapperRecycleAdapter<EXPOrgReportOrganization> {

    OnClickListener listener;
    public interface OnClickListener {
        void onClick(EXPOrgReportOrganization result);
    }

    public OrgReportMyOrganizationListAdapter(Context context, OnClickListener listener) {
        super(context);
        this.listener = listener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView organization_name;//标题内容
        TextView status_tv;
        public MyViewHolder(View itemView) {
            super(itemView);
            organization_name = (TextView)itemView.findViewById(R.id.organization_name);
            status_tv = (TextView)itemView.findViewById(R.id.status_tv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item comes from the tag set during binding, so the callback sees the
                    // row's current data.
                    EXPOrgReportOrganization item = (EXPOrgReportOrganization)v.getTag();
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
        EXPOrgReportOrganization item = getItem(position);
        myViewHolder.itemView.setTag(item);
        // A null name prints as "null" because of the string concatenation.
        myViewHolder.organization_name.setText(item.organization_name + "");

        // Both branches set colour and text because holders are recycled; setting only one case
        // would leave a reused row showing the previous item's status. A replyed value that
        // CommonUtil.null2Boolean maps to false gets the light blue pending label, and anything
        // else gets the gray completed label.
        if (!CommonUtil.null2Boolean(item.replyed)) {
            myViewHolder.status_tv.setTextColor(getContext().getResources().getColor(R.color.light_blue));
            myViewHolder.status_tv.setText("未提交 >");
        } else {
            myViewHolder.status_tv.setTextColor(getContext().getResources().getColor(R.color.textTitleGray));
            myViewHolder.status_tv.setText("已完成");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.orgreport_organization_my_list_item, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return  holder;
    }

}
