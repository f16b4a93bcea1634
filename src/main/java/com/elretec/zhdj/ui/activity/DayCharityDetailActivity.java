/*
 * Shows one day-charity item fetched by its id, and lets the user like it, comment on it, view its
 * images and open its full comment list. toActivity puts the id and a full-screen video height
 * into the launch intent, and onCreate reads both. initData posts the id to the detail URL, and
 * setData fills every view from the parsed object. addZan and addComment send further requests and
 * then update the stored detail object or the comment adapter. Rotation switches between the
 * normal layout and a full-screen video through enterFullScren and exitFullScren, while
 * screenModel records the mode so that back can leave it.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elretec.zhdj.adapter.DayCharityCommentGridListAdapter;
import com.elretec.zhdj.adapter.ImageListAdapter;
import com.elretec.zhdj.entity.DayCharityCommentListJson;
import com.elretec.zhdj.entity.DayCharityDetailJosn;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.ui.dialog.SeePhotoDialog;
import com.elretec.zhdj.ui.dialog.WriteCommentDialog;
import com.elretec.zhdj.util.CUrl;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import com.zxg.common.R;
import com.zxg.videoplayer.VideoPlayFragment;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;
import core.windget.AutoHeightViewGroup;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class DayCharityDetailActivity extends CBaseActivity {
	/**
	 * Passed by toActivity in the launch intent and read by every request here. Each instance
	 * keeps its own id.
	 */
	private String dayCharityId;
	/**
	 * Intent keys shared by toActivity and onCreate; both sides must use the same strings.
	 */
	private static final String EXTRA_DAY_CHARITY_ID = "dayCharityId";
	private static final String EXTRA_SCREEN_HEIGHT = "screenHeight";
	@ViewInject(com.elretec.zhdj_sjkg.R.id.head_goback)
	ImageView head_goback;
	private static final String TAG = "DayCharityDetailActivity";
	@ViewInject(R.id.content)
	TextView content;
	@ViewInject(com.elretec.zhdj_sjkg.R.id.creator)
	TextView creator;
	@ViewInject(com.elretec.zhdj_sjkg.R.id.pubTime)
	TextView pubTime;
	/**
	 * Formats addTime as year/month/day followed by a trailing space.
	 */
	private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");

	@ViewInject(R.id.bottom)
	View bottom;
	@ViewInject(com.elretec.zhdj_sjkg.R.id.commment)
	TextView commment;

	@ViewInject(com.elretec.zhdj_sjkg.R.id.scrollLinearLayout)
	ViewGroup scrollLinearLayout;
	@ViewInject(com.elretec.zhdj_sjkg.R.id.zan)
	TextView zan;
	@ViewInject(com.elretec.zhdj_sjkg.R.id.header_lay)
	View header_lay;
	@ViewInject(com.elretec.zhdj_sjkg.R.id.image_lay)
	AutoHeightViewGroup image_lay;
	@ViewInject(com.umeng.cconfig.R.id.title)
	TextView title;
	@ViewInject(R.id.scrollView)
	ScrollView scrollView;
	@ViewInject(com.elretec.zhdj_sjkg.R.id.head_title)
	TextView head_title;
	ImageListAdapter imageListAdapter;
	@ViewInject(R.id.jcvideoplayer)
	VideoPlayFragment jcvideoplayer;

	private Boolean isZan = false;
	private int zanSum = 0;
	/**
	 * Last detail object passed to setData; addZan updates its support count and re-renders from
	 * it, so it stays null until the first load succeeds.
	 */
	DayCharityDetailJosn dayCharityDetailJosn;
	@ViewInject(com.elretec.zhdj_sjkg.R.id.gridview)
	GridView gridview;
	@ViewInject(com.elretec.zhdj_sjkg.R.id.comment_title)
	View comment_title;

	// 评论adapter
	private DayCharityCommentGridListAdapter adapter;

	@ViewInject(com.elretec.zhdj_sjkg.R.id.masater_lay)
	View masater_lay;
	@ViewInject(com.elretec.zhdj_sjkg.R.id.masater)
	TextView masater;

	@ViewInject(com.elretec.zhdj_sjkg.R.id.line_1)
	View line_1;
	@ViewInject(com.elretec.zhdj_sjkg.R.id.line_2)
	View line_2;

	/**
	 * Puts the id in the launch intent and starts the activity. In portrait the width is what the
	 * screen height becomes in landscape, so it is sent as the full-screen video height (e.g.
	 * 1080 px wide gives a 1080 px tall video).
	 */
	public static void toActivity(Context context, String dCId) {
		Intent intent = new Intent(context, DayCharityDetailActivity.class);
		intent.putExtra(EXTRA_DAY_CHARITY_ID, dCId);
		intent.putExtra(EXTRA_SCREEN_HEIGHT, context.getResources().getDisplayMetrics().widthPixels);
		context.startActivity(intent);
	}
	/**
	 * Read from the launch intent; each instance keeps its own.
	 */
	private int screenHeight;

	@Override
	protected int getContentView() {
		return com.elretec.zhdj_sjkg.R.layout.day_charity_details;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both extras are read before super.onCreate, so they are already set when the base
		// class's creation work runs.
		dayCharityId = getIntent().getStringExtra(EXTRA_DAY_CHARITY_ID);
		// Falls back to 0 when the extra is absent, for example when the activity is started
		// without toActivity; enterFullScren then uses that height.
		screenHeight = getIntent().getIntExtra(EXTRA_SCREEN_HEIGHT, 0);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setView() {
		head_title.setText("");
		// The video stays hidden until setData finds at least one video, and
		// onConfigurationChanged enters full screen only while it is visible.
		jcvideoplayer.setVisibility(View.GONE);
		imageListAdapter = new ImageListAdapter(context);
		initLoadViewHelper(scrollView);
		// The original horizontal padding is saved so exitFullScren can restore it after
		// enterFullScren sets all padding to zero.
		scrollViewPadingLeft = scrollView.getPaddingLeft();
		scrollViewPadingRight = scrollView.getPaddingRight();
		adapter = new DayCharityCommentGridListAdapter(context, new DayCharityCommentGridListAdapter.OnCommentListener() {
			@Override
			public void onComment(final DayCharityCommentListJson childComment) {
			}
		}, false);
		gridview.setFocusable(false);
		// A tap on any comment opens the full comment list for this item; the tapped position is
		// not used.
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, DayCharityCommentListActivity.class);
				intent.putExtra(DayCharityCommentListActivity.INTENT_ID, dayCharityId);
				startActivity(intent);
			}
		});
		gridview.setAdapter(adapter);

		image_lay.setAdapter(imageListAdapter);
		image_lay.setOnItemClickListener(new AutoHeightViewGroup.OnItemClickListener() {
			@Override
			public void onItemClick(AutoHeightViewGroup parent, View view, int position) {
				try {
					// The cast assumes the image adapter holds strings; any failure in the cast or
					// the dialog is caught and logged, so a bad tap does not crash the page.
					String data = (String) parent.getAdapter().getItem(position);
					SeePhotoDialog seePhotoDialog = new SeePhotoDialog(context, imageListAdapter.getmObjects(), data);
					seePhotoDialog.show();
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void initData() {
		Map<String, String> data = new HashMap<>();
		// String concatenation turns a null id into the text "null" rather than failing.
		data.put("id", "" + dayCharityId);
		// Loading state shown over the scroll view registered in setView; both callbacks restore
		// it.
		helper.showLoading("正在加载");
		HttpUtil.post(data, CUrl.detailDayCharity, new BaseParser<DayCharityDetailJosn>() {

			@Override
			public void pareserAll(CoreDomain obj, DayCharityDetailJosn Comment) {
				helper.restore();
				setData(Comment);
			}

			@Override
			public void pareserError(CoreDomain obj, String Comment) {
				helper.restore();
				showToastMsg(Comment);
			}
		});
	}

	protected void setData(DayCharityDetailJosn object) {
		dayCharityDetailJosn = object;
		// Only the first video is played, and its thumbnail becomes the poster.
		if (object.videosJson != null && object.videosJson.size() > 0) {
			jcvideoplayer.setVisibility(View.VISIBLE);
			jcvideoplayer.setUp(this, object.videosJson.get(0).getUrl(), object.title);
			jcvideoplayer.setPoster(object.videosJson.get(0).getThumbnail());
		}
		// Concatenating with "" makes a null field appear as the text "null".
		title.setText("" + object.title);
		content.setText("" + object.content);
		if (object.addTime != null) {
			pubTime.setText("" + formateDate.format(object.addTime));
		} else {
			pubTime.setText("");
		}

		creator.setText("" + object.creator);
		// The list is cleared before addAll, so re-rendering after a like does not duplicate the
		// images.
		imageListAdapter.clear();
		imageListAdapter.addAll(object.images);
		commment.setText("" + object.comment);
		zan.setText("" + object.support);
		// The masters row is shown only when mastersStr has content.
		if (CommonUtil.isNullOrEmpty(object.mastersStr)) {
			masater_lay.setVisibility(View.GONE);
		} else {
			masater_lay.setVisibility(View.VISIBLE);
			masater.setText("" + object.mastersStr);
		}

		// The comment title is shown only when the list has entries, and in that case the
		// adapter's contents are replaced rather than appended.
		if (object.commentList != null && object.commentList.size() > 0) {
			comment_title.setVisibility(View.VISIBLE);

			adapter.clear();
			adapter.addAll(object.commentList);
		} else {
			comment_title.setVisibility(View.GONE);
		}
	}

	/**
	 * Posts a comment whose text arrives as dialogId and is sent as content. A non-null comment
	 * makes the post a reply by also sending that comment's id. Empty text stops with a toast
	 * before any request is made.
	 */
	private void addComment(String dialogId, final DayCharityCommentListJson comment) {
		Map<String, String> data = new HashMap<>();
		data.put("dayCharityId", "" + dayCharityId);
		if (comment != null) {
			data.put("commentId", "" + comment.id);
		}
		if (CommonUtil.isNullOrEmpty(dialogId)) {
			showToastMsg("评论内容不能为空");
			return;
		}
		data.put("content", "" + dialogId);
		showProgressDialog("正在提交评论", false);
		HttpUtil.post(data, CUrl.writeDayCharityCommentList, new BaseParser<DayCharityCommentListJson>() {
			@Override
			public void pareserAll(CoreDomain obj, DayCharityCommentListJson Comment) {
				super.pareserAll(obj, Comment);
				showToastMsg(obj.getMessage());
				closeProgressDialog();
				// A reply is appended to its parent's childs, childCount is raised by one and the
				// adapter refreshes that entry. A top-level comment is added at the end of the
				// list instead.
				if (Comment != null) {
					if (comment != null) {
						comment.childs.add(Comment);
						comment.childCount++;
						adapter.onDataChange(comment);
					} else {
						adapter.add(Comment);
						// Posted to run after this callback returns, so the added row can be laid
						// out before the view scrolls to the bottom.
						new Handler().post(new Runnable() {
							@Override
							public void run() {
								scrollView.fullScroll(View.FOCUS_DOWN);
							}
						});
					}
				}
			}

			@Override
			public void pareserError(CoreDomain obj, String Comment) {
				super.pareserError(obj, Comment);
				closeProgressDialog();
				showToastMsg(Comment);
			}
		});

	}

	@Override
	protected void onPause() {
		super.onPause();
		// The player is paused together with the activity.
		jcvideoplayer.onPause();
	}

	@Override
	protected void onDestroy() {
		// The player is released before the base teardown runs.
		jcvideoplayer.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int ori = newConfig.orientation; //获取屏幕方向  
		// Portrait always restores the normal layout, even when no video is shown. Landscape
		// enters full screen only with a visible video, so a page without video simply rotates.
		if (ori == Configuration.ORIENTATION_PORTRAIT) {//竖屏  
			if (jcvideoplayer != null) {
				exitFullScren();
				screenModel = 0;
			}
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏  
			if (jcvideoplayer != null && jcvideoplayer.getVisibility() == View.VISIBLE) {
				enterFullScren();
				screenModel = 1;
			}
		}
	}

	private int scrollViewPadingLeft;
	private int scrollViewPadingRight;

	/**
	 * Hides the header, bottom bar, comments and dividers, and removes the scroll padding. Each
	 * child of scrollLinearLayout that is a VideoPlayFragment gets screenHeight as its height;
	 * every other child is hidden.
	 */
	void enterFullScren() {
		//header_lay
		header_lay.setVisibility(View.GONE);
		// bottom
		bottom.setVisibility(View.GONE);
		comment_title.setVisibility(View.GONE);
		gridview.setVisibility(View.GONE);
		line_1.setVisibility(View.GONE);
		line_2.setVisibility(View.GONE);
		scrollView.setPadding(0, 0, 0, 0);
		for (int i = 0; i < scrollLinearLayout.getChildCount(); i++) {
			View itemAt = scrollLinearLayout.getChildAt(i);
			if (itemAt instanceof VideoPlayFragment) {
				itemAt.getLayoutParams().height = screenHeight;
			} else {
				itemAt.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Reverses enterFullScren: padding comes back from the saved values, hidden children reappear,
	 * and the video returns to 300 dp converted by dip2px.
	 */
	void exitFullScren() {
		line_1.setVisibility(View.VISIBLE);
		line_2.setVisibility(View.VISIBLE);
		header_lay.setVisibility(View.VISIBLE);
		bottom.setVisibility(View.VISIBLE);
		comment_title.setVisibility(View.VISIBLE);
		gridview.setVisibility(View.VISIBLE);
		scrollView.setPadding(scrollViewPadingLeft, 0, scrollViewPadingRight, 0);

		for (int i = 0; i < scrollLinearLayout.getChildCount(); i++) {
			View itemAt = scrollLinearLayout.getChildAt(i);
			if (itemAt instanceof VideoPlayFragment) {
				itemAt.getLayoutParams().height = CommonUtil.dip2px(context, 300);
			} else {
				itemAt.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Set to 1 when landscape enters full screen and to 0 when portrait returns; onBackPressed
	 * reads it.
	 */
	private int screenModel = 0;

	@Override
	public void onBackPressed() {
		// In full screen, back only clears the fullscreen flag and forces portrait, so the page
		// stays open; screenModel goes back to 0 in the portrait branch of onConfigurationChanged.
		if (screenModel == 1) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * One handler for four views, bound by the xUtils Event annotation.
	 */
	@Event({ com.elretec.zhdj_sjkg.R.id.head_goback, com.elretec.zhdj_sjkg.R.id.comment_edit, com.elretec.zhdj_sjkg.R.id.commment_p, com.elretec.zhdj_sjkg.R.id.zan_p })
	private void click(View view) {
		switch (view.getId()) {
		case com.elretec.zhdj_sjkg.R.id.head_goback:
			onBackPressed();
			break;
		case com.elretec.zhdj_sjkg.R.id.comment_edit:
			// Commenting and liking both require login; without it the login screen starts and no
			// request is sent.
			if (!appContext.isLogin()) {
				startLogin();
				return;
			}

			new WriteCommentDialog(context, "评论不能少于10个字符", new WriteCommentDialog.OnSelectSuccess() {
				@Override
				public void succress(String dialogId) {
					// Text submitted in the dialog becomes a top-level comment, because the parent
					// is null.
					addComment(dialogId, null);
				}
			}, 10).show();
			break;
		case com.elretec.zhdj_sjkg.R.id.commment_p:
			Intent intent = new Intent(context, DayCharityCommentListActivity.class);
			intent.putExtra(DayCharityCommentListActivity.INTENT_ID, dayCharityId);
			startActivity(intent);
			break;
		case com.elretec.zhdj_sjkg.R.id.zan_p:
			if (!appContext.isLogin()) {
				startLogin();
				return;
			}
			addZan();
			break;
		}
	}

	// 点赞
	private void addZan() {
		// On success the stored support count is raised by one locally (for example 12 becomes 13)
		// and setData re-renders every view, the video setup included, without reloading. Nothing
		// changes if the detail never loaded.
		Map<String, String> data = new HashMap<>();
		data.put("dayCharityId", "" + dayCharityId);
		showProgressDialog("正在提交", false);

		HttpUtil.post(data, CUrl.supportDayCharity, new BaseParser<String>() {
			@Override
			public void pareserAll(CoreDomain obj, String Comment) {
				super.pareserAll(obj, Comment);
				closeProgressDialog();
				showToastMsg(obj.getMessage());
				if (dayCharityDetailJosn != null) {
					dayCharityDetailJosn.support = dayCharityDetailJosn.support + 1;
					setData(dayCharityDetailJosn);
				}

			}

			@Override
			public void pareserError(CoreDomain obj, String Comment) {
				super.pareserError(obj, Comment);
				closeProgressDialog();
				showToastMsg(Comment);
			}
		});

	}

}
