/*
 * Binds comment entries to RecyclerView rows built from the same item layout as the grid variant.
 * onCreateViewHolder inflates the row into its parent without attaching it, and the holder injects
 * its views and installs one click handler. onBindViewHolder then fills in the nickname, content,
 * reply count, avatar and the nested child comment view, which is always shown here. It also tags
 * the clickable area with the entry, so a click reports the bound entry to OnCommentListener.
 * onDataChange redraws just the row holding a given entry.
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

import com.elretec.zhdj.entity.ReunionCommentListJson;
import com.elretec.zhdj.view.ReunionCommentChildListView;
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

public class ReunionCommentListAdapter extends ArrayWapperRecycleAdapter<ReunionCommentListJson>
{
	private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");
	private OnCommentListener listener;
	private DisplayImageOptions options;
	public ReunionCommentListAdapter(Context context, OnCommentListener listener)
	{
		super(context);
		this.listener = listener;
		// Shows the placeholder icon while loading, caches in memory and on disk, and uses
		// EXIF-aware orientation; the other constructor builds identical options.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.app_icon) .cacheOnDisk(true).cacheInMemory(true).considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();

	}
	public ReunionCommentListAdapter(Activity context, List<ReunionCommentListJson> commentList, OnCommentListener onCommentListener)
	{
		super(context, commentList);
		this.listener = onCommentListener;
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.app_icon) .cacheOnDisk(true).cacheInMemory(true).considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();

	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
	{
		MyViewHolder holder = (MyViewHolder)viewHolder;
		final ReunionCommentListJson data = getItem(position);
		// Set on every bind because holders are reused across positions; the click handler reads
		// the entry back from this tag rather than keeping its own reference.
		holder.comment_lay.setTag(data);
		holder.nickName.setText(""+data.nickName);
		holder.content.setText(""+data.content);
		holder.childView.setDefaultData(data);
		holder.comment.setText(""+data.childCount);
		setPhoto(data.photoUrl,holder.photoUrl);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
	{
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.reunion_comment_list_item, viewGroup, false);
		return new MyViewHolder(view);
	}
	public void setPhoto(final String url, final CircleImageView photoUrl)
	{
		ImageLoader.getInstance().displayImage(url, photoUrl, options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
												  Bitmap loadedImage) {
						// Only a finished load that yielded no bitmap falls back to the app icon.
						if (loadedImage == null) {
									photoUrl.setImageResource(R.drawable.app_icon);
						}
					}
				});
	}

	public void onDataChange(ReunionCommentListJson comment) {
		// indexOf compares by equals, so the passed entry must match one in the list; if it is not
		// found (-1), no row is refreshed.
		int i = getmObjects().indexOf(comment);
		if(i >= 0){
			notifyItemChanged(i);
		}
	}

	public class MyViewHolder extends RecyclerView.ViewHolder
	{
		@ViewInject(R.id.photoUrl) CircleImageView photoUrl;
		@ViewInject(R.id.nickName) TextView nickName;
		@ViewInject(com.zxg.common.R.id.content) TextView content;
		@ViewInject(R.id.childView) ReunionCommentChildListView childView;
		@ViewInject(R.id.comment) TextView comment;
		@ViewInject(R.id.comment_lay) View comment_lay;

		public MyViewHolder(View itemView)
		{
			super(itemView);
			// Injection must run before the listener line, which dereferences the injected
			// comment_lay field.
			x.view().inject(this, itemView);
			comment_lay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ReunionCommentListJson json = (ReunionCommentListJson) v.getTag();
					if (json != null && listener != null) {
						listener.onComment(json);
					}
				}
			});
		}

	}
	public interface OnCommentListener{
		public void onComment(ReunionCommentListJson data);

	}
}
