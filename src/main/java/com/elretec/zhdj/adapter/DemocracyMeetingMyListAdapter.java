/*
 * Builds RecyclerView rows for DemocracyMeetingListJosn records from the
 * democracymeeting_my_list_item layout, showing the title, host, time, address and status.
 * onBindViewHolder fills the injected views and tags the row with its record. The click handler
 * set up once in the MyViewHolder constructor reads that tag and passes the record to the
 * OnCallbackListener. The status text comes from DemocracyMeetingListActivity.getMeetingStatus
 * rather than from a method in this adapter.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.DemocracyMeetingListJosn;
import com.elretec.zhdj.ui.activity.DemocracyMeetingListActivity;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperRecycleAdapter;
import core.util.CommonUtil;

import java.text.SimpleDateFormat;

public class DemocracyMeetingMyListAdapter extends ArrayWapperRecycleAdapter<DemocracyMeetingListJosn> {

    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd " );
    private OnCallbackListener listener;

    public DemocracyMeetingMyListAdapter(Context context, OnCallbackListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MyViewHolder holder = (MyViewHolder) viewHolder;
        DemocracyMeetingListJosn t = getItem(position);
        // Re-tagging on every bind keeps a recycled row's click tied to the record it now
        // displays.
        holder.itemView.setTag(t);
        holder.title.setText(t.title+"");
        // The label prefix is written out once here, and the "" concatenation makes a null field
        // show as "null".
        holder.creator.setText(String.format("主持人：%s", t.userName+""));
        holder.startTime.setText(String.format("时间：%s", t.startTime+""));
        holder.address.setText(String.format("地址：%s", t.address+""));
        // Status display is delegated to the activity's static getMeetingStatus, fed the value
        // returned by CommonUtil.null2Int.
        holder.status.setText(DemocracyMeetingListActivity.getMeetingStatus(CommonUtil.null2Int(t.status)));
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.democracymeeting_my_list_item, viewGroup, false);

        return new MyViewHolder(v);
    }


    /**
     * Non-static so its click handler can read the adapter's listener.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.title)
        TextView title;

        @ViewInject(R.id.creator)
        TextView creator;

        @ViewInject(R.id.address)
        TextView address;

        @ViewInject(R.id.status)
        TextView status;

        @ViewInject(R.id.startTime)
        TextView startTime;
        public MyViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);

            // A tap passes the record on only when both the tag and the listener are non-null.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DemocracyMeetingListJosn data = (DemocracyMeetingListJosn) v.getTag();
                    if (data != null&& listener!=null){
                        listener.onItemClick(data);
                    }
                }
            });
        }
    }

    public interface OnCallbackListener{
        void onItemClick(DemocracyMeetingListJosn data);
    }
}
