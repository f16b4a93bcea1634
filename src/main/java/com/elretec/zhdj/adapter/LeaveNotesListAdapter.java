/*
 * Shows each MeetingLeaveLsitJosn as one RecyclerView row with its group name and a nested
 * LeaveListChildListView filled from its leaveMembers. There is a single row layout, so
 * onCreateViewHolder ignores the view type and onBindViewHolder casts every holder to
 * MyViewHolder.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.MeetingLeaveLsitJosn;
import com.elretec.zhdj.view.LeaveListChildListView;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperRecycleAdapter;

import java.text.SimpleDateFormat;

public class LeaveNotesListAdapter extends ArrayWapperRecycleAdapter<MeetingLeaveLsitJosn> {

    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");

    public LeaveNotesListAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MyViewHolder holder = (MyViewHolder) viewHolder;

        MeetingLeaveLsitJosn item = getItem(position);

        // The bound item is stored as the row's tag, reset on each bind since rows are recycled.
        holder.itemView.setTag(item);
        // The empty-string prefix means setText always receives a String; a null groupName shows
        // as the text null.
        holder.groupName.setText("" + item.groupName);
        holder.leaveListChildListView.setDefaultData(item.leaveMembers);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = null;

        v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.leave_list_item, viewGroup, false);

        return new MyViewHolder(v);
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {


        @ViewInject(R.id.groupName)
        TextView groupName;
        @ViewInject(R.id.leaveListChildListView)
        LeaveListChildListView leaveListChildListView;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Fills groupName and leaveListChildListView from their @ViewInject ids before any
            // bind reads them.
            x.view().inject(this, itemView);
        }

    }

}
