/*
 * Renders SpecialArticleCommentListJson comments as RecyclerView rows with the commenter's avatar,
 * nickname, text, reply count and a nested list of replies. Three parts of a row report taps to an
 * OnCommentListener: the comment button, the avatar and the row itself. onBindViewHolder sets the
 * same entity as the tag on each of those views, and the handlers read it back from the tag. After
 * an entity changes, for example when a reply is added, the caller passes it to onDataChange to
 * redraw that row alone.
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

import com.elretec.zhdj.entity.SpecialArticleCommentListJson;
import com.elretec.zhdj.view.SpecialArticleChildListView;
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

public class SpecialArticleCommentListAdapter extends ArrayWapperRecycleAdapter<SpecialArticleCommentListJson> {
    /**
     * Receives the three kinds of taps; it may be null, and then every handler ignores the tap.
     */
    private OnCommentListener listener;
    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");
	/**
	 * Built in both constructors rather than where it is declared: app_icon is shown while
	 * loading, and images are cached in memory and on disk.
	 */
	private DisplayImageOptions options;

    public SpecialArticleCommentListAdapter(Context context, OnCommentListener listener) {
        super(context);
        this.listener = listener;

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.app_icon)
				.cacheOnDisk(true).cacheInMemory(true).considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer()).build();

    }

    /**
     * Variant that starts the adapter with an existing comment list instead of an empty one; the
     * rest of its setup matches the other constructor.
     */
    public SpecialArticleCommentListAdapter(Activity context, List<SpecialArticleCommentListJson> commentList, OnCommentListener onCommentListener) {
        super(context, commentList);
        this.listener = onCommentListener;

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.app_icon)
				.cacheOnDisk(true).cacheInMemory(true).considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer()).build();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.special_articlecomment_list_item, viewGroup, false);
        return new MyViewHolder(view);
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.nickName)
        TextView nickName;
        @ViewInject(R.id.photoUrl)
        CircleImageView photoUrl;
        @ViewInject(R.id.content)
        TextView content;
        @ViewInject(R.id.comment)
        TextView comment;
        @ViewInject(R.id.childView)
        SpecialArticleChildListView childView;
        @ViewInject(R.id.comment_lay)
        View comment_lay;

        public MyViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            // The comment button, the avatar and the row each have their own listener, so a tap on
            // the button or avatar goes only to that callback and not to onClick.
            comment_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SpecialArticleCommentListJson entity = (SpecialArticleCommentListJson) v.getTag();
                    if (entity != null && listener != null) {
                        listener.onComment(entity);
                    }
                }
            });
            // The avatar reports onHeadImageClick, using the entity stored as the avatar's own
            // tag.
            photoUrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SpecialArticleCommentListJson entity = (SpecialArticleCommentListJson) v.getTag();
                    if (entity != null && listener != null) {
                        listener.onHeadImageClick(entity);
                    }
                }
            });
            // A tap anywhere else on the row reports onClick.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SpecialArticleCommentListJson entity = (SpecialArticleCommentListJson) v.getTag();
                    if (entity != null && listener != null) {
                        listener.onClick(entity);
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        MyViewHolder holder = (MyViewHolder) viewHolder;
        SpecialArticleCommentListJson entity = getItem(i);

        // All three tags are set on every bind, because recycled holders are reused for other
        // comments and the handlers rely on the tag at click time.
        holder.comment_lay.setTag(entity);
        holder.photoUrl.setTag(entity);
        holder.itemView.setTag(entity);
        holder.nickName.setText("" + entity.nickName);
        holder.content.setText("" + entity.content);
        // The nested reply list gets the whole comment entity and picks out the replies itself.
        holder.childView.setDefaultData(entity);
        // The button text is the reply count; string concatenation shows a null value as "null".
        holder.comment.setText("" + entity.childCount);
        setPhoto(entity.photoUrl, holder.photoUrl);
    }

	/**
	 * Starts an asynchronous load into the round avatar; if a load completes with no bitmap,
	 * app_icon is set so the avatar is not left empty.
	 */
	public void setPhoto(String photoUrl, final CircleImageView imageView) {
		ImageLoader.getInstance().displayImage(photoUrl, imageView, options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
												  Bitmap loadedImage) {
						if (loadedImage == null) {
							imageView.setImageResource(R.drawable.app_icon);
						}
					}
				});
	}

    /**
     * indexOf uses equals to find the entity in the adapter's list; if it is missing (-1), no row
     * is redrawn.
     */
    public void onDataChange(SpecialArticleCommentListJson entity) {
        int position = getmObjects().indexOf(entity);
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    /**
     * Implemented by the hosting screen to open a reply box, a user's profile, or the comment
     * itself.
     */
    public static interface OnCommentListener {
        public void onComment(SpecialArticleCommentListJson entity);

        void onHeadImageClick(SpecialArticleCommentListJson data);

        void onClick(SpecialArticleCommentListJson data);
    }
}
