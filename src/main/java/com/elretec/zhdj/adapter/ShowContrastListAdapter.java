/*
 * Renders a list of ShowContrastLsitJson entries as RecyclerView rows with user name,
 * organization, photo, an optional type label and a support count, and reports taps to an
 * OnCallbackListener. onCreateViewHolder inflates a row and MyViewHolder attaches its click
 * handlers once. onBindViewHolder then stores the current entity as the tag of both clickable
 * views, and the handlers read the entity back from that tag. After changing an entity, for
 * example once a support has been sent, the caller passes it to onDataChange to redraw just that
 * row.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.ShowContrastLsitJson;
import com.elretec.zhdj.tools.SpannableStringBuilderTools;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperRecycleAdapter;
import core.util.CommonUtil;
import core.windget.AutoLoadImageView;

import java.text.SimpleDateFormat;

public class ShowContrastListAdapter extends ArrayWapperRecycleAdapter<ShowContrastLsitJson> {
    /**
     * Receives row and support taps; it may be null, in which case both click handlers simply do
     * nothing.
     */
    private OnCallbackListener listener;
    public ShowContrastListAdapter(Context context, OnCallbackListener listener) {
        super(context);
        this.listener = listener;
    }

    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd HH:mm");

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.show_contrast_list_item, viewGroup, false);
        return new MyViewHolder(view);
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.typeName)
        TextView typeName;
        @ViewInject(R.id.userName)
        TextView userName;
        @ViewInject(R.id.organizationName)
        TextView organizationName;
        @ViewInject(R.id.photo)
        AutoLoadImageView photo;
        @ViewInject(R.id.support_lay)
        View support_lay;
        @ViewInject(R.id.support)
        TextView support;

        public MyViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            // Handlers are attached once per holder, but holders are recycled across positions, so
            // each click reads the entity from the view tag at click time instead of capturing one
            // when the holder is created.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowContrastLsitJson entity = (ShowContrastLsitJson) v.getTag();
                    if (entity != null && listener != null) {
                        listener.onItemClick(entity);
                    }
                }
            });
            // The support area has its own listener, so a tap there goes to onSupport instead of
            // onItemClick.
            support_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowContrastLsitJson entity = (ShowContrastLsitJson) v.getTag();
                    if (entity != null && listener != null) {
                        listener.onSupport(entity);
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        MyViewHolder holder = (MyViewHolder) viewHolder;
        ShowContrastLsitJson entity = getItem(i);

        // Both tags must be refreshed on every bind, or a recycled holder would report the entity
        // of the row it showed before.
        holder.itemView.setTag(entity);
        holder.support_lay.setTag(entity);
        // Concatenating with "" turns a null name into the text "null" instead of throwing.
        holder.userName.setText("" + entity.getUserName());
        // When null2Int gives 0 for classType, the label is hidden; otherwise its text is built
        // from classType together with type.
        if (CommonUtil.null2Int(entity.getClassType())==0){
            holder.typeName.setVisibility(View.GONE);
        }else {
            holder.typeName.setVisibility(View.VISIBLE);
            holder.typeName.setText("" + SpannableStringBuilderTools.getShowContrastTypeName(CommonUtil.null2Int(entity.getClassType()), CommonUtil.null2Int(entity.getType())));
        }
        holder.support.setText("" + entity.getSupport());
        holder.organizationName.setText("" + entity.getOrganizationName());
        holder.photo.load(entity.getPhotoUrl());

    }

    public void onDataChange(ShowContrastLsitJson entity){
        // indexOf compares with equals, so the entity must match an element of the adapter's list;
        // if it is not found, -1 is returned and nothing is redrawn.
        int position = getmObjects().indexOf(entity);
        if (position >= 0){
            notifyItemChanged(position);
        }
    }



    public static interface OnCallbackListener {
        public void onItemClick(ShowContrastLsitJson entity);

        public void onSupport(ShowContrastLsitJson entity);
    }
}
