/*
 * Renders the current user's own ShowContrastLsitJson entries as RecyclerView rows with name,
 * organization, photo, an optional type label and a support count, and reports row taps and delete
 * taps to an OnCallbackListener. MyViewHolder attaches its click handlers once when created.
 * onBindViewHolder stores the row's entity as the tag of the row and of the delete area, and the
 * handlers fetch the entity from those tags when clicked. The adapter only reports a delete;
 * removing the entity from the list is left to the listener.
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

public class ShowContrastListMyAdapter extends ArrayWapperRecycleAdapter<ShowContrastLsitJson> {
    /**
     * May be null; the click handlers check for that and then ignore the tap.
     */
    private OnCallbackListener listener;
    public ShowContrastListMyAdapter(Context context, OnCallbackListener listener) {
        super(context);
        this.listener = listener;
    }

    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd HH:mm");

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.show_contrast_my_list_item, viewGroup, false);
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
        @ViewInject(R.id.delete_lay)
        View delete_lay;
        @ViewInject(R.id.support)
        TextView support;

        public MyViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            // Handlers read the entity from the tag because a recycled holder shows different
            // entities over time.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowContrastLsitJson entity = (ShowContrastLsitJson) v.getTag();
                    if (entity != null && listener != null) {
                        listener.onItemClick(entity);
                    }
                }
            });
            // The delete area has its own click listener, so a tap there calls onDelete and does
            // not also count as a row tap.
            delete_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowContrastLsitJson entity = (ShowContrastLsitJson) v.getTag();
                    if (entity != null && listener != null) {
                        listener.onDelete(entity);
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        MyViewHolder holder = (MyViewHolder) viewHolder;
        ShowContrastLsitJson entity = getItem(i);

        // Both tags are reset on each bind so that a reused holder never reports an entity from an
        // earlier position.
        holder.itemView.setTag(entity);
        holder.delete_lay.setTag(entity);
        holder.userName.setText("" + entity.getUserName());
        // A classType that null2Int maps to 0 hides the type label; any other value shows the text
        // built from classType and type.
        if (CommonUtil.null2Int(entity.getClassType())==0){
            holder.typeName.setVisibility(View.GONE);
        }else {
            holder.typeName.setVisibility(View.VISIBLE);
            holder.typeName.setText("" + SpannableStringBuilderTools.getShowContrastTypeName(CommonUtil.null2Int(entity.getClassType()), CommonUtil.null2Int(entity.getType())));
        }
        // Concatenation with "" means a null support count is shown as the text "null".
        holder.support.setText("" + entity.getSupport());
        holder.organizationName.setText("" + entity.getOrganizationName());
        holder.photo.load(entity.getPhotoUrl());

    }


    public static interface OnCallbackListener {
        public void onItemClick(ShowContrastLsitJson entity);

        public void onDelete(ShowContrastLsitJson entity);
    }
}
