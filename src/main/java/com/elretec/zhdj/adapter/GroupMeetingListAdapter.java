/*
 * Binds meeting records to the rows of a RecyclerView and passes row taps to a listener supplied
 * by the caller. onCreateViewHolder inflates groupmeeting_list_item and builds a MyViewHolder,
 * which injects its TextViews through xUtils and sets one click listener on the row.
 * onBindViewHolder fills the texts and stores the bound GroupMeetingListJosn as the row's tag. The
 * click handler reads that tag back, so a tap reports the item most recently bound to that
 * recycled row.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.GroupMeetingListJosn;
import com.elretec.zhdj.ui.activity.GroupMeetingListActivity;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperRecycleAdapter;
import core.util.CommonUtil;

import java.text.SimpleDateFormat;

/**
 * <b>功能描述：</b>内容页面列表适配器<br />
 */
public class GroupMeetingListAdapter extends ArrayWapperRecycleAdapter<GroupMeetingListJosn> {

    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");
    private OnCallbackListener listener;

    public GroupMeetingListAdapter(Context context, OnCallbackListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final MyViewHolder myViewHolder = (MyViewHolder) holder;
        final GroupMeetingListJosn obj = getItem(position);

        // Storing the item as the tag lets the holder's click listener, which is created once per
        // view, find the current record after the view is recycled.
        myViewHolder.itemView.setTag(obj);

        // Concatenating with an empty string turns each field into a String, so a null field shows
        // as the text null and setText does not fail.
        myViewHolder.title.setText("" + obj.title);//标题
        myViewHolder.creator.setText(String.format("主持人：%s", obj.userName +""));
        myViewHolder.startTime.setText(String.format("时间：%s", obj.startTime +""));
        myViewHolder.address.setText(String.format("地址：%s", obj.address +""));

        // CommonUtil.null2Int turns the raw status into an int, and
        // GroupMeetingListActivity.getMeetingStatus maps that int to the label shown.
        myViewHolder.status.setText(
                GroupMeetingListActivity.getMeetingStatus(CommonUtil.null2Int(obj.status)));

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.groupmeeting_list_item, parent, false);
        return new MyViewHolder(v);
    }

    public interface OnCallbackListener {
        void onItemClick(GroupMeetingListJosn meeting);

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.title)
        TextView title;
        @ViewInject(R.id.creator)
        TextView creator;
        @ViewInject(R.id.startTime)
        TextView startTime;
        @ViewInject(R.id.status)
        TextView status;
        @ViewInject(R.id.address)
        TextView address;


        public MyViewHolder(View itemView) {

            super(itemView);
            x.view().inject(this, itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GroupMeetingListJosn obj = (GroupMeetingListJosn) v.getTag();

                    // The tag is null only if the row is tapped before its first bind, and a null
                    // listener from the constructor makes taps do nothing.
                    if (obj != null && listener != null) {

                        listener.onItemClick(obj);

                    }

                }
            });
        }
    }


}
