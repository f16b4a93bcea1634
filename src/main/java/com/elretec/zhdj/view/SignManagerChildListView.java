/*
 * Shows the members of one meeting in a grid, each with a photo, name, a sign-in checkbox and a
 * leave marker. Ticking the checkbox sends the opposite of the current sign status to the server,
 * and the item's flag is flipped only on success. Every outcome then redraws the list, so the
 * checkbox always ends up showing the stored flag. Photos load through the image loader with
 * shared options and fall back to the app icon.
 */
package com.elretec.zhdj.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elretec.zhdj.entity.PartyMemberDetailJson;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import core.adapter.ArrayWapperAdapter;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;
import core.view.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignManagerChildListView extends LinearLayout {
	
	
	@ViewInject(value=R.id.gridview)
	GridView gridview;
	
	private Adapter adapter;

	public SignManagerChildListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.leave_list_child_listview, this);
		x.view().inject(this);
		adapter = new Adapter(getContext());
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
			}
		});
		
		// The image options are built here, after the adapter, but are first used only when rows
		// are bound, and by then this field is set.
		options =  new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.app_icon)
			.cacheOnDisk(true).cacheInMemory(true).considerExifParams(true)
			.displayer(new SimpleBitmapDisplayer()).build();
	}
	
	private DisplayImageOptions options;
	
	/**
	 * Replaces the list contents; null input just empties the list.
	 */
	public void setDefaultData(List<PartyMemberDetailJson> memebers) {
		if(memebers == null) {
			adapter.clear();
			return;
		}
		if(memebers.size()<=0){
			adapter.clear();
		}
		adapter.clear();
		adapter.addAll(memebers);
	}
	
	/**
	 * Shows the app icon while loading, and again when loading finishes without a bitmap.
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
	
	
	class Adapter extends ArrayWapperAdapter<PartyMemberDetailJson> {

		public Adapter(Context c) {
			super(c);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = getInflater().inflate(R.layout.sign_manager_list_child_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			PartyMemberDetailJson data = (PartyMemberDetailJson) getItem(position);
			// The row position is stored on the checkbox, so the click handler reads the row that
			// the recycled view currently shows.
			holder.alreadySign.setTag(position);
			holder.userName.setText(""+data.trueName);
			holder.alreadySign.setChecked(data.alreadySign);
			// The null check lets a missing leave flag count as "not on leave"; members on leave
			// get the leave label and have their checkbox hidden, so they cannot be signed in.
			if(data.isLeave != null && data.isLeave) {
				holder.review_name.setText("(请假)");
				holder.alreadySign.setVisibility(View.GONE);
			} else {
				holder.review_name.setText("");
				holder.alreadySign.setVisibility(View.VISIBLE);
			}
			
			setPhoto(data.photoUrl, holder.photoUrl);
			return convertView;
		}


		class ViewHolder {

			@ViewInject(R.id.photoUrl)
			CircleImageView photoUrl;
			
			@ViewInject(R.id.userName)
			TextView userName;
			
			@ViewInject(value=R.id.review_name)
			TextView review_name;
			
			@ViewInject(value=R.id.alreadySign)
			CheckBox alreadySign;

			ViewHolder(View view) {
				x.view().inject(this, view);
				
				alreadySign.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						int position = (Integer) ((CheckBox) v).getTag();
						changeSignStatus(position);
					}
				});
				
			}
		}

		/**
		 * Sends the meeting id, the user id and the new status: "0" when the member is signed in
		 * now and "1" when not. For example, a member with the flag unset sends "1", and after
		 * success the flag becomes true.
		 */
		public void changeSignStatus(final int position) {
			final PartyMemberDetailJson data = (PartyMemberDetailJson) getItem(position);
			Map<String, String> RequestParams = new HashMap<String, String>();
			RequestParams.put("id", ""+data.meetingId);
			RequestParams.put("userId", ""+data.id);
			RequestParams.put("status", data.alreadySign ? "0": "1");
			HttpUtil.post(RequestParams, CUrl.changeUserSignStatus, new BaseParser<String>() {
				@Override
				public void pareserAll(CoreDomain obj, String list) {
					// The local flag changes only after the server accepts the change.
					data.alreadySign = !data.alreadySign;
					notifyDataSetChanged();
				}

				@Override
				public void pareserError(CoreDomain obj, String Comment) {
					// Clicking the checkbox has already toggled it on screen; redrawing binds it
					// back to the unchanged flag, which undoes the click after any failure.
					notifyDataSetChanged();
				}

				@Override
				public void pareserNetWorkError(String msg) {
					notifyDataSetChanged();
				}

				@Override
				public void pareserSystemError(String msg) {
					notifyDataSetChanged();
				}
			});

		}
	}
	
	



}
