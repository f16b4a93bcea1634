/*
 * Shows a RecyclerView of image addresses, each loaded into a ProgressLoadImageView, and reports
 * taps to an OnClickListener. Each holder registers its click handler once, when it is created.
 * Binding only stores the current URL in the row's tag, and the handler reads that tag at tap
 * time, so a recycled row always reports the URL it now shows. The listener gets that URL together
 * with the list getmObjects returns.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperRecycleAdapter;
import core.windget.ProgressLoadImageView;

import java.util.List;

/**
 * <b>功能描述：</b>图片地址列表适配器(RecyclerView)，点击时给出该图片和全部图片<br />
 */
public class ImageListRecycleAdapter extends ArrayWapperRecycleAdapter<String> {

    /**
     * May be null; taps are then ignored.
     */
    private OnClickListener listener;

    public ImageListRecycleAdapter(Context context, OnClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        String url = getItem(position);
        // Must be set before any tap, because the click handler takes the URL only from this tag.
        myViewHolder.itemView.setTag(url);
        //显示图片信息
        myViewHolder.image.load(url);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_list_item, parent, false);
        return new MyViewHolder(v);
    }

    public interface OnClickListener {
        void onClick(String currentImage, List<String> images);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.image)
        ProgressLoadImageView image;//图片

        public MyViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            // Installed once per holder instead of on each bind; the tag supplies the data for
            // each position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = (String) v.getTag();
                    // A row with no tag yet, or a missing listener, gives no callback.
                    if (url != null && listener != null) {
                        listener.onClick(url, getmObjects());
                    }
                }
            });
        }
    }
}
