/*
 * Adapts comment entries into RecyclerView rows showing avatar, nickname, text, a nested
 * child-reply view and the reply count. Each bind tags three views with the current comment. Click
 * listeners created once per holder read that tag back, so they report the item the row shows now.
 * Taps go to OnCommentListener, with the comment area, the avatar and the whole row each mapped to
 * its own callback. Avatars load through Universal Image Loader with shared display options, and
 * onDataChange refreshes one row after a comment is edited in place.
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

import com.elretec.zhdj.entity.SubjectArticleCommentListJson;
import com.elretec.zhdj.view.SubjectArticleChildListView;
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

public class SubjectArticleCommentListAdapter extends ArrayWapperRecycleAdapter<SubjectArticleCommentListJson> {
    private SimpleDateFormat formateDate  = new SimpleDateFormat("yyyy/MM/dd ");
    /**
     * Both constructors build these the same way: app_icon while loading, cached in memory and on
     * disk, and EXIF orientation respected.
     */
    private DisplayImageOptions options;
    private OnCommentListener listener;

    /**
     * Seeds the base adapter with an initial comment list, whereas the second constructor passes
     * only the context.
     */
    public SubjectArticleCommentListAdapter(Activity context,List<SubjectArticleCommentListJson> commentList,OnCommentListener  onCommentListener) {
        super(context,commentList);
        this.listener = onCommentListener;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.app_icon)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }
    public SubjectArticleCommentListAdapter(Context context,  OnCommentListener  listener) {
        super(context);
        this.listener = listener;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.app_icon)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder   myholder = (MyViewHolder) holder;
        SubjectArticleCommentListJson  item = getItem(position);
        // Tags are set on every bind because holders are recycled, and the listeners fetch the
        // comment from here instead of capturing it.
        myholder.comment_lay .setTag(item);
        myholder.photoUrl    .setTag(item);
        myholder.itemView    .setTag(item);
        myholder.nickName    .setText("" + item.nickName);
        myholder.content     .setText("" + item.content);
        myholder.childView.setDefaultData(item);
        // The reply count, childCount, is shown as the number on the comment button.
        myholder.comment     .setText("" + item.childCount);
        setPhoto(item.photoUrl, myholder.photoUrl);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.subject_articlecomment_list_item, parent, false);
        return new MyViewHolder(view);
    }


    /**
     * When loading completes without a bitmap, the avatar is set to app_icon explicitly.
     */
    public void setPhoto(String url, final CircleImageView photoUrl) {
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
     * Finds the row with indexOf, which compares by the entity's equals. A comment not in the list
     * gives -1 and nothing is refreshed, while a comment at index 3 rebinds only row 3.
     */
    public void onDataChange(SubjectArticleCommentListJson comment) {
        int position = getmObjects().indexOf(comment);
        if(position >= 0) {
            notifyItemChanged(position);
        }
    }


    public class MyViewHolder extends RecyclerView.ViewHolder{
        @ViewInject(R.id.photoUrl)
        CircleImageView  photoUrl;
        @ViewInject(R.id.nickName)
        TextView nickName;
        @ViewInject(R.id.content)
        TextView content;
        @ViewInject(R.id.comment)
        TextView comment;
        @ViewInject(R.id.childView)
        SubjectArticleChildListView childView;
        @ViewInject(R.id.comment_lay)
        View comment_lay;

        public MyViewHolder(View view) {
            super(view);
            // Injection must run before the listeners below are attached, or the
            // setOnClickListener calls would meet unfilled fields.
            x.view().inject(this, view);
            comment_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SubjectArticleCommentListJson comment = (SubjectArticleCommentListJson)v.getTag();
                    // A missing tag or a missing listener turns the tap into a no-op.
                    if(comment != null && listener != null) {
                        listener.onComment(comment);
                    }
                }
            });
            photoUrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SubjectArticleCommentListJson comment = (SubjectArticleCommentListJson)v.getTag();
                    if(comment != null && listener != null) {
                        listener.onHeadImageClick(comment);
                    }
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SubjectArticleCommentListJson comment = (SubjectArticleCommentListJson)v.getTag();
                    if(comment != null && listener != null) {
                        listener.onClick(comment);
                    }
                }
            });
        }
    }

    /**
     * Three callbacks, one for each tappable area: the comment area, the avatar and the whole row.
     */
    public interface OnCommentListener {
        public void onComment(SubjectArticleCommentListJson comment);
        public void onHeadImageClick(SubjectArticleCommentListJson comment);
        public void onClick(SubjectArticleCommentListJson comment);
    }


}
