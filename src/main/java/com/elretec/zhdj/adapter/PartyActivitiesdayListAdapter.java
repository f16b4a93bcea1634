/*
 * Shows party activity entries in a RecyclerView, one row each with title, organizing body and
 * publication date. onCreateViewHolder inflates the row and lets MyViewHolder inject its views and
 * attach a click handler. onBindViewHolder writes the entry into the row views and into the row's
 * tag, which the handler reads so the OnCallbackListener receives the entry currently shown.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.PartyActivitiesdayListJson;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import core.adapter.ArrayWapperRecycleAdapter;

import java.text.SimpleDateFormat;

public class PartyActivitiesdayListAdapter extends ArrayWapperRecycleAdapter<PartyActivitiesdayListJson> {
    private Boolean isShowChild = true;
    /**
     * Formats dates as a four-digit year and a two-digit month and day, separated by slashes, with
     * a trailing space.
     */
    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");
    private OnCallbackListener listener;
    private DisplayImageOptions options;
    public PartyActivitiesdayListAdapter(Context context, OnCallbackListener listener) {
        super(context);
        this.listener = listener;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.app_icon)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();

    }

    /**
     * The passed entry is ignored and all rows are rebound.
     */
    public void onDataChange(PartyActivitiesdayListJson comment) {
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder2, int i) {
        final PartyActivitiesdayListAdapter.MyViewHolder holder = (PartyActivitiesdayListAdapter.MyViewHolder) holder2;
        final PartyActivitiesdayListJson item = getItem(i);
        // This is a plain, unkeyed tag, so the click handler must read it back with the
        // no-argument getTag.
        holder.itemView.setTag(item);
        holder.title.setText("" + item.title);
        
        holder.organizationName.setText("" + item.activityOrganization);
        // Only a non-null time is formatted, since formatting null throws; when it is null, a
        // recycled row keeps its previous text.
        if (item.pubTime != null) {
            holder.pubTime.setText(formateDate.format(item.pubTime));
        }

    }

    public interface OnCallbackListener {
        void onItemClick(PartyActivitiesdayListJson data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.party_activitiesday_list_item, viewGroup, false);

        return new PartyActivitiesdayListAdapter.MyViewHolder(v);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.title)
        TextView title;
        @ViewInject(R.id.organizationName)
        TextView organizationName;
        @ViewInject(R.id.pubTime)
        TextView pubTime;
        public MyViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PartyActivitiesdayListJson tag = (PartyActivitiesdayListJson) v.getTag();
                    // A row tapped before any bind has no tag, and the listener may be null, so
                    // both are checked.
                    if (tag != null && listener != null)
                        listener.onItemClick(tag);
                }
            });
        }
    }
}
