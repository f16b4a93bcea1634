/*
 * Fills adapter-backed list rows with a commenter's nickname, comment text and circular avatar,
 * with no click handling. getView inflates a row only when no recycled view is given and keeps its
 * holder in the view's tag. It then rebinds the text and starts the avatar load through the shared
 * display options.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.RotatingTrainingCommentJson;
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

public class RotatingTrainingCommentGridListAdapter extends ArrayWapperAdapter<RotatingTrainingCommentJson>
{
	private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");
	/**
	 * Shows the app icon while loading, caches in memory and on disk, and honours EXIF
	 * orientation.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.app_icon) .cacheOnDisk(true).cacheInMemory(true).considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();

	public RotatingTrainingCommentGridListAdapter(Context context)
	{
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		MyViewHolder holder;
		if(convertView == null){
			convertView = getInflater().inflate(R.layout.rotating_trainingcomment_list_item, null);
			holder = new MyViewHolder(convertView);
			convertView.setTag(holder);
		}
		else {
			holder = (MyViewHolder)convertView.getTag();
		}
		final RotatingTrainingCommentJson data = getItem(position);
		holder.nickName.setText(""+data.nickName);
		holder.content.setText(""+data.content);
		// The count field is always blanked, and clearing it on each bind also wipes any text left
		// on a reused row.
		holder.comment.setText("");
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
						// Only a completed load with no bitmap switches to the app icon.
						if(loadedImage == null){
									photoUrl.setImageResource(R.drawable.app_icon);
						}
					}
				});
	}

	/**
	 * The argument is ignored; every row is redrawn.
	 */
	public void onDataChange(RotatingTrainingCommentJson comment) {
		notifyDataSetChanged();
	}

	public class MyViewHolder
	{
		@ViewInject(R.id.photoUrl) CircleImageView photoUrl;
		@ViewInject(R.id.nickName) TextView nickName;
		@ViewInject(com.zxg.common.R.id.content) TextView content;
		@ViewInject(R.id.comment) TextView comment;

		public MyViewHolder(View itemView)
		{
			// Binds the annotated fields to views in itemView by their ids; they stay unset until
			// this call.
			x.view().inject(this, itemView);

		}

	}
}
