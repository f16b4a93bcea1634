/*
 * Binds PoliticalBirthdayListJosn items to rows inflated from political_birthdaylist_my_item,
 * filling the same text, image grid, child list, date and avatar fields as the feed rows. The only
 * click handling is a delete area. onBindViewHolder stores each item as that area's tag, and the
 * handler created once per holder reads it back and passes it to OnCommentListener.onDelete.
 * onDataChange redraws a single row after an item is changed in place.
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

import com.elretec.zhdj.entity.PoliticalBirthdayListJosn;
import com.elretec.zhdj.view.NineGridlayout;
import com.elretec.zhdj.view.PoliticalBirthdayChildListView;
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

public class PoliticalBirthdayMyListAdapter extends ArrayWapperRecycleAdapter<PoliticalBirthdayListJosn> {

    /**
     * Shared by every avatar load: the app icon shows while loading, results are cached in memory
     * and on disk, and EXIF orientation is applied.
     */
    private DisplayImageOptions options;

    /**
     * May be null; the delete handler checks it before calling.
     */
    private OnCommentListener listener;

    public PoliticalBirthdayMyListAdapter(Context context, OnCommentListener listener) {
        super(context);
        this.listener = listener;
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.app_icon).cacheOnDisk(true)
                .cacheInMemory(true).considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();
    }

    public PoliticalBirthdayMyListAdapter(Activity context, List<PoliticalBirthdayListJosn> commentList,
                                          OnCommentListener onCommentListener) {
        super(context, commentList);
        this.listener = onCommentListener;
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.app_icon).cacheOnDisk(true)
                .cacheInMemory(true).considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();

    }

    /**
     * All fields are rewritten on each bind because recycled holders would otherwise keep the
     * previous entry's values.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MyViewHolder viewHolder = (MyViewHolder) holder;
        PoliticalBirthdayListJosn data = getItem(position);
        // The delete handler reads this tag, so it must be set on every bind or a tap would delete
        // the entry the holder showed before.
        viewHolder.delete_lay.setTag(data);
        viewHolder.nickName.setText("" + data.userName);
        viewHolder.content.setText("" + data.title);
        viewHolder.address_tv.setText("" + data.organizationName);
        // The two 100 arguments go to NineGridlayout as the image size for each row.
        viewHolder.photos.setImgs(data.images, 100, 100);
        viewHolder.support.setText("" + data.support);
        viewHolder.comment.setText("" + data.comment);
        // No listener is passed to the child list in this adapter, so it only receives the data.
        viewHolder.childView.setDefaultData(data);
        viewHolder.nickName.setText("" + data.userName);
        // Uses the shared formatter, whose pattern leaves a trailing space after the day.
        viewHolder.dateName.setText(formateDate.format(data.addTime));
        setPhoto(data.photoUrl, viewHolder.photoUrl);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent still
        // supplies layout params.
        View root = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.political_birthdaylist_my_item, parent, false);
        return new MyViewHolder(root);
    }

    /**
     * Loads the avatar asynchronously with the shared options and sets the app icon if loading
     * completes without a bitmap.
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
     * Finds the item by equals and re-binds only that row; an item not in the list yields -1 and
     * is ignored.
     */
    public void onDataChange(PoliticalBirthdayListJosn data) {
        int position = getmObjects().indexOf(data);
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.delete_lay)
        View delete_lay;

        @ViewInject(R.id.address_tv)
        TextView address_tv;
        @ViewInject(R.id.nickName)
        TextView nickName;
        @ViewInject(com.zxg.common.R.id.content)
        TextView content;
        @ViewInject(R.id.photoUrl)
        CircleImageView photoUrl;
        @ViewInject(R.id.childView)
        PoliticalBirthdayChildListView childView;
        @ViewInject(R.id.photos)
        NineGridlayout photos;
        @ViewInject(R.id.comment)
        TextView comment;
        @ViewInject(R.id.support)
        TextView support;
        @ViewInject(R.id.dateName)
        TextView dateName;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Injection must come before setOnClickListener, since delete_lay is only filled by
            // it.
            x.view().inject(this, itemView);
            delete_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PoliticalBirthdayListJosn data = (PoliticalBirthdayListJosn) v.getTag();
                    // Before the first bind the tag is null, and the listener may be absent;
                    // either case makes the tap a no-op.
                    if (data != null && listener != null) {
                        listener.onDelete(data);
                    }
                }
            });

        }
    }

    /**
     * The only callback is onDelete, which receives the item tagged on the tapped row.
     */
    public interface OnCommentListener {
        public void onDelete(PoliticalBirthdayListJosn data);
    }

    /**
     * One formatter instance is shared by all binds on this adapter.
     */
    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");
}
