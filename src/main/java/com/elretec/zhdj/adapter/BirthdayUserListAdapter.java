/*
 * Lists users with birthdays in a RecyclerView and routes three kinds of taps. onBindViewHolder
 * hands each item to MyViewHolder3.setData. setData fills the name, party standing with
 * organization, avatar and bless count, picks the blessed or not-yet-blessed icon, and stores the
 * item as the tag on the row, the bless icon and the count. The three listeners built in the
 * holder read that tag and call onClick, onBlessUser or toBlessUserList on OnClickListener.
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

import com.elretec.zhdj.entity.BirthdayUserList;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import core.adapter.ArrayWapperRecycleAdapter;
import core.util.CommonUtil;
import core.view.CircleImageView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class BirthdayUserListAdapter extends ArrayWapperRecycleAdapter<BirthdayUserList> {
    private final DisplayImageOptions options;
    OnClickListener listener;
    public BirthdayUserListAdapter(Context context, OnClickListener listener) {
        super(context);
        this.listener = listener;
        // Avatar options are the app icon while loading, memory and disk caching, and EXIF
        // orientation.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.app_icon)
                .cacheOnDisk(true).cacheInMemory(true)
                .considerExifParams(true).displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public void setPhoto(String url, final CircleImageView photoUrl) {
        // A completed load without a bitmap resets the avatar to the app icon.
        ImageLoader.getInstance().displayImage(url, photoUrl, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage == null) {
                    photoUrl.setImageResource(R.drawable.app_icon);
                }
            }
        });
    }

    public class MyViewHolder3 extends RecyclerView.ViewHolder {
        @ViewInject(R.id.nickName)
        TextView nickName;
        @ViewInject(com.zxg.common.R.id.content)
        TextView content;
        @ViewInject(R.id.photoUrl)
        CircleImageView photoUrl;
        @ViewInject(R.id.blessCount)
        TextView blessCount;
        @ViewInject(R.id.bless_user)
        ImageView bless_user;

        public MyViewHolder3(View view) {
            super(view);
            // Injection must come before the listener setup, which uses the injected bless_user
            // and blessCount fields.
            x.view().inject(this, view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BirthdayUserList data = (BirthdayUserList) v.getTag();
                    // Each handler ignores taps until setData has tagged its view, and also when
                    // no listener was passed.
                    if (data != null && listener != null) {
                        listener.onClick(data);
                    }
                }
            });
            bless_user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BirthdayUserList data = (BirthdayUserList) v.getTag();
                    if (data != null && listener != null) {
                        listener.onBlessUser(data);
                    }
                }
            });

            blessCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BirthdayUserList data = (BirthdayUserList) v.getTag();
                    if (data != null && listener != null) {
                        listener.toBlessUserList(data);
                    }
                }
            });



        }

        public void setData(BirthdayUserList data) {
            // All three tagged views must carry the current item, because recycled holders are
            // rebound to other users and the handlers read only the tag.
            bless_user.setTag(data);
            blessCount.setTag(data);
            itemView.setTag(data);
            nickName.setText("" + data.trueName);
            // Example: partyStanding 12 and organizationName X give "党龄 12 岁  X"; a null value
            // appears as "null".
            content.setText(String.format("党龄 %s 岁  %s", ""+ data.partyStanding,""+ data.organizationName));
            setPhoto(data.photoUrl, photoUrl);
            // A count of 3 displays as "+3".
            blessCount.setText(String.format("+%s", data.blessCount));
            // Both branches set the icon on every bind, so a recycled row never keeps another
            // user's blessed state.
            if (CommonUtil.null2Boolean(data.blessed)) {
                bless_user.setImageResource(R.drawable.blessed_user_icon);
            } else {
                bless_user.setImageResource(R.drawable.bless_user_icon);
            }

        }
    }

    private List<BirthdayUserList> header = new ArrayList<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder3 viewHolder = (MyViewHolder3) holder;
        BirthdayUserList data = getItem(position);
        viewHolder.setData(data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Rows inflate from the adapter's context with attachToRoot set to false, and the
        // RecyclerView attaches them.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.birthday_userlist_item, viewGroup, false);
        MyViewHolder3 viewHolder = new MyViewHolder3(view);
        return viewHolder;
    }

    DecimalFormat df = new DecimalFormat("#.00");

    public static SimpleDateFormat formateDate = new SimpleDateFormat("MM-dd  HH:mm");


    /**
     * Callbacks for a tap on the row, a tap on the bless icon and a tap on the bless count.
     */
    public interface OnClickListener {
        void onClick(BirthdayUserList object);

        void onBlessUser(BirthdayUserList object);

        void toBlessUserList(BirthdayUserList object);
    }

}
