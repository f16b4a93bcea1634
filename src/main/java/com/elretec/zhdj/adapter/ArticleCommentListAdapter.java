/*
 * Binds article comments into a RecyclerView, using the same row layout and click contract as the
 * list-view comment adapter. onCreateViewHolder inflates the row and builds a holder whose
 * listeners read the comment stored as the tag on the comment area and the avatar.
 * onBindViewHolder sets those tags and fills the nickname, text, reply count, nested replies and
 * avatar. onDataChange refreshes a single changed comment in place.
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

import com.elretec.zhdj.entity.ArticleCommentListJson;
import com.elretec.zhdj.view.ArticleChildListView;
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

public class ArticleCommentListAdapter extends ArrayWapperRecycleAdapter<ArticleCommentListJson> {

    public ArticleCommentListAdapter(Context context, OnCommentListener listener) {
        super(context);
        this.listener = listener;
        // Avatar options are the app icon while loading, memory and disk caching, and EXIF
        // orientation; both constructors build the same options.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.app_icon)
                .cacheOnDisk(true).cacheInMemory(true)
                .considerExifParams(true).displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public ArticleCommentListAdapter(Activity context, List<ArticleCommentListJson> commentList, OnCommentListener listener) {
        super(context, commentList);
        this.listener = listener;
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.app_icon)
                .cacheOnDisk(true).cacheInMemory(true)
                .considerExifParams(true).displayer(new SimpleBitmapDisplayer())
                .build();
    }

    private OnCommentListener listener;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.nickName)
        TextView nickName;
        @ViewInject(com.zxg.common.R.id.content)
        TextView content;
        @ViewInject(R.id.comment)
        TextView comment;
        @ViewInject(R.id.photoUrl)
        CircleImageView photoUrl;
        @ViewInject(R.id.childView)
        ArticleChildListView childView;
        @ViewInject(R.id.comment_lay)
        View comment_lay;

        public MyViewHolder(View view) {
            super(view);
            // Injection fills the annotated view fields before the listeners are attached;
            // attaching them first would hit null fields.
            x.view().inject(this, view);
            comment_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArticleCommentListJson data = (ArticleCommentListJson) v.getTag();
                    // A row whose tag is still unset, or an adapter built without a listener,
                    // ignores the click.
                    if (data != null && listener != null) {
                        listener.onComment(data);
                    }
                }
            });
            photoUrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArticleCommentListJson data = (ArticleCommentListJson) v.getTag();
                    if (data != null && listener != null) {
                        listener.onHeadImageClick(data);
                    }
                }
            });
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        MyViewHolder viewHolder = (MyViewHolder) holder;
        ArticleCommentListJson object = getItem(position);
        // Tags are refreshed on every bind because recycled holders move between comments.
        viewHolder.comment_lay.setTag(object);
        viewHolder.photoUrl.setTag(object);
        // Concatenation with an empty string shows a null nickname or content as the text "null".
        viewHolder.nickName.setText("" + object.nickName);
        viewHolder.content.setText("" + object.content);
        // Unlike the grid adapter, this adapter always shows the nested replies.
        viewHolder.childView.setDefaultData(object);
        viewHolder.comment.setText("" + object.childCount);
        setPhoto(object.photoUrl, viewHolder.photoUrl);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating with the parent and attachToRoot set to false lets the row use the
        // RecyclerView's layout parameters without being added twice.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.articlecomment_list_item, viewGroup, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");
    private DisplayImageOptions options;

    public void setPhoto(String url, final CircleImageView photoUrl) {
        ImageLoader.getInstance().displayImage(url, photoUrl, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // A completed load with no bitmap leaves the default app icon on the avatar.
                if (loadedImage == null) {
                    photoUrl.setImageResource(R.drawable.app_icon);
                }
            }
        });
    }

    public void onDataChange(final ArticleCommentListJson task) {
        // indexOf matches by equals against the current items. For a comment not in the list it
        // returns -1 and nothing is redrawn; otherwise only that row is rebound.
        int position = getmObjects().indexOf(task);
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    /**
     * Callbacks for taps on the comment area and on the author avatar.
     */
    public interface OnCommentListener {
        void onComment(ArticleCommentListJson data);

        void onHeadImageClick(ArticleCommentListJson data);
    }
}
