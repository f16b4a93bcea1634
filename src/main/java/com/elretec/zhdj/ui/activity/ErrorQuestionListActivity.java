/*
 * Lists the locally stored wrong answers and opens one for another attempt when tapped. The list
 * is not paged or fetched; onResume reloads it from ExamTools each time the screen comes to the
 * front, so a question removed after a correct retry in ErrorQuestionSeeActivity disappears on
 * return.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.ErrorQuestionsListAdapter;
import com.elretec.zhdj.table.ErrorTestExamQuestionsJson;
import com.elretec.zhdj.table.TestExamQuestionsJson;
import com.elretec.zhdj.tools.ExamTools;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;

import core.listener.RecyclerItemClickListener;

import java.util.List;

public class ErrorQuestionListActivity extends CBaseActivity {
	private final static String TAG = "MyCollectListActivity";
	@ViewInject(R.id.listView)
	private RecyclerView listView;
	@ViewInject(R.id.refreshLayout)
	private BGARefreshLayout refreshLayout;

	@ViewInject(R.id.parentGroup)
	ViewGroup parentGroup;
	private ErrorQuestionsListAdapter adapter;
	private int currentPage = 1;

	private int flag = 0;
	private boolean isHasMore = true;
	private boolean isFirstLoad = true;

	public static void toActivity(Context context) {
		context.startActivity(new Intent(context,
				ErrorQuestionListActivity.class));
	}

	@Override
	protected int getContentView() {
		return R.layout.common_list_activity;
	}

	@Override
	public void initData() {
	}

	@Override
	protected void setView() {
		setHeadText("错题记录");
		// The adapter must exist before onResume fills it, so it is created here.
		adapter = new ErrorQuestionsListAdapter(context);
		listView.setLayoutManager(new LinearLayoutManager(context,
				LinearLayoutManager.VERTICAL, false));
		listView.setAdapter(adapter);
		initLoadViewHelper(refreshLayout);
		listView.addOnItemTouchListener(new RecyclerItemClickListener(context,
				listView, new RecyclerItemClickListener.OnItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						// The tapped row is cast to the stored wrong-answer type and converted to
						// a question before opening the retry screen; any failure there is only
						// printed and the tap does nothing.
						try {
							TestExamQuestionsJson json = ((ErrorTestExamQuestionsJson) adapter
									.getItem(position)).toExamQuestionsJson();
							ErrorQuestionSeeActivity.toActivity(context, json);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onItemLongClick(View view, int position) {

					}
				}));

	}

	protected void initListData() {

	}

	@Override
	protected void onResume() {
		super.onResume();

		// A null result leaves the current rows in place; otherwise the list is cleared and
		// refilled so entries removed elsewhere do not linger.
		List<ErrorTestExamQuestionsJson> data = ExamTools.getErrorList();
		if (data != null) {
			adapter.clear();
			adapter.addAll(data);
		}
	}
}
