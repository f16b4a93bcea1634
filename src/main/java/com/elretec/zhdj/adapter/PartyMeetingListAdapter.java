/*
 * Adapts PartyMeetingLsitJson meetings into rows that show the title, address, creator, host,
 * organisation, start time and a coloured status label. onBindViewHolder fills the injected views
 * and stores the item as the row tag. The holder's click handler passes that tag to
 * OnCallbackListener.onItemClick. getStatus is static, so the status label can also be built
 * without an adapter instance.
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

import com.elretec.zhdj.entity.PartyMeetingLsitJson;
import com.elretec.zhdj.tools.SpannableStringBuilderTools;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperRecycleAdapter;
import core.util.CommonUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PartyMeetingListAdapter extends ArrayWapperRecycleAdapter<PartyMeetingLsitJson> {
    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd HH:mm");
    private List<PartyMeetingLsitJson> header;

    private OnCallbackListener listener;

    public static interface OnCallbackListener {
        void onItemClick(PartyMeetingLsitJson item);
    }


    public PartyMeetingListAdapter(Context context, OnCallbackListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        MyViewHolder holder = (MyViewHolder) vh;
        PartyMeetingLsitJson item = getItem(position);
        holder.itemView.setTag(item);
        // When CommonUtil.null2Int gives a positive type, the name from
        // SpannableStringBuilderTools.getTypeName goes in 【】 brackets before the title, as in
        // "【name】title". Otherwise only the title is shown.
        if (CommonUtil.null2Int(item.type) > 0)
            holder.title.setText("【" + SpannableStringBuilderTools.getTypeName(CommonUtil.null2Int(item.type)) + "】" + item.title);
        else
            holder.title.setText(item.title + "");
        holder.address.setText(item.address + "");
        holder.createUser.setText(item.createUser + "");
        holder.host.setText(item.host + "");
        holder.createOg.setText(item.createOg + "");
        Date startTime = item.startTime;
        // The text is cleared when there is no start time, because a recycled holder would
        // otherwise keep the previous meeting's time.
        if (startTime != null) {
            holder.startTime.setText(formateDate.format(startTime));
        } else {
            holder.startTime.setText("");
        }
        holder.status.setText(getStatus(CommonUtil.null2Int(item.status)));
    }

    /**
     * Maps a status code to a coloured three-character label: 0 is not started, 1 is in progress,
     * 2 is ended and 3 is cancelled. Any other code returns an empty builder, so the status view
     * shows nothing.
     */
    public static SpannableStringBuilder getStatus(int status) {
        SpannableStringBuilder msg = new SpannableStringBuilder("");
        switch (status) {
            case 0:
                // append(text, 0, 3) copies the whole three-character label, and because the
                // builder starts empty, the colour span over 0 to 3 covers exactly that label.
                // SPAN_EXCLUSIVE_INCLUSIVE also colours any text appended later at the end.
                msg.append("未开始", 0, 3);
                msg.setSpan(new ForegroundColorSpan(Color.parseColor("#d8615b")), 0, 3,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                break;
            case 1:
                msg.append("进行中", 0, 3);
                msg.setSpan(new ForegroundColorSpan(Color.parseColor("#8BC34A")), 0, 3,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                break;
            case 2:
                msg.append("已结束", 0, 3);
                msg.setSpan(new ForegroundColorSpan(Color.parseColor("#7f7f7f")), 0, 3,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                break;
            case 3:
                msg.append("已取消", 0, 3);
                msg.setSpan(new ForegroundColorSpan(Color.GRAY), 0, 3,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                break;
        }
        return msg;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.party_meeting_list_item, viewGroup, false);
        return new MyViewHolder(view);
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.title)
        TextView title;
        @ViewInject(R.id.status)
        TextView status;
        @ViewInject(R.id.address)
        TextView address;
        @ViewInject(R.id.createUser)
        TextView createUser;
        @ViewInject(R.id.host)
        TextView host;
        @ViewInject(R.id.createOg)
        TextView createOg;
        @ViewInject(R.id.startTime)
        TextView startTime;

        public MyViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PartyMeetingLsitJson tag = (PartyMeetingLsitJson) view.getTag();
                    // Both the tag and the listener are checked, because a row that has not been
                    // bound has no item to report.
                    if (tag != null && listener != null) {
                        listener.onItemClick(tag);
                    }
                }
            });


        }
    }
}
