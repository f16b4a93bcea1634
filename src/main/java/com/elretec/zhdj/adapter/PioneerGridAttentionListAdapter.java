/*
 * Shows followed pioneers as a grid of name-and-photo tiles, followed by one extra "add" tile.
 * getItemCount reports one more than the number of stored items, and getItemViewType marks the
 * position equal to that stored count as type 2. onCreateViewHolder and onBindViewHolder branch on
 * that type, and only data tiles are bound. A tap on a data tile reports its item, a tap on the
 * add tile calls onAdd, and photos load through Universal Image Loader with the app icon as
 * placeholder and fallback.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.EXPPioneerList;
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

public class PioneerGridAttentionListAdapter extends ArrayWapperRecycleAdapter<EXPPioneerList> {

    OnClickListener listener;

    /**
     * Collects the id of every stored item in list order; the add tile adds nothing.
     */
    public List<String> getAllDataIds() {
        List<String> list = new ArrayList<>();
        for (EXPPioneerList data : getmObjects()) {
            list.add(data.id);
        }
        return list;
    }


    private List<EXPPioneerList> header = new ArrayList<>();

    private final DisplayImageOptions options;

    public PioneerGridAttentionListAdapter(Context context, OnClickListener listener) {
        super(context);
        this.listener = listener;
        // Built once and reused for every photo: it shows the app icon while loading and caches
        // images in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.app_icon)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }


    public void setPhoto(String url, final CircleImageView photoUrl) {
        ImageLoader.getInstance().displayImage(url, photoUrl, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // If loading finishes without a bitmap, the app icon replaces whatever the view
                // was showing.
                if (loadedImage == null) {
                    photoUrl.setImageResource(R.drawable.app_icon);
                }
            }
        });
    }

    DecimalFormat df = new DecimalFormat("#.00");
    public static SimpleDateFormat formateDate = new SimpleDateFormat("MM-dd  HH:mm");

    @Override
    public int getItemViewType(int position) {
        // super.getItemCount() is the number of stored items, so the first position past them is
        // the add tile. Example: with three items, positions 0 to 2 are type 1 and position 3 is
        // type 2. With no items, only position 0 exists, and it is the add tile.
        if (position == super.getItemCount()) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Maps an adapter position to an item index. For any data tile the position is below
     * getItemCount() - 1, so it is returned unchanged. The else branch is reached only for the
     * add-tile position, which onBindViewHolder never passes here. Example: three items give a
     * getItemCount() of 4, so positions 0 to 2 map to themselves.
     */
    public int getPos(int pos) {
        if (pos < getItemCount() - 1) {
            return pos;
        } else {
            return pos > 0 ? pos - 1 : pos;
        }
    }

    @Override
    public int getItemCount() {

        return super.getItemCount() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int arg1) {
        // The add tile has nothing to bind; its click handler is set once in its constructor.
        if (getItemViewType(arg1) != 2) {
            MyViewHolder3 myViewHolder = (MyViewHolder3) viewHolder;
            myViewHolder.setData(getItem(getPos(arg1)));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        if (type == 2) {
            // Both layouts are inflated with the adapter's context rather than the parent's.
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.pioneer_attention_grid_list_item_add, viewGroup, false);
            return new MyViewHolderAdd(itemView);
        } else {
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.pioneer_attention_grid_list_item, viewGroup, false);
            return new MyViewHolder3(itemView);
        }
    }


    public class MyViewHolder3 extends RecyclerView.ViewHolder {

        @ViewInject(R.id.name)
        TextView name;

        @ViewInject(R.id.photoUrl)
        CircleImageView photoUrl;

        public MyViewHolder3(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EXPPioneerList data = (EXPPioneerList) view.getTag();
                    if (data != null && listener != null) {
                        listener.onClick(data);
                    }
                }
            });

        }

        public void setData(EXPPioneerList data) {
            itemView.setTag(data);
            name.setText("" + data.name);
            setPhoto(data.logo, photoUrl);
        }
    }

    public class MyViewHolderAdd extends RecyclerView.ViewHolder {

        public MyViewHolderAdd(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onAdd();
                    }
                }
            });
        }

    }

    public interface OnClickListener {
        void onClick(EXPPioneerList item);

        void onAdd();
    }
}
