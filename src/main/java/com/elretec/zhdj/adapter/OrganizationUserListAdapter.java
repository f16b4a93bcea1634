/*
 * Binds organization member entries to RecyclerView rows that show a round avatar, the member's
 * name and a line combining party age with organization name. onCreateViewHolder inflates the row
 * and builds a MyViewHolder, which looks up the three views once and installs the click handler.
 * onBindViewHolder then fills those views and stores the entry on the row view, where the handler
 * reads it back to pass to the OnClickListener given at construction.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.OrganizationUserListJson;
import com.elretec.zhdj_sjkg.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import core.adapter.ArrayWapperRecycleAdapter;
import core.view.SlidingDeleteMenu;
import core.windget.AutoLoadCircleImageView;

import java.text.SimpleDateFormat;

public class OrganizationUserListAdapter extends ArrayWapperRecycleAdapter<OrganizationUserListJson> {
    private SlidingDeleteMenu currentMenu;
    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");

    OnClickListener listener;
    private DisplayImageOptions options;
    public OrganizationUserListAdapter(Context context, OnClickListener listener) {
        super(context);
        this.listener=listener;
        // The image options are shared by every row: a loading picture while fetching, the app
        // icon when the URL is empty or the load fails, and memory and disk caching so rebinding a
        // recycled row does not fetch the image again.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.common_loading_pic)
                .showImageForEmptyUri(R.drawable.app_icon)
                .showImageOnFail(R.drawable.app_icon)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder2, int i) {
        holder2.itemView.setTag(R.layout.organizationuser_list_item, i);
        final OrganizationUserListAdapter.MyViewHolder holder = (OrganizationUserListAdapter.MyViewHolder) holder2;
        final OrganizationUserListJson item = getItem(i);
        // The entry stored under the layout id key is what MyViewHolder's click handler reads, so
        // a tap on a recycled row reports the entry bound last, not the one the row was created
        // for.
        holder2.itemView.setTag(R.layout.organizationuser_list_item, item);
//显示头像

            holder.trueName.setText(item.trueName);
            holder.avatar.load(item.photoUrl,options);
            // Concatenating with an empty string turns a null field into the text null, e.g. party
            // age 5 and no organization gives 党龄5岁  null.
            holder.info_tv.setText(String.format("党龄%s岁  %s",""+item.partyAge,""+item.organizationName));




    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.organizationuser_list_item, viewGroup, false);

        return new OrganizationUserListAdapter.MyViewHolder(v);
    }

    public interface OnClickListener{
        void onClick(OrganizationUserListJson data);
    }

    public  class MyViewHolder extends RecyclerView.ViewHolder {

        AutoLoadCircleImageView avatar;
        TextView trueName;
        TextView info_tv ;
        public MyViewHolder(View itemView) {
            super(itemView);
            avatar = (AutoLoadCircleImageView) itemView.findViewById(R.id.avatar);
            trueName = (TextView) itemView.findViewById(R.id.trueName);
            info_tv = (TextView) itemView.findViewById(R.id.info_tv);
            // One handler is created per holder; it looks the entry up from the tag at tap time
            // because the holder is reused for other positions.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrganizationUserListJson tag = (OrganizationUserListJson) v.getTag(R.layout.organizationuser_list_item);
                    if (listener!=null)
                        listener.onClick(tag );
                }
            });
        }
    }
}
