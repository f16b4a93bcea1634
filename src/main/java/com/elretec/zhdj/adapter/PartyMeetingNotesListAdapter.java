/*
 * Shows meeting-note groups in a RecyclerView, one MeetingNotesJson per row, taken from the base
 * adapter by position. onCreateViewHolder inflates a row and lets xUtils fill the holder's fields.
 * onBindViewHolder then writes the group name and hands the group's members to an embedded
 * PartyNoteChildListView, which renders the nested list.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.MeetingNotesJson;
import com.elretec.zhdj.view.PartyNoteChildListView;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperRecycleAdapter;

import java.text.SimpleDateFormat;

public class PartyMeetingNotesListAdapter extends ArrayWapperRecycleAdapter<MeetingNotesJson> {


    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");


    public PartyMeetingNotesListAdapter(Context context) {
        super(context);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int postion) {
        MyViewHolder myViewHolder = (MyViewHolder) viewHolder;
        MeetingNotesJson data = getItem(postion);
        // The row keeps its item as a tag, so code that later reads it from the view gets the item
        // last bound to it, even after the row has been recycled.
        myViewHolder.itemView.setTag(data);
        myViewHolder.groupName.setText(data.groupName + "");
        myViewHolder.partyNoteChildListView.setDefaultData(data.members);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.partymeeting_notes_list_item, viewGroup, false);
        return new MyViewHolder(itemView);
    }


    public static class MyViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.groupName)
        TextView groupName;
        @ViewInject(R.id.partyNoteChildListView)
        PartyNoteChildListView partyNoteChildListView;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Injection must run here, before onBindViewHolder reads groupName or the child list
            // view; otherwise those fields are still null.
            x.view().inject(this, itemView);
        }
    }
}
