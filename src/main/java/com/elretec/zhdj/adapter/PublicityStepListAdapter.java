/*
 * Binds PublicityStepJson items to rows from publicity_step_list_item, showing user name, title
 * and add time. A delete area is shown only when del is Boolean.TRUE. Its tap reads the item from
 * the tag set during binding and reports it through OnCommentListener.onDelete.
 */
package com.elretec.zhdj.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.PublicityStepJson;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import core.adapter.ArrayWapperRecycleAdapter;
import core.view.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.List;

public class PublicityStepListAdapter extends ArrayWapperRecycleAdapter<PublicityStepJson> {

    private DisplayImageOptions options;

    private OnCommentListener listener;

    /**
     * Boxed flag that controls whether rows show the delete area; it can be null.
     */
    private Boolean del;

    public PublicityStepListAdapter(Context context, OnCommentListener listener, Boolean del) {
        super(context);
        this.listener = listener;
        this.del = del;
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.app_icon).cacheOnDisk(true)
                .cacheInMemory(true).considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();
    }

    /**
     * This constructor never sets del, so it stays null and rows built through it hide the delete
     * area.
     */
    public PublicityStepListAdapter(Activity context, List<PublicityStepJson> commentList,
                                    OnCommentListener onCommentListener) {
        super(context, commentList);
        this.listener = onCommentListener;
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.app_icon).cacheOnDisk(true)
                .cacheInMemory(true).considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();

    }

    /**
     * Rebinding sets the text, tag and delete visibility each time, because a recycled holder
     * would otherwise keep the previous row's state.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MyViewHolder viewHolder = (MyViewHolder) holder;
        PublicityStepJson data = getItem(position);
        // The delete handler reads this tag to know which entry to report.
        viewHolder.delete_lay.setTag(data);
        viewHolder.nickName.setText("" + data.userName);
        viewHolder.content.setText("" + data.title);
        viewHolder.addTime_tv.setText(formateDate.format(data.addTime));
        // Boolean.TRUE.equals treats null the same as false, so a null del hides the area instead
        // of failing on unboxing.
        if (Boolean.TRUE.equals(del)) {
            viewHolder.delete_lay.setVisibility(View.VISIBLE);
        } else {
            viewHolder.delete_lay.setVisibility(View.GONE);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.publicity_step_list_item, parent, false);
        return new MyViewHolder(root);
    }

    /**
     * Loads an image asynchronously into iv with the shared options and falls back to the app icon
     * when completion brings no bitmap.
     */
    public void setPhoto(String photo, final CircleImageView iv) {
        ImageLoader.getInstance().displayImage(photo, iv, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage == null) {
                    iv.setImageResource(R.drawable.app_icon);
                }
            }
        });
    }

    /**
     * Locates the item by equals and re-binds only its row; a missing item gives -1 and nothing
     * happens.
     */
    public void onDataChange(PublicityStepJson data) {
        int position = getmObjects().indexOf(data);
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * Injected as a ViewGroup, so the layout must give this id to a ViewGroup for the cast to
         * succeed.
         */
        @ViewInject(R.id.delete_lay)
        ViewGroup delete_lay;

        @ViewInject(R.id.address_tv)
        TextView address_tv;
        @ViewInject(R.id.nickName)
        TextView nickName;
        @ViewInject(com.zxg.common.R.id.content)
        TextView content;
        @ViewInject(R.id.addTime_tv)
        TextView addTime_tv;

        public MyViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            delete_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PublicityStepJson data = (PublicityStepJson) v.getTag();
                    // The tag is null before the first bind and the listener may be null; either
                    // way the tap is ignored.
                    if (data != null && listener != null) {
                        listener.onDelete(data);
                    }
                }
            });
        }
    }

    public interface OnCommentListener {
        public void onDelete(PublicityStepJson data);
    }

    /**
     * Pattern year/month/day with a trailing space, shared by all binds.
     */
    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");
}
