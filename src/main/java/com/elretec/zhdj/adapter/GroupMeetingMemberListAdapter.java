/*
 * Supplies a RecyclerView with one row per UserBaseJson and shows only its trueName in the
 * user_list_item layout. onCreateViewHolder inflates a row and wraps it in MyViewHolder, whose
 * constructor fills the annotated field through xUtils injection. onBindViewHolder then writes the
 * item for the position into that holder.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.UserBaseJson;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperRecycleAdapter;

/**
 * 会议参会人员列表，每格显示一个人的姓名
 */
public class GroupMeetingMemberListAdapter extends ArrayWapperRecycleAdapter<UserBaseJson> {

    public GroupMeetingMemberListAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        MyViewHolder holder = (MyViewHolder) viewHolder;
        UserBaseJson item = getItem(i);
        // The row carries its bound item as its tag. The tag is replaced on every bind, so a
        // recycled row never keeps an earlier member.
        holder.itemView.setTag(item);
        holder.trueName.setText(item.trueName);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing the parent with attachToRoot false gives the row its layout params from the
        // RecyclerView, which attaches the view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.user_list_item, viewGroup, false);
        return new MyViewHolder(view);
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.trueName)
        TextView trueName;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Injection fills trueName from the row. It has to happen here, before the first bind
            // reads the field.
            x.view().inject(this, itemView);
        }
    }
}
