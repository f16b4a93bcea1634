/*
 * Lists organizations as picture rows, each with a name, a formatted add time and a photo loaded
 * from the item's picture. onCreateViewHolder inflates the row, injects the annotated views with
 * xUtils and attaches a row click handler. onBindViewHolder stores the item as the row tag and
 * fills the views. A row tap reports the tagged item through onFlowClick.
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
import core.windget.AutoLoadImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class OrganizationListPicAdapter extends ArrayWapperRecycleAdapter<OrganizationListJson> {

    private ArrayList<OrganizationListJson> header;
    /**
     * Renders add times as a four-digit year, a two-digit month and a two-digit day joined by
     * slashes, followed by a space.
     */
    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");
    private OnSelectListener listener;


    public OrganizationListPicAdapter(Context context, OnSelectListener listener) {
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

        @ViewInject(R.id.addTime)
        TextView addTime;

        @ViewInject(R.id.photo)
        AutoLoadImageView photo;

        public MyViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag set in onBindViewHolder identifies the row's current item; a click
                    // on an unbound row, or with no listener, is dropped.
                    OrganizationListJson item = (OrganizationListJson) v.getTag();
                    if (
                            item != null && listener != null) {
                        listener.onFlowClick(item);
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        OrganizationListPicAdapter.MyViewHolder myViewHolder = (OrganizationListPicAdapter.MyViewHolder) holder;

        myViewHolder.itemView.setTag(getItem(position));

        myViewHolder.title.setText(getItem(position).name + "");
        // The add time goes through formateDate, so its text follows that pattern.
        myViewHolder.addTime.setText(formateDate.format(getItem(position).addTime) + "");
        // The photo view is given whatever getPicture returns for this item and loads it itself.
        myViewHolder.photo.load(getItem(position).getPicture());

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.organization_list_pic_item, parent, false);
        MyViewHolder holder = new MyViewHolder(view);

        return  holder;
    }



}
