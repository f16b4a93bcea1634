/*
 * Fills a getView-based adapter with replies to a feedback message, each row showing the replier's
 * name, the reply content, the time and a round avatar. getView reuses row views by keeping the
 * holder on the view under the layout id as tag key. It then copies the reply's fields into the
 * holder's views and hands the avatar URL to setPhoto. setPhoto loads the image through Universal
 * Image Loader with the options built once in the constructor, and falls back to the app icon when
 * loading fails or yields no bitmap.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.FeedBackMailboxReplyJson;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import core.adapter.ArrayWapperAdapter;
import core.view.CircleImageView;

import java.text.SimpleDateFormat;

public class FeedBackMailboxReplyListAdapter extends ArrayWapperAdapter<FeedBackMailboxReplyJson> {
	private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");
	private OnClickListener listener;
	private DisplayImageOptions options;
	public FeedBackMailboxReplyListAdapter(Context context, OnClickListener listener) {
		super(context);
		this.listener = listener;
		// These options are shared by every row: the app icon shows while loading, results are
		// cached in memory and on disk, EXIF orientation is applied, and the bitmap appears
		// without a fade.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.app_icon)// 加载时的图
		.cacheOnDisk(true).cacheInMemory(true).considerExifParams(true).displayer(new SimpleBitmapDisplayer()) // 不进行渐渐显示
		.build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecyclerView.ViewHolder holder = null;
		MyViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.feedbackmailboxreply_list_item, null);
			holder = new MyViewHolder(convertView);
			// The holder is stored under the layout id as key and read back with the same key when
			// the view is recycled, so both keys must stay equal.
			convertView.setTag(R.layout.feedbackmailboxreply_list_item, holder);
		} else {
			holder = (RecyclerView.ViewHolder) convertView.getTag(R.layout.feedbackmailboxreply_list_item);
		}
		viewHolder = (MyViewHolder) holder;
		FeedBackMailboxReplyJson item = getItem(position);
		viewHolder.photoUrl.setTag(item);
		viewHolder.nickName.setText(""+item.replyUserName);
		viewHolder.content.setText(""+item.content);
		setPhoto(item.replyUserAvatar, viewHolder.photoUrl);
		if(item.addTime != null){
			viewHolder.pubTime_tv.setText(""+item.addTime);
		}else{
			viewHolder.pubTime_tv.setText("");
		}
		return convertView;
	}

	public void setPhoto(String photoUrl,final CircleImageView photoUrl_c) {
		ImageLoader.getInstance().displayImage(
				photoUrl,
				photoUrl_c, options, new SimpleImageLoadingListener(){
			
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
					// A load that completes without a bitmap is handled like a failure and shows
					// the app icon.
					if(loadedImage==null)
					photoUrl_c.setImageResource(R.drawable.app_icon);
					}
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				photoUrl_c.setImageResource(R.drawable.app_icon);
			}
			
		} );
	}

	public class MyViewHolder extends RecyclerView.ViewHolder {
		@ViewInject(R.id.nickName)
		TextView nickName;

		@ViewInject(com.zxg.common.R.id.content)
		TextView content;

		@ViewInject(R.id.pubTime_tv)
		TextView pubTime_tv;

		@ViewInject(R.id.photoUrl)
		CircleImageView photoUrl;

		public MyViewHolder(View itemView) {
			super(itemView);
			x.view().inject(this, itemView);
		}

	}

	public interface OnClickListener {
		public void onClick(FeedBackMailboxReplyJson item);
	}

	/**
	 * Refreshes the whole list only when the given reply is found in the list from getmObjects,
	 * where indexOf matches by equals.
	 */
	public void onDataChange(FeedBackMailboxReplyJson comment) {
		int index = getmObjects().indexOf(comment);
		if (index >= 0) {
			this.notifyDataSetChanged();
		}
	}

}
