/*
 * Shows replies to an organization report: each row holds the replying organization's name, the
 * reply time, the content and a grid of attached images. onCreateViewHolder inflates the row and
 * attaches a click handler that passes the tagged EXPOrgReportReply to the caller.
 * onBindViewHolder fills the texts and gives the row's ExGridView a new ImageListRecycleAdapter
 * holding the reply's images. Clicking one of those images opens a SeePhotoDialog.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.EXPOrgReportReply;
import com.elretec.zhdj.ui.dialog.SeePhotoDialog;
import com.elretec.zhdj_sjkg.R;

import core.adapter.ArrayWapperRecycleAdapter;
import core.windget.ExGridView;

import java.util.List;

public class OrgReportReplyListAdapter extends ArrayWapperRecycleAdapter<EXPOrgReportReply> {

    OnClickListener listener;
    public interface OnClickListener {
        void onClick(EXPOrgReportReply result);
    }

    public OrgReportReplyListAdapter(final Context context, OnClickListener listener) {
        super(context);
        this.listener = listener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView reply_org_name;//组织名称
        TextView reply_time;
        TextView reply_content;
        ExGridView images_GridView;

        public MyViewHolder(View itemView) {
            super(itemView);
            reply_org_name = (TextView)itemView.findViewById(R.id.reply_org_name);
            reply_time = (TextView)itemView.findViewById(R.id.reply_time);
            reply_content = (TextView)itemView.findViewById(R.id.reply_content);
            images_GridView = (ExGridView)itemView.findViewById(R.id.images_GridView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the reply bound to this row, so recycling does not send a
                    // stale item.
                    EXPOrgReportReply item = (EXPOrgReportReply)v.getTag();
                    if (listener != null) {
                        listener.onClick(item);
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder)holder;
        EXPOrgReportReply item = getItem(position);
        myViewHolder.itemView.setTag(item);
        myViewHolder.reply_org_name.setText(item.reply_org_name + "");
        myViewHolder.reply_time.setText(item.reply_time + "");
        myViewHolder.reply_content.setText(item.reply_content + "");

        // A fresh image adapter is created on every bind, so a reused row's grid shows only the
        // current reply's images and not those of the row's earlier item.
        final ImageListRecycleAdapter imageListRecycleAdapter = new ImageListRecycleAdapter(getContext(), new ImageListRecycleAdapter.OnClickListener() {
            @Override
            public void onClick(String result, List<String> results) {
                // The dialog gets the whole image list from the adapter's callback together with
                // the single string it reported.
                new SeePhotoDialog(getContext(), results, result).show();
            }
        });

        // The reply's images go into the image adapter before that adapter is attached to the
        // grid.
        imageListRecycleAdapter.addAll(item.images);
        myViewHolder.images_GridView.setAdapter(imageListRecycleAdapter);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.orgreport_reply_list_item, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return  holder;
    }

}
