/*
 * Shows an organization's members as a grid of avatars and names, with a load-more footer. intData
 * stores the organization id and the expected total, then requests page 1 with 15 items. The
 * footer's see-all link requests page 1 again with a size of 20000, so a single response can hold
 * every member. Each successful response replaces the adapter contents and calls resertView, which
 * compares the adapter count with the stored total to decide whether the footer shows. Avatars
 * load through the shared ImageLoader with the options built in the constructor, and tapping one
 * opens OtherPartScoreActivity for that member.
 */
package com.elretec.zhdj.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elretec.zhdj.entity.MemberJson;
import com.elretec.zhdj.ui.activity.OtherPartScoreActivity;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import core.adapter.ArrayWapperAdapter;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;
import core.view.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrganizationMemberListView extends LinearLayout {

	private Adapter adapter;
	private DisplayImageOptions options;
	
	
	@ViewInject(R.id.total_tv)
	TextView total_tv;
	@ViewInject(R.id.loadmore_lay)
	View loadmore_lay;

	@ViewInject(R.id.seeall_tv)
	TextView seeall_tv;
	@ViewInject(R.id.gridview)
	GridView gridview;

	@ViewInject(R.id.progressBar)
	ImageView progressBar;
	@ViewInject(R.id.title)
	TextView title;

	private String organizationId;
	/**
	 * Expected member count. intData sets it before its first request, and resertView compares the
	 * loaded item count against it.
	 */
	private int total;
	private AnimationDrawable mHeaderChrysanthemumAd;

	public OrganizationMemberListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.party_member_listview, this);
		x.view().inject(this);
		progressBar.setVisibility(View.INVISIBLE);
		title.setText("支部成员");
		adapter = new Adapter(context);
		gridview.setAdapter(adapter);
		// The progress image's drawable is cast to AnimationDrawable, so the layout must give
		// progressBar an animation drawable or this line throws ClassCastException.
		mHeaderChrysanthemumAd = (AnimationDrawable) progressBar.getDrawable();

		seeall_tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Clicks are ignored until intData has supplied an id. A page size of 20000 asks
				// for everything on one page.
				if(organizationId!=null)
				initAllData(organizationId,1,20000);
			}
		});
		
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.app_icon)   // 设置图片在下载期间显示的图片
		.cacheOnDisk(true)   // 设置下载的图片是否缓存在SD卡中
		.cacheInMemory(true)   // 设置下载的图片是否缓存在内存中
		.considerExifParams(true)
		.displayer(new SimpleBitmapDisplayer())
		.build();// 构建完成
	}

	/**
	 * Must be called after construction to fill the grid. The total string goes through
	 * CommonUtil.null2Int before the first 15-item request is sent.
	 */
	public void intData(String organizationId, String total) {
		this.organizationId = organizationId;
		this.total = CommonUtil.null2Int(total);
		initAllData(organizationId, 1, 15);
	}

	/**
	 * Example: with total 40 and 15 items loaded, the footer shows "查看全部40人员". After see-all
	 * returns 40 items, 40 < 40 is false and the footer is hidden.
	 */
	void resertView() {
		if (adapter.getCount() < total) {
			total_tv.setText("查看全部" + total + "人员");
			this.loadmore_lay.setVisibility(View.VISIBLE);
		} else {
			this.loadmore_lay.setVisibility(View.GONE);

		}
	}

	protected void initAllData(String organizationId, int page, int size) {
		String url = CUrl.getOrganizationUserList;
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", organizationId);
		params.put("currentPage", "" + page);
		params.put("pageSize", "" + size);
		progressBar.setVisibility(View.VISIBLE);
		mHeaderChrysanthemumAd.start();
		HttpUtil.post(params, url, new BaseParser<MemberJson>() {

			@Override
			public void pareserAll(CoreDomain page, List<MemberJson> dfs) {
				progressBar.setVisibility(View.INVISIBLE);
				// The adapter is cleared before adding, so each response replaces the list rather
				// than appending to it.
				adapter.clear();
				adapter.addAll(dfs);
				mHeaderChrysanthemumAd.stop();
				resertView();
			}

			@Override
			public void pareserError(CoreDomain maps, String jsonString) {

				progressBar.setVisibility(View.INVISIBLE);
				CommonUtil.showToast(getContext(), jsonString);
			}
		});

	}


	/**
	 * Loads the avatar with the shared options: app_icon while loading, with memory and disk
	 * caching. A null bitmap on completion and a load failure both fall back to app_icon.
	 */
	public void setPhoto(String photo, final CircleImageView photoUrl) {
		ImageLoader.getInstance().displayImage(photo,
				photoUrl, options, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						if (loadedImage == null) {
							photoUrl.setImageResource(R.drawable.app_icon);
						}
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						super.onLoadingFailed(imageUri, view, failReason);
						photoUrl.setImageResource(R.drawable.app_icon);
					}
				});
	}
	
	class Adapter extends ArrayWapperAdapter<MemberJson> {

		public Adapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;
			if (view == null) {
				view = getInflater().inflate(R.layout.party_member_item, null);
				holder = new ViewHolder(view);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			MemberJson item = getItem(position);
			// The bound item is stored as the image's tag. The click listener, set once in
			// ViewHolder, reads this tag, so a recycled row opens the member it currently shows.
			holder.photoUrl.setTag(item);
			holder.trueName.setText("" + item.trueName);
			setPhoto(item.photoUrl,holder.photoUrl);
			return view;
		}

		class ViewHolder {
			@ViewInject(R.id.trueName)
			TextView trueName;
			@ViewInject(R.id.photoUrl)
			CircleImageView photoUrl;

			ViewHolder(View view) {
				x.view().inject(this, view);
				photoUrl.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						MemberJson item = (MemberJson) view.getTag();
						OtherPartScoreActivity.toActivity(getContext(),item.trueName,""+item.id);
					
					}
				});
			}

		}
	}

}
