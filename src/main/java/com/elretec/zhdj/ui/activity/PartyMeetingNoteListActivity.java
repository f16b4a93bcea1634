/*
 * Lists the notes written for one meeting, one page at a time, in a pull-to-refresh list. The
 * meeting id comes from the "meetingId" extra set by toActivity and is sent with every page
 * request. A refresh resets to page 1 and replaces the rows; loading more asks for the next page
 * and appends it, and a failed load-more steps the page back.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.PartyMeetingNotesListAdapter;
import com.elretec.zhdj.entity.MeetingNotesJson;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PartyMeetingNoteListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
	private static final String TAG = "PartyMeetingNoteListActivity";
	@ViewInject(R.id.listView)
	private RecyclerView listView;
	@ViewInject(R.id.refreshLayout)
	private BGARefreshLayout refreshLayout;

	/**
	 * The page number sent with every request, starting at 1.
	 */
	private int currentPage = 1;
	/**
	 * 0 for a refresh that replaces the rows, 1 for a load-more that appends.
	 */
	private int flag = 0;

	private PartyMeetingNotesListAdapter adapter;
	/**
	 * Returned to the refresh layout. It is set to false by an empty page, or by code -3 while
	 * rows are shown.
	 */
	private boolean isHasMore = true;
	private boolean isFirstLoad = true;
	@ViewInject(R.id.parentGroup)
	ViewGroup parentGroup;

	/**
	 * Must be called instead of a plain startActivity, or no meeting id is passed.
	 */
	public static void toActivity(Context context, String meetingIds) {
		context.startActivity(new Intent(context, PartyMeetingNoteListActivity.class).putExtra("meetingId", meetingIds));
	}


	@Override
	protected int getContentView() {
		return R.layout.partymeeting_note_list_activity;
	}

	@Override
	protected void setView() {
		setHeadText("心得查看");


		adapter = new PartyMeetingNotesListAdapter(context);
		listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
		listView.setAdapter(adapter);
		initRefreshLayout(refreshLayout);
		// The delegate set here is what turns pull and load-more gestures into initListData calls.
		refreshLayout.setDelegate(this);
		initLoadViewHelper(refreshLayout);

	}

	@Override
	public void initData() {
		// Starting the refresh triggers onBGARefreshLayoutBeginRefreshing, so the first page is
		// loaded the same way a pull-down loads it.
		refreshLayout.beginRefreshing();
	}

	protected void initListData() {
		String url = CUrl.lsitPartyMeetingNotes;
		Map<String, String> map = new HashMap<>();
		// Reads the id this screen was opened with.
		map.put("id", getIntent().getStringExtra("meetingId"));
		map.put("currentPage", currentPage + "");


		HttpUtil.post(map, url, new BaseParser<MeetingNotesJson>() {
			@Override
			public void pareserAll(CoreDomain obj, List<MeetingNotesJson> listData) {
				helper.restore();
				isFirstLoad = false;
				refreshLayout.endRefreshing();
				refreshLayout.endLoadingMore();
				// On a refresh the old rows are dropped before the new page is added; on a
				// load-more they stay and the page is appended.
				if (flag == 0) {
					adapter.clear();
				}
				// An empty page ends paging, and the rows already shown stay.
				if (listData.size() <= 0) {
					isHasMore = false;
				}
				adapter.addAll(listData);
			}

			@Override
			public void pareserError(CoreDomain obj, String Comment) {
				helper.restore();

				if (obj != null) {
					// Only code -3 with items already listed stops further paging. All other
					// errors end the refresh indicators.
					if (obj.getCode() == -3) {

						if (adapter.getItemCount() > 0) {
							isHasMore = false;
							helper.restore();
						} else {
							helper.restore();
						}

					}
				}


				// Undoes the increment from onBGARefreshLayoutBeginLoadingMore so that a retry
				// asks for the same page; page 1 from a refresh is left as it is.
				if (flag == 1) {
					currentPage--;
				}
				refreshLayout.endRefreshing();
				refreshLayout.endLoadingMore();

			}
		});
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		currentPage = 1;
		flag = 0;
		initListData();
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		currentPage++;
		flag = 1;
		initListData();
		// Returns the flag as set by the replies handled so far.
		return isHasMore;
	}


}
