/*
 * Lists message categories. Each row shows a name, an optional description, a logo and a badge
 * with the unread count. onBindViewHolder fills the row and tags it with its item, and the
 * holder's click handler passes that tag to the caller's listener. setPhoto loads the logo through
 * the shared ImageLoader using the options built in the constructor, and onDataChange lets the
 * caller redraw a single row after changing one item.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeLinearLayout;

import com.elretec.zhdj.entity.UserMessageTypeJson;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import core.adapter.ArrayWapperRecycleAdapter;
import core.util.CommonUtil;

import java.text.SimpleDateFormat;

public class NotificationListAdapter extends ArrayWapperRecycleAdapter<UserMessageTypeJson> {

    private OnClickListener listener;
    private DisplayImageOptions options;
    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");

    public NotificationListAdapter(Context context, OnClickListener listener) {
        super(context);
        this.listener = listener;
        // Shows the app icon while a logo loads and caches results in memory and on disk, so
        // rebinding a row does not fetch the same logo again.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.app_icon)
                .cacheOnDisk(true).cacheInMemory(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MyViewHolder holder = (MyViewHolder) viewHolder;
        UserMessageTypeJson item = getItem(position);
        holder.itemView.setTag(item);
        holder.title.setText("" + item.name);
        // The description is hidden when empty so the row collapses. Both branches are needed
        // because holders are recycled.
        if (CommonUtil.isNullOrEmpty(item.description)) {
            holder.description.setVisibility(View.GONE);
        } else {
            holder.description.setVisibility(View.VISIBLE);
        }
        holder.description.setText("" + item.description);
        // The badge shows the unread count only when it is above zero, so 3 shows "3" and 0 hides
        // the badge.
        if (CommonUtil.null2Int(item.unReadMsg) > 0)
            holder.icon_BGABadge.showTextBadge("" + item.unReadMsg);
        else
            holder.icon_BGABadge.hiddenBadge();
        setPhoto(item.logoUrl, holder.icon);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.notification_menu_list_item, viewGroup, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.icon_BGABadge)
        BGABadgeLinearLayout icon_BGABadge;
        @ViewInject(com.umeng.cconfig.R.id.icon)
        ImageView icon;
        @ViewInject(com.umeng.cconfig.R.id.title)
        TextView title;
        @ViewInject(R.id.description)
        TextView description;

        public MyViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row with no tag is ignored instead of reaching the listener.
                    UserMessageTypeJson data = (UserMessageTypeJson) v.getTag();
                    if (data == null) {
                        return;
                    }
                    if (listener != null) {
                        listener.onClick(data);
                    }
                }
            });
        }


    }

    /**
     * If loading finishes without a bitmap, the app icon is set explicitly so the view does not
     * stay empty.
     */
    public void setPhoto(String url, final ImageView photoUrl) {
        ImageLoader.getInstance().displayImage(url, photoUrl, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage == null) {
                    photoUrl.setImageResource(R.drawable.app_icon);
                }
            }
        });
    }


    /**
     * Finds the item with indexOf, which relies on the item type's equals, and redraws only that
     * row. An item that is not in the list is ignored.
     */
    public void onDataChange(UserMessageTypeJson total) {
        int index = getmObjects().indexOf(total);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    public interface OnClickListener {
        /**
         * 点击事件
         */
        void onClick(UserMessageTypeJson data);
    }
}
