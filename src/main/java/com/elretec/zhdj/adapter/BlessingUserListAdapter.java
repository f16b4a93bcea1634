/*
 * Shows a RecyclerView list of BlessingUserList entries, each row giving a name, a line built from
 * party standing and organization name, and a round avatar. onCreateViewHolder inflates a row and
 * wraps it in a MyViewHolder3, and onBindViewHolder hands the item at that position to setData.
 * setData stores the item as the row's tag so that the row's click handler can pass it to the
 * OnClickListener given to the constructor. Avatars are loaded through the shared ImageLoader with
 * one options object built per adapter.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.BlessingUserList;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import core.adapter.ArrayWapperRecycleAdapter;
import core.view.CircleImageView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class BlessingUserListAdapter extends ArrayWapperRecycleAdapter<BlessingUserList> {
    public static SimpleDateFormat formateDate = new SimpleDateFormat("MM-dd  HH:mm");
    OnClickListener listener;
    private List<BlessingUserList> header = new ArrayList<>();
    DecimalFormat df;

    private final DisplayImageOptions options;

    public BlessingUserListAdapter(Context context, OnClickListener onClickListener) {
        super(context);
        df = new DecimalFormat("#.00");
        this.listener = onClickListener;
        // Built once and reused for every avatar: it shows the app icon while loading and caches
        // in memory and on disk, so rows scrolled back into view can reuse an already loaded
        // bitmap.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.app_icon)
                .cacheOnDisk(true).cacheInMemory(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public class MyViewHolder3 extends RecyclerView.ViewHolder {
        @ViewInject(R.id.photoUrl)
        CircleImageView photoUrl;
        @ViewInject(R.id.nickName)
        TextView nickName;
        @ViewInject(R.id.content)
        TextView content;

        public MyViewHolder3(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is the item last bound to this row by setData, so a recycled row
                    // reports its current item, not the one it was created for. A row with no tag
                    // yet, or an adapter with no listener, ignores the tap.
                    BlessingUserList blessing = (BlessingUserList) v.getTag();
                    if (blessing != null && listener != null) {
                        listener.onClick(blessing);
                    }
                }
            });
        }

        public void setData(BlessingUserList data) {
            itemView.setTag(data);
            // Concatenating with an empty string turns a null field into the text null instead of
            // throwing.
            nickName.setText(data.trueName + "");
            // Fills the two slots in order, with party standing first and organization name
            // second.
            content.setText(String.format("党龄 %s 岁  %s", data.partyStanding + "", data.organizationName + ""));
            setPhoto(data.photoUrl,photoUrl);
        }
    }

    public void setPhoto(String photoUrl, final CircleImageView iv_user_photo) {
        ImageLoader.getInstance().displayImage(photoUrl, iv_user_photo, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The placeholder in options covers only the loading phase. When loading completes
                // with no bitmap, the app icon is set again so the view ends on it.
                if (loadedImage == null)
                    iv_user_photo.setImageResource(R.drawable.app_icon);
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder builds only MyViewHolder3 rows, whatever the
        // view type.
        MyViewHolder3 holder3 = (MyViewHolder3) holder;
        BlessingUserList data = getItem(position);
        holder3.setData(data);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.blessing_userlist_item, parent, false);
        return new MyViewHolder3(view);
    }

    public interface OnClickListener {
        void onClick(BlessingUserList blessing);
    }
}
