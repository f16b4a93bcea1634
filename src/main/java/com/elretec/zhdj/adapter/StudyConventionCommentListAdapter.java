/*
 * Adapts comments to a RecyclerView, filling each row with the author's name, photo, text, reply
 * count and a nested reply view. The comment is stored in comment_lay's tag at bind time. The
 * click listener, set once in each holder, reads that tag and passes the comment currently bound
 * to OnCommentListener. Avatars load through Universal Image Loader and fall back to the app icon,
 * and onDataChange redraws only the row holding a given comment.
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

import com.elretec.zhdj.entity.StudyConventionCommentListJson;
import com.elretec.zhdj.view.StudyConventionCommentChildListView;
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

public class StudyConventionCommentListAdapter extends ArrayWapperRecycleAdapter<StudyConventionCommentListJson> {

    private OnCommentListener listener;
    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");
    /**
     * Both constructors build this the same way: app icon while loading, memory and disk caching,
     * EXIF orientation applied, plain display with no animation.
     */
    private DisplayImageOptions options;

    public StudyConventionCommentListAdapter(Context context, OnCommentListener self) {
        super(context);
        listener = self;
        this.options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.app_icon)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    /**
     * This variant starts from a supplied list of comments instead of only the context.
     */
    public StudyConventionCommentListAdapter(Activity context, List<StudyConventionCommentListJson> models, OnCommentListener self) {
        super(context,models);
        listener = self;
        this.options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.app_icon)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder selfHolder = (MyViewHolder) holder;
        StudyConventionCommentListJson data = getItem(position);
        selfHolder.comment_lay.setTag(data);
        selfHolder.nickName.setText(data.nickName + "");
        selfHolder.content.setText(data.content+"");
        // Each bind hands the whole comment to the nested view, so a recycled row shows the
        // replies of its new comment.
        selfHolder.childView.setDefaultData(data);
        // Appending "" passes text, so setText never treats the count as a string resource id.
        selfHolder.comment.setText(data.childCount + "");
        setPhoto(data.photoUrl,selfHolder.photoUrl);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.studyconvention_comment_list_item, parent, false);
        MyViewHolder holder = new MyViewHolder(itemView);
        return holder;
    }

    public void setPhoto(String url, final CircleImageView photoUrl) {
        ImageLoader.getInstance().displayImage(url, photoUrl, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // When loading completes without a bitmap, the avatar is reset to the app icon.
                if (loadedImage == null) {
                    photoUrl.setImageResource(R.drawable.app_icon);
                }
            }
        });
    }

    public void onDataChange(StudyConventionCommentListJson data){
        // indexOf matches by equals, so the row is found only if the list holds this object or one
        // equal to it. For example, a comment at index 3 refreshes row 3, while a miss gives -1
        // and nothing is redrawn.
        int indexOf = getmObjects().indexOf(data);
        if (indexOf>=0){
            notifyItemChanged(indexOf);
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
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
            super(itemView);
            // xUtils fills the @ViewInject fields from itemView, so comment_lay must be injected
            // before the listener below is attached.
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
