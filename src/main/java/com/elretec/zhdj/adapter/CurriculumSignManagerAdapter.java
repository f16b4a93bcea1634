/*
 * Lists training members in a RecyclerView, each row showing a name and a checkbox for the
 * member's isSignCurriculum flag, and offers bulk select, clear and query helpers over the base
 * adapter's list. Row taps and checkbox taps are reported to an OnCallbackListener, with the
 * member read from the tag set at bind time. onBindViewHolder copies the flag into the checkbox,
 * and selectAll and dSelectAll rewrite the flag on every member and then redraw.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elretec.zhdj.entity.RotatingTrainingMemberJson;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperRecycleAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CurriculumSignManagerAdapter extends ArrayWapperRecycleAdapter<RotatingTrainingMemberJson> {
    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd HH:mm");
    private OnCallbackListener listener;

    public CurriculumSignManagerAdapter(Context context, OnCallbackListener onCallbackListener) {
        super(context);
        this.listener = onCallbackListener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.userName)
        TextView userName;
        @ViewInject(R.id.status)
        CheckBox status;

        public MyViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RotatingTrainingMemberJson data = (RotatingTrainingMemberJson) v.getTag();
                    if (data != null && listener != null) {
                        listener.onItemClick(data);
                    }
                }
            });
            // A checkbox tap flips the box on screen but does not change isSignCurriculum here.
            // The listener receives the member, and the next bind shows whatever the flag then
            // holds.
            status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RotatingTrainingMemberJson data = (RotatingTrainingMemberJson) v.getTag();
                    if (data != null && listener != null) {
                        listener.changeSignStatus(data);
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder holder2 = (MyViewHolder) holder;
        RotatingTrainingMemberJson item = getItem(position);
        // Both views are tagged because each has its own click handler that reads the member from
        // its own tag.
        holder2.itemView.setTag(item);
        holder2.status.setTag(item);
        holder2.userName.setText("" + item.trueName);
        // Rebinding resets the checkbox from the flag, so a recycled row never shows the previous
        // member's state.
        holder2.status.setChecked(item.isSignCurriculum);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.curriculum_manager_list_item, parent, false);
        return new MyViewHolder(view);
    }

    public void onDataChange(RotatingTrainingMemberJson data) {
        int index = getmObjects().indexOf(data);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    public void selectAll() {
        List<RotatingTrainingMemberJson> temp = getmObjects();
        Iterator<RotatingTrainingMemberJson> iterator = temp.iterator();
        while (iterator.hasNext()) {
            // Sets the flag on each member returned by getmObjects, then notifyDataSetChanged
            // rebinds the rows so the checkboxes follow. On an empty list, only the redraw
            // happens.
            iterator.next().isSignCurriculum = true;
        }
        notifyDataSetChanged();
    }

    public void dSelectAll() {
        List<RotatingTrainingMemberJson> temp = getmObjects();
        Iterator<RotatingTrainingMemberJson> iterator = temp.iterator();
        while (iterator.hasNext()) {
            iterator.next().isSignCurriculum = false;
        }
        notifyDataSetChanged();
    }

    public List<RotatingTrainingMemberJson> getSelected() {
        List<RotatingTrainingMemberJson> temp = new ArrayList<>();
        // Together with getDSelected, this splits the members into two new lists, with each member
        // in exactly one of them. For members A(true), B(false) and C(true), this returns A and C,
        // and getDSelected returns B.
        for (RotatingTrainingMemberJson mem : getmObjects()) {
            if (mem.isSignCurriculum) {
                temp.add(mem);
            }
        }
        return temp;
    }

    public List<RotatingTrainingMemberJson> getDSelected() {
        List<RotatingTrainingMemberJson> temp = new ArrayList<>();
        for (RotatingTrainingMemberJson mem : getmObjects()) {
            if (!mem.isSignCurriculum) {
                temp.add(mem);
            }
        }
        return temp;
    }

    public interface OnCallbackListener {
        void onItemClick(RotatingTrainingMemberJson data);

        void changeSignStatus(RotatingTrainingMemberJson data);

    }
}
