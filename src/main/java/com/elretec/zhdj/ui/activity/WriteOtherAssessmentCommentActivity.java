/*
 * Loads one listed user's peer-evaluation detail for a given year, shows its text and photos, and
 * posts a new or changed rating with a comment. toActivity must run first, because initData builds
 * its request from the static user and setView reads the year extra. A successful load fills the
 * spinner, the comment box and the button label, and it keeps the detail whose id goes into the
 * submit request. A successful submit writes the chosen rating back into the shared list row,
 * refreshes that row through the adapter, and closes the screen.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.elretec.zhdj.adapter.ImageListAdapter;
import com.elretec.zhdj.adapter.SelfAssessmentUserListAdapter;
import com.elretec.zhdj.entity.HuPingDetailJson;
import com.elretec.zhdj.entity.SelfAssessmentListUserJson;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.ui.dialog.SeePhotoDialog;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;
import core.windget.AutoHeightViewGroup;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Shows another user's self-assessment and lets the current user submit or change a peer
 * evaluation of it. The year arrives as an Intent extra, the listed user and the list adapter
 * through static fields.
 */
public class WriteOtherAssessmentCommentActivity extends CBaseActivity {
	/**
	 * Because it is static, every instance of this screen reads the same value, and each
	 * toActivity call replaces it.
	 */
	private static SelfAssessmentListUserJson data;
	/**
	 * Held weakly so that this static field does not keep the list adapter alive; submit checks
	 * get() before using it.
	 */
	private static WeakReference<SelfAssessmentUserListAdapter> adapter;
	private String year;
	@ViewInject(R.id.mScrollView)
	ScrollView mScrollView;
	@ViewInject(R.id.head_title)
	TextView head_title;
	@ViewInject(R.id.userName)
	TextView userName;
	@ViewInject(R.id.content)
	TextView content;
	@ViewInject(R.id.image_lay)
	AutoHeightViewGroup image_lay;
	@ViewInject(R.id.spinner1)
	Spinner spinner1;
	@ViewInject(R.id.comment_edit)
	EditText comment_edit;
	@ViewInject(R.id.title)
	TextView title;
	@ViewInject(R.id.submmit_btn)
	Button submmit_btn;
	@ViewInject(R.id.head_operate)
	protected View head_operate;
	@ViewInject(R.id.head_goback)
	ImageView head_goback;
	/**
	 * Detail from the last successful load; while it is null, a submit sends no id.
	 */
	private HuPingDetailJson object;
	private ImageListAdapter imageListAdapter;
	/**
	 * Use this instead of a bare Intent: without it the static user stays null, or holds an
	 * earlier user, and initData acts on that.
	 */
	public static void toActivity(Context context, String year, SelfAssessmentListUserJson data, SelfAssessmentUserListAdapter adapter) {
		WriteOtherAssessmentCommentActivity.data = data;
		WriteOtherAssessmentCommentActivity.adapter = new WeakReference<>(adapter);
		context.startActivity(new Intent(context, WriteOtherAssessmentCommentActivity.class).putExtra("year", year));
	}

	@Override
	protected void setView() {
		year = getIntent().getStringExtra("year");
		head_title.setText("互评详情");
		head_operate.setVisibility(View.INVISIBLE);
		image_lay.removeAllViews();
		imageListAdapter = new ImageListAdapter(context);
		image_lay.setAdapter(imageListAdapter);
		image_lay.setOnItemClickListener(new AutoHeightViewGroup.OnItemClickListener() {
			@Override
			public void onItemClick(AutoHeightViewGroup list, View view, int position) {

				try {
					// Items are cast to String URLs; the viewer gets every photo in the adapter
					// and opens at the tapped one, and any failure is printed and ignored.
					String item = (String) list.getAdapter().getItem(position);

					SeePhotoDialog dialog = new SeePhotoDialog(context, imageListAdapter.getmObjects(), item);
					dialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		hideSoftKeyboard();
		initLoadViewHelper(mScrollView);
	}

	@Override
	public void initData() {
		// No request can be built without a user, so the screen closes at once.
		if (data == null) {
			finish();
			return;
		}
		HashMap<String, String> map = new HashMap<>();
		map.put("userId", data.id + "");
		map.put("year", year);

		helper.showLoading("正在获取数据");
		HttpUtil.post(map, CUrl.getHuPingDetail, new BaseParser<HuPingDetailJson>() {
			@Override
			public void pareserError(CoreDomain aj, String msg) {
				helper.showRetry(msg, null);

			}

			@Override
			public void pareserAll(CoreDomain aj, HuPingDetailJson object) {
				helper.restore();
				WriteOtherAssessmentCommentActivity.this.object = object;
				userName.setText(object.getUserName());
				// String concatenation keeps setText from getting a null reference; a null content
				// shows as the text "null".
				content.setText(object.getContent() + "");
				if (object.getPhotos() != null && object.getPhotos().size() > 0) {

					imageListAdapter.addAll(object.getPhotos());

				}
				// A positive status means the user has already rated; status n selects spinner row
				// n minus one, so status 2 selects row 1, and an out-of-range row is printed and
				// ignored.
				if (CommonUtil.null2Int(object.userEvaluateStatus) > 0) {
					try {
						spinner1.setSelection(CommonUtil.null2Int(object.userEvaluateStatus) - 1);
					} catch (Exception e) {
						e.printStackTrace();
					}
					submmit_btn.setText("修改评议");
				} else {
					submmit_btn.setText("互评提交");
				}

				comment_edit.setText(object.userEvaluateContent);

			}

		});
	}

	private void doSubmmit() {
		// Only an exactly empty comment is rejected; whitespace-only text is sent.
		if (comment_edit.getText().toString().equals("")) {
			showToastMsg("评价内容不能为空");
			return;
		}
		HashMap<String, String> map = new HashMap<>();
		if (object != null) {
			map.put("id", object.id + "");
		}
		// Spinner row 0 is sent as type 1, the reverse of the minus one applied when the detail
		// loaded.
		map.put("type", (spinner1.getSelectedItemPosition() + 1) + "");
		map.put("content", comment_edit.getText().toString());
		showProgressDialog("正在提交数据", false);
		HttpUtil.post(map, CUrl.writeSelfAssessmentComment, new BaseParser<String>() {
			@Override
			public void pareserError(CoreDomain aj, String msg) {
				closeProgressDialog();
				showToastMsg(msg + "");
			}

			@Override
			public void pareserAll(CoreDomain aj, String object) {
				closeProgressDialog();
				showToastMsg(aj.getMessage());
				// Updates the shared row object so that the list shows the new rating without
				// reloading, then notifies the adapter for that same object.
				data.setUserEvaluateStatus(spinner1.getSelectedItemPosition() + 1);
				if (adapter != null && adapter.get() != null) {
					adapter.get().notifyItemChanged(data);
				}
				finish();
			}

		});
	}

	@Override
	protected int getContentView() {
		return R.layout.writes_otherassessment_comment_activity;
	}

	@Event(value = {R.id.submmit_btn, R.id.head_goback})
	private void onClick(final View view) {
		switch (view.getId()) {
			case R.id.submmit_btn:
				doSubmmit();
				break;
			case R.id.head_goback:
				finish();
				break;
		}
	}
}
