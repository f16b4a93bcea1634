/*
 * Lists past charity activities, one OfferLoveActivitiesLsitJson per row, showing the title plus
 * the initiator and the location with fixed Chinese prefixes. A tap reaches
 * OnCallbackListener.onItemClick through the row's tag, and onDataChange lets a caller that edited
 * an item refresh just that row. The holder also injects time, photo and status views that binding
 * leaves untouched.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.OfferLoveActivitiesLsitJson;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperRecycleAdapter;
import core.windget.AutoLoadImageView;

import java.text.SimpleDateFormat;
import java.util.List;

public class PassedOfferLoveListAdapter extends ArrayWapperRecycleAdapter<OfferLoveActivitiesLsitJson> {


    private OnCallbackListener listener;

    public PassedOfferLoveListAdapter(Context context, OnCallbackListener listener) {
        super(context);
        this.listener = listener;
    }

    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd HH:mm");


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int postion) {
        MyViewHolder myViewHolder = (MyViewHolder) viewHolder;
        OfferLoveActivitiesLsitJson data = getItem(postion);
        myViewHolder.itemView.setTag(data);
        // The prefix labels the value as the initiator; a null name appears as "null" after the
        // label.
        myViewHolder.userName.setText("发起人:" + data.userName + "");
        myViewHolder.title.setText(data.title + "");
        myViewHolder.address.setText("地点:" + data.address + "");
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.passed_offerlove_list_item, viewGroup, false);
        return new MyViewHolder(itemView);
    }

    /**
     * Finds the item with indexOf, which relies on equals, so the caller must pass the same object
     * or one equal to it. An item that is not in the list gives index -1 and causes no update.
     * Example: an item at index 4 triggers notifyItemChanged(4), which rebinds only that row.
     */
    public void onDataChange(OfferLoveActivitiesLsitJson data) {
        List<OfferLoveActivitiesLsitJson> list = getmObjects();
        int index = list.indexOf(data);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.title)
        TextView title;

        @ViewInject(R.id.address)
        TextView address;

        @ViewInject(R.id.addTime)
        TextView startTime;

        @ViewInject(R.id.photo)
        AutoLoadImageView photo;

        @ViewInject(R.id.status)
        TextView status;

        @ViewInject(R.id.userName)
        TextView userName;


        public MyViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag is set in onBindViewHolder; a null tag or a missing listener drops
                    // the tap.
                    OfferLoveActivitiesLsitJson data = (OfferLoveActivitiesLsitJson) view.getTag();
                    if (data != null && listener != null) {
                        listener.onItemClick(data);
                    }
                }
            });
        }

    }

    public interface OnCallbackListener {
        void onItemClick(OfferLoveActivitiesLsitJson data);
    }
}
