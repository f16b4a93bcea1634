/*
 * Lists meeting statistics per organisation, one MeetingStatisticsOrgList per row, and reports
 * taps to a callback. Binding writes the name, the description and the total, conforming and
 * disqualified counts as text, and stores the item as the row's tag. The click handler is
 * installed once per holder and reads that tag back, so a recycled row reports the item most
 * recently bound to it.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.MeetingStatisticsOrgList;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperRecycleAdapter;

import java.text.SimpleDateFormat;
import java.util.List;

public class PartyMeetingStatisticsOrgListAdapter extends ArrayWapperRecycleAdapter<MeetingStatisticsOrgList> {
    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd HH:mm");
    private List<MeetingStatisticsOrgList> header;
    private OnCallbackListener listener;

    public PartyMeetingStatisticsOrgListAdapter(Context context, OnCallbackListener listener) {
        super(context);
        this.listener = listener;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int postion) {
        MyViewHolder myViewHolder = (MyViewHolder) viewHolder;
        MeetingStatisticsOrgList data = getItem(postion);
        myViewHolder.itemView.setTag(data);
        // Appending an empty string turns each value into a String. A null therefore prints as
        // "null", and a numeric count is shown as text instead of going to the setText overload
        // that takes a resource id.
        myViewHolder.orgName.setText(data.orgName + "");
        myViewHolder.des.setText(data.des + "");
        myViewHolder.totalOrg.setText(data.totalOrg + "");
        myViewHolder.conformityOrg.setText(data.conformityOrg + "");
        myViewHolder.disqualificationOrg.setText(data.disqualificationOrg + "");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.party_meeting_staticsorglist_item, viewGroup, false);
        return new MyViewHolder(itemView);
    }


    /**
     * This holder is not static because its click handler needs the adapter's listener field.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.orgName)
        TextView orgName;
        @ViewInject(R.id.des)
        TextView des;
        @ViewInject(R.id.totalOrg)
        TextView totalOrg;
        @ViewInject(R.id.conformityOrg)
        TextView conformityOrg;
        @ViewInject(R.id.disqualificationOrg)
        TextView disqualificationOrg;

        public MyViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MeetingStatisticsOrgList data = (MeetingStatisticsOrgList) view.getTag();
                    // A row tapped before it was bound has no tag, and the adapter may have been
                    // built with a null listener; in either case the tap is ignored.
                    if (data != null && listener != null) {
                        listener.onItemClick(data);
                    }
                }
            });
        }

    }

    public interface OnCallbackListener {
        void onItemClick(MeetingStatisticsOrgList data);
    }
}
