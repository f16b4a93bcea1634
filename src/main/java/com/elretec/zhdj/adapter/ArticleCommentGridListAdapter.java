/*
 * Binds article comments into rows of an adapter-based list view, recycling each row's view holder
 * through the view tag. getView fills the nickname, text, reply count and avatar, and shows or
 * hides the nested reply view according to isShowChild. Each row stores its comment as the tag of
 * the comment area and of the avatar. The holder's click listeners read that tag and pass the
 * comment to OnCommentListener as onComment or onHeadImageClick.
 */
package com.elretec.zhdj.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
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

import core.adapter.ArrayWapperAdapter;
import core.view.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.List;

public class ArticleCommentGridListAdapter extends ArrayWapperAdapter<ArticleCommentListJson> {
    /**
     * Whether each row shows its nested reply view; it defaults to true and must not be null,
     * because getView unboxes it.
     */
    private Boolean isShowChild = true;
    public ArticleCommentGridListAdapter(Activity context, List<ArticleCommentListJson> commentList, OnCommentListener listener) {
        super(context, commentList);
        this.listener = listener;
        // Avatars show the app icon while loading, are cached in memory and on disk, and follow
        // EXIF orientation; all three constructors build the same options.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.app_icon)
                .cacheOnDisk(true).cacheInMemory(true)
                .considerExifParams(true).displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public ArticleCommentGridListAdapter(Context context, OnCommentListener listener) {
        super(context);
        this.listener = listener;
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.app_icon)
                .cacheOnDisk(true).cacheInMemory(true)
                .considerExifParams(true).displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public ArticleCommentGridListAdapter(Context context, OnCommentListener listener, Boolean isShowChild) {
        super(context);
        this.listener = listener;
        this.isShowChild = isShowChild;
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.app_icon)
                .cacheOnDisk(true).cacheInMemory(true)
                .considerExifParams(true).displayer(new SimpleBitmapDisplayer())
                .build();
    }

    private OnCommentListener listener;

    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        MyViewHolder holder;
        // A new row is inflated only when no recycled view is offered; its holder is kept in the
        // view tag and reused on later calls.
        if (view == null) {
            view = getInflater().inflate(R.layout.articlecomment_list_item, null);
            holder = new MyViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (MyViewHolder) view.getTag();
        }
        ArticleCommentListJson object = getItem(i);
        // The tags tell the shared click listeners which comment a recycled row currently shows.
        holder.comment_lay.setTag(object);
        holder.photoUrl.setTag(object);
        // String concatenation turns a null field into the text "null" instead of throwing.
        holder.nickName.setText("" + object.nickName);
        holder.content.setText("" + object.content);
        if (isShowChild) {
            holder.childView.setVisibility(View.VISIBLE);
            holder.childView.setDefaultData(object);
        } else {
            holder.childView.setVisibility(View.GONE);
        }
        holder.comment.setText("" + object.childCount);
        setPhoto(object.photoUrl, holder.photoUrl);
        return view;
    }

    private DisplayImageOptions options;

    public void setPhoto(String url, final CircleImageView photoUrl) {
        // If loading completes without a bitmap, the avatar falls back to the app icon.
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
     * The changed comment is not looked up; every visible row is rebound.
     */
    public void onDataChange(final ArticleCommentListJson task) {
        notifyDataSetChanged();
    }

    public class MyViewHolder {
        public MyViewHolder(View view) {
            // xUtils injection fills the @ViewInject fields from the row view, so it must run
            // before the listeners below use comment_lay and photoUrl.
            x.view().inject(this, view);
            comment_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArticleCommentListJson data = (ArticleCommentListJson) v.getTag();
                    // Clicks do nothing until a comment has been bound, or when no listener was
                    // given.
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

    }

    /**
     * Receives clicks on a comment's body through onComment and on its author avatar through
     * onHeadImageClick.
     */
    public interface OnCommentListener {
        void onComment(ArticleCommentListJson data);

        void onHeadImageClick(ArticleCommentListJson data);
    }
}
