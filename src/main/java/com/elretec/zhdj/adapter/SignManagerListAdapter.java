/*
 * Shows meeting sign-in groups from a list of MeetingNotesJson as RecyclerView rows. Each row has
 * a header with the group name and member count, plus a SignManagerChildListView that receives the
 * group's members. The adapter attaches no click handling.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.MeetingNotesJson;
import com.elretec.zhdj.view.SignManagerChildListView;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperRecycleAdapter;

import java.text.SimpleDateFormat;

public class SignManagerListAdapter extends ArrayWapperRecycleAdapter<MeetingNotesJson> {
    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");

    public SignManagerListAdapter(Context context) {
        super(context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sign_manager_list_item, viewGroup, false);
        return new MyViewHolder(view);
    }


    public static class MyViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.signManagerChildListView)
        SignManagerChildListView signManagerChildListView;
        @ViewInject(R.id.groupName)
        TextView groupName;

        public MyViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        MyViewHolder holder = (MyViewHolder) viewHolder;
        MeetingNotesJson entity = getItem(i);

        holder.itemView.setTag(entity);
        // Two spaces separate the name from the count, then the character 人 follows; a group "A"
        // with 5 members shows "A  5人".
        holder.groupName.setText(entity.groupName + "  " + entity.getMembersCount() + "人");
        // The nested view is given the member list again on every bind, so a recycled row never
        // keeps the members of a previous group.
        holder.signManagerChildListView.setDefaultData(entity.members);
    }

}
