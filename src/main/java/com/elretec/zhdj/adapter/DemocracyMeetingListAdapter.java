/*
 * Turns a list of DemocracyMeetingListJosn records into RecyclerView rows, each showing the
 * meeting's title, host, start time, address and a coloured status word. onCreateViewHolder
 * inflates democracymeeting_list_item and builds a MyViewHolder. That holder's constructor injects
 * the views and attaches a single click handler. onBindViewHolder fills the views and stores the
 * bound record as the row's tag. The click handler reads that tag when tapped, so a recycled row
 * always reports the record it currently shows to the OnCallbackListener.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.DemocracyMeetingListJosn;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperRecycleAdapter;
import core.util.CommonUtil;

import java.text.SimpleDateFormat;

public class DemocracyMeetingListAdapter extends ArrayWapperRecycleAdapter<DemocracyMeetingListJosn> {

    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd " );
    /**
     * Receives row taps. It is read at click time rather than when the row is built, and a null
     * listener makes taps do nothing.
     */
    private OnCallbackListener listener;

    public DemocracyMeetingListAdapter(Context context, OnCallbackListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MyViewHolder holder = (MyViewHolder) viewHolder;
        DemocracyMeetingListJosn t = getItem(position);
        // The click handler in MyViewHolder reads this tag, so it has to be set again on every
        // bind for recycled rows to report the right record.
        holder.itemView.setTag(t);
        // Appending "" turns a null title into the literal text "null" instead of throwing.
        holder.title.setText(t.title+"");
        holder.creator.setText(String.format("主持人：%s", t.userName+""));
        holder.startTime.setText(String.format("时间：%s", t.startTime+""));
        holder.address.setText(String.format("地址：%s", t.address+""));
        // The raw status goes through CommonUtil.null2Int before getStatus picks the label and
        // colour.
        holder.status.setText(getStatus(CommonUtil.null2Int(t.status)));
    }


    /**
     * Builds the status label from a fresh empty builder. Codes 0 to 3 map to not started (green
     * #2cae71), in progress (red), ended (gray) and cancelled (gray).
     */
    public SpannableStringBuilder getStatus(int status){

        SpannableStringBuilder sb = new SpannableStringBuilder("");
        switch (status){
            case 0://未开始
                // The range 0 to 3 copies all three characters of the label, so the colour span
                // below covers exactly the appended text.
                sb.append("未开始", 0, 3);
                // SPAN_EXCLUSIVE_INCLUSIVE lets any text appended after the label take on the same
                // colour.
                sb.setSpan(new ForegroundColorSpan(Color.parseColor("#2cae71")), 0, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                break;
            case 1://进行中
                sb.append("进行中", 0, 3);
                sb.setSpan(new ForegroundColorSpan(Color.RED), 0, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                break;
            case 2://已结束
                sb.append("已结束", 0, 3);
                sb.setSpan(new ForegroundColorSpan(Color.GRAY), 0, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                break;
            case 3://已取消
                sb.append("已取消", 0, 3);
                sb.setSpan(new ForegroundColorSpan(Color.GRAY), 0, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                break;
        }


        // A code outside 0 to 3 matches no case, so the builder comes back empty and the status
        // view goes blank.
        return sb;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.democracymeeting_list_item, viewGroup, false);

        return new MyViewHolder(v);
    }


    /**
     * Declared as a non-static inner class so the click handler can reach the adapter's listener
     * field.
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
            // Registered once per holder in the constructor rather than on every bind; the record
            // is looked up through the view tag when the tap happens.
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
