/*
 * Lists organizations as RecyclerView rows, each offering two actions reported through
 * OnSelectListener. Tapping the row or its flow text calls onFlowClick, and tapping the fengcai
 * text calls onFengcaiClick. onCreateViewHolder inflates the row and injects its views with xUtils
 * before wiring three click handlers. onBindViewHolder stores the item as the tag of each of the
 * three clickable views, because each handler reads the tag of the view it was attached to. It
 * also hides the flow text for items flagged isLast.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.OrganizationListJson;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperRecycleAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class OrganizationListAdapter extends ArrayWapperRecycleAdapter<OrganizationListJson> {

    private ArrayList<OrganizationListJson> header;
    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");
    private OnSelectListener listener;


    public OrganizationListAdapter(Context context, OnSelectListener listener) {
        super(context);
        this.listener = listener;
    }

    public interface OnSelectListener {
        void onFlowClick(OrganizationListJson result);
        void onFengcaiClick(OrganizationListJson result);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.title)
        TextView title;

        @ViewInject(R.id.flow_tv)
        TextView flow_tv;

        @ViewInject(R.id.fengcai_tv)
        TextView fengcai_tv;

        @ViewInject(R.id.brother)
        RecyclerView brother;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Field injection must come first, because the click handlers below are set on
            // injected fields.
            x.view().inject(this, itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both the item and the listener are checked, so a click on a row not yet
                    // bound is ignored.
                    OrganizationListJson item = (OrganizationListJson) v.getTag();
                    if (
                            item != null && listener != null) {
                        listener.onFlowClick(item);
                    }
                }
            });

            // The flow text gets its own handler because a clickable child view takes its own
            // click instead of the row's handler; it reports the same onFlowClick as the row.
            flow_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrganizationListJson item = (OrganizationListJson) v.getTag();
                    if (
                            item != null && listener != null) {
                        listener.onFlowClick(item);
                    }
                }
            });

            fengcai_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrganizationListJson item = (OrganizationListJson) v.getTag();
                    if (
                            item != null && listener != null) {
                        listener.onFengcaiClick(item);
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        OrganizationListAdapter.MyViewHolder myViewHolder = (OrganizationListAdapter.MyViewHolder) holder;

        myViewHolder.itemView.setTag(getItem(position));
        // Each clickable view needs its own tag; leaving one out would make that view's handler
        // read null and do nothing.
        myViewHolder.flow_tv.setTag(getItem(position));
        myViewHolder.fengcai_tv.setTag(getItem(position));

        myViewHolder.title.setText(getItem(position).name + "");

        // INVISIBLE keeps the flow text's space in the row, and the VISIBLE branch restores the
        // text on rows recycled from an isLast item.
        if (getItem(position).isLast) {
            myViewHolder.flow_tv.setVisibility(View.INVISIBLE);
        } else {
            myViewHolder.flow_tv.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.organization_list_item, parent, false);
        MyViewHolder holder = new MyViewHolder(view);

        return  holder;
    }



}
