/*
 * Renders a grid of members with name, leave marker, review status and avatar, and opens a review
 * dialog when a member who has submitted is tapped. setDefaultData fills the inner Adapter, whose
 * getView reuses row views through a tag-held ViewHolder and calls setPhoto for each avatar.
 * setPhoto uses the display options built in the constructor, which exist before setDefaultData
 * can supply any rows.
 */
package com.elretec.zhdj.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elretec.zhdj.entity.PartyMemberDetailJson;
import com.elretec.zhdj.ui.dialog.PartyNotesReviewDialog;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import core.adapter.ArrayWapperAdapter;
import core.util.CommonUtil;
import core.view.CircleImageView;

import java.util.List;

public class PartyNoteChildListView extends LinearLayout{
	@ViewInject(R.id.gridview)GridView gridview;
	private DisplayImageOptions options;
	private Adapter adapter;
	
	public PartyNoteChildListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.leave_list_child_listview, this);
		x.view().inject(this);
		adapter = new Adapter(getContext());
		gridview.setAdapter(adapter);
		
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Every row holds a PartyMemberDetailJson, so the item at the tapped position is
				// the member that was tapped.
				PartyMemberDetailJson data = (PartyMemberDetailJson)parent.getAdapter().getItem(position);
				// Members who have not submitted get a toast and no dialog.
				if(!data.isSubmmit){
					CommonUtil.showToast(getContext(), "暂未提交，无法查看");
					return ;
				}
				
				new PartyNotesReviewDialog(getContext(), data).show();
			}
		});
		
		// Shows the app icon while loading and caches in memory and on disk; considerExifParams
		// lets the loader apply EXIF orientation.
		options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.app_icon)
			.cacheOnDisk(true)
			.cacheInMemory(true)
			.considerExifParams(true)
			.displayer(new SimpleBitmapDisplayer())
			.build();
	}
	
	public void setDefaultData(List<PartyMemberDetailJson> memebers){
		// A null or empty list leaves the current rows untouched instead of clearing the grid.
		if(memebers != null && memebers.size()>0){
			adapter.clear();
			adapter.addAll(memebers);
		}
	}
	
	class Adapter extends ArrayWapperAdapter<PartyMemberDetailJson>{
		public Adapter(Context context) {
			super(context);
		}
		@Override
		public View getView(int position, View contentView, ViewGroup arg2) {
			ViewHolder holder;
			// A fresh row is inflated only when there is no recycled view; recycled rows carry
			// their ViewHolder in the tag, so injection runs once per row view.
			if(contentView == null){
				contentView = getInflater().inflate(R.layout.partymeeting_notes_list_child_item, null);
				holder = new ViewHolder(contentView);
				contentView.setTag(holder);
			}else{
				holder = (ViewHolder)contentView.getTag();
			}
			PartyMemberDetailJson data = (PartyMemberDetailJson)getItem(position);
			// Concatenating with an empty string prints a null name as the text "null" instead of
			// throwing.
			holder.userName.setText(""+data.trueName);
			// isLeave is a boxed Boolean, so null is checked first to avoid an unboxing failure;
			// null counts as not on leave.
			if(data.isLeave != null && data.isLeave){
				holder.typeName.setText("(请假)");
			}else{
				holder.typeName.setText("");
			}
			// The read status takes precedence: a member marked read shows the read marker even if
			// isSubmmit is false; otherwise the not-submitted marker comes before the unread
			// marker.
			if(data.isHostRead){
				holder.review_name.setText("(已阅)");
			}else if(!data.isSubmmit){
				holder.review_name.setText("(未提交)");
			}else{
				holder.review_name.setText("(未阅)");
			}
			
			setPhoto(data.photoUrl,holder.photoUrl);
			return contentView;
		}
		
		class ViewHolder{
			@ViewInject(R.id.userName)TextView userName;
			@ViewInject(R.id.review_name)TextView review_name;
			@ViewInject(R.id.typeName)TextView typeName;
			@ViewInject(R.id.photoUrl)CircleImageView photoUrl;
			public ViewHolder(View contentView) {
				x.view().inject(this, contentView);
			}
		}
	}
	
	public void setPhoto(String url,final CircleImageView photoUrl) {
		ImageLoader.getInstance().displayImage(url, photoUrl, options, new SimpleImageLoadingListener(){
            @Override
            public void onLoadingComplete(String imageUri, View view,
            		Bitmap loadedImage) {
            	// A load that completes with no bitmap falls back to the app icon, the same image
            	// shown while loading.
            	if(loadedImage == null){
            		photoUrl.setImageResource(R.drawable.app_icon);
            	}
            }
        });
	}
}
