/*
 * Binds comment entries to the rows of an adapter-backed list and reuses each row's holder through
 * the view tag. getView inflates a row only when no recycled view is given. It then fills in the
 * nickname, content, reply count and avatar, and either shows the nested child comment view fed
 * with the same entry or hides it. The entry is also stored as the tag of the clickable comment
 * area, so the one click handler set up in the holder reports the entry currently bound to that
 * row to the OnCommentListener.
 */
package com.elretec.zhdj.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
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

import core.adapter.ArrayWapperAdapter;
import core.view.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.List;

public class ReunionCommentGridListAdapter extends ArrayWapperAdapter<ReunionCommentListJson>
{
	private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");
	private OnCommentListener listener;
	private DisplayImageOptions options;
	/**
	 * Decides in getView whether the nested child view is shown. It defaults to true and is
	 * changed only by the three-argument constructor. It is unboxed when read, so a null passed
	 * there would fail at bind time.
	 */
	private Boolean isShowChild=true;
	public ReunionCommentGridListAdapter(Activity context, List<ReunionCommentListJson> commentList, OnCommentListener onCommentListener)
	{
		super(context, commentList);
		this.listener = onCommentListener;
		// Shows the app icon while an avatar loads, caches images in memory and on disk, and
		// respects EXIF orientation; all three constructors build the same options.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.app_icon) .cacheOnDisk(true).cacheInMemory(true).considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();

	}
	public ReunionCommentGridListAdapter(Context context, OnCommentListener listener)
	{
		super(context);
		this.listener = listener;
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.app_icon) .cacheOnDisk(true).cacheInMemory(true).considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();

	}
	public ReunionCommentGridListAdapter(Context context, OnCommentListener listener,Boolean isShowChild)
	{
		super(context);
		this.listener = listener;
		this.isShowChild=isShowChild;
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.app_icon) .cacheOnDisk(true).cacheInMemory(true).considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();

	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		MyViewHolder holder;
		// A fresh row is inflated and its holder kept in the view's tag; a recycled row reuses
		// that holder, so injection and the click handler are set up once per row.
		if(convertView == null){
			convertView = getInflater().inflate(R.layout.reunion_comment_list_item, null);
			holder = new MyViewHolder(convertView);
			convertView.setTag(holder);
		}
		else {
			holder = (MyViewHolder)convertView.getTag();
		}
		final ReunionCommentListJson data = getItem(position);
		// Refreshed on every bind because the row may be reused for another entry, and the
		// holder's click handler reads this tag. Concatenating with an empty string turns the
		// values, including the numeric reply count, into text, and a null field shows as the word
		// null.
		holder.comment_lay.setTag(data);
		holder.nickName.setText(""+data.nickName);
		holder.content.setText(""+data.content);
		if(isShowChild){
			holder.childView.setVisibility(View.VISIBLE);
			holder.childView.setDefaultData(data);
		}
		else {
			holder.childView.setVisibility(View.GONE);
		}

		holder.comment.setText(""+data.childCount);
		setPhoto(data.photoUrl,holder.photoUrl);
		return convertView;
	}

	public void setPhoto(final String url, final CircleImageView photoUrl)
	{
		ImageLoader.getInstance().displayImage(url, photoUrl, options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
												  Bitmap loadedImage) {
						// Only a completed load that produced no bitmap falls back to the icon.
						if (loadedImage == null) {
									photoUrl.setImageResource(R.drawable.app_icon);
						}
					}
				});
	}

	/**
	 * The argument is ignored; every visible row is redrawn.
	 */
	public void onDataChange(ReunionCommentListJson comment) {
		notifyDataSetChanged();
	}

	public class MyViewHolder
	{
		@ViewInject(R.id.photoUrl) CircleImageView photoUrl;
		@ViewInject(R.id.nickName) TextView nickName;
		@ViewInject(com.zxg.common.R.id.content) TextView content;
		@ViewInject(R.id.childView) ReunionCommentChildListView childView;
		@ViewInject(R.id.comment) TextView comment;
		@ViewInject(R.id.comment_lay) View comment_lay;

		public MyViewHolder(View itemView)
		{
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
