/*
 * Adapts comments to a ListView-style adapter, filling each row with the author's name, photo,
 * text, reply count and, optionally, a nested reply view. getView reuses recycled rows through a
 * holder kept in the row's tag. The comment itself is kept in comment_lay's tag, so the click
 * listener bound once per holder reports the comment now shown. Avatars load through Universal
 * Image Loader with the shared options and fall back to the app icon.
 */
package com.elretec.zhdj.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.StudyConventionCommentListJson;
import com.elretec.zhdj.view.StudyConventionCommentChildListView;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import core.adapter.ArrayWapperAdapter;
import core.view.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.List;

public class StudyConventionCommentGridListAdapter extends ArrayWapperAdapter<StudyConventionCommentListJson> {

    private OnCommentListener listener;
    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");
    /**
     * Every constructor builds this the same way: the app icon shows while loading, images are
     * cached in memory and on disk, EXIF orientation is honoured and the bitmap is shown without
     * animation.
     */
    private DisplayImageOptions options;
    /**
     * When false, rows hide the nested reply view; only the three-argument constructor changes it
     * from true.
     */
    private Boolean isShowChild = true;

    /**
     * This constructor takes an initial list; the two other constructors hand the base class only
     * the context.
     */
    public StudyConventionCommentGridListAdapter(Activity context, List<StudyConventionCommentListJson> models, OnCommentListener self) {
        super(context, models);
        listener = self;
        this.options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.app_icon)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public StudyConventionCommentGridListAdapter(Context context, OnCommentListener listener) {
        super(context);
        this.listener = listener;
        this.options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.app_icon)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .considerExifParams(true).
                        displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public StudyConventionCommentGridListAdapter(Context context, OnCommentListener listener,Boolean isShowChild) {
        super(context);
        this.listener = listener;
        this.isShowChild = isShowChild;
        this.options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.app_icon)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .considerExifParams(true).
                        displayer(new SimpleBitmapDisplayer())
                .build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder holder = null;
        if (convertView == null) {
            // A fresh row gets a new holder stored as its tag, while a recycled convertView
            // already carries one. View lookup and listener setup therefore happen once per row
            // view.
            convertView = getInflater().inflate(R.layout.studyconvention_comment_list_item, null);
            holder = new MyViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }

        final StudyConventionCommentListJson item = getItem(position);
        // The row view's tag is taken by the holder, so the comment goes on comment_lay, which is
        // the view whose click is reported.
        holder.comment_lay.setTag(item);
        holder.nickName.setText(item.nickName + "");
        holder.content.setText(item.content+"");
        if (isShowChild){
            // Visibility is set in both branches so a recycled row never keeps the state of the
            // comment it showed before.
            holder.childView.setVisibility(View.VISIBLE);
            holder.childView.setDefaultData(item);
        }else {
            holder.childView.setVisibility(View.GONE);
        }
        // Appending "" passes text, so setText never reads the count as a string resource id.
        holder.comment.setText(item.childCount + "");
        setPhoto(item.photoUrl,holder.photoUrl);
        return convertView;
    }

    public void setPhoto(String url, final CircleImageView photoUrl) {
        ImageLoader.getInstance().displayImage(url, photoUrl, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // A load that completes with no bitmap puts the app icon back into the view.
                if (loadedImage == null) {
                    photoUrl.setImageResource(R.drawable.app_icon);
                }
            }
        });
    }

    /**
     * A ListView adapter has no single-row refresh, so a changed comment redraws every row.
     */
    public void onDataChange(StudyConventionCommentListJson data){
        notifyDataSetChanged();
    }

    public class MyViewHolder  {
        @ViewInject(R.id.photoUrl)
        CircleImageView photoUrl;
        @ViewInject(R.id.nickName)
        TextView nickName;
        @ViewInject(R.id.comment_lay)
        View comment_lay;
        @ViewInject(R.id.comment)
        TextView comment;
        @ViewInject(R.id.content)
        TextView content;
        @ViewInject(R.id.childView)
        StudyConventionCommentChildListView childView;

        public MyViewHolder(View itemView) {
            x.view().inject(this, itemView);
            comment_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StudyConventionCommentListJson data = (StudyConventionCommentListJson) view.getTag();
                    if (data != null && listener != null) {
                        listener.onComment(data);
                    }
                }
            });
        }
    }

    public interface OnCommentListener {
        void onComment(StudyConventionCommentListJson data);
    }
}
