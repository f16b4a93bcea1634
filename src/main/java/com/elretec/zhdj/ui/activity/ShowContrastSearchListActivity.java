/*
 * Runs keyword searches over entries, paged in a RecyclerView under a BGARefreshLayout, with a
 * search field, a header search button, a back button and a like action on each row. Both search
 * triggers store the keyword, reset paging and clear the rows, then call initData(String) 200 ms
 * later, which starts the refresh animation. The layout's delegate callbacks then call
 * initListData, which posts type, keyWord, currentPage and, when present, ogid. Responses replace
 * or append rows according to flag. No list request is sent until a search is made or the user
 * pulls the list.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.ShowContrastListAdapter;
import com.elretec.zhdj.entity.ShowContrastLsitJson;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.ui.fragment.ShowContrastListFragment;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;
import core.view.SearchEdt;
import core.view.SearchEdt.SearchListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Searches entries by keyword within the type and ogid handed to toActivity.
 */
public class ShowContrastSearchListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
	private static final String TAG = "ShowContrastSearchListActivity";


	@ViewInject(R.id.head_goback)
	private ImageView head_goback;

	@ViewInject(R.id.head_title)
	private TextView head_title;

	@ViewInject(R.id.head_operate)
	private ImageView head_operate;

	@ViewInject(R.id.listView)
	private RecyclerView listView;

	@ViewInject(R.id.refreshLayout)
	private BGARefreshLayout refreshLayout;

	private ShowContrastListAdapter adapter;

	private int currentPage = 1;
	private int flag = 0;// 0刷新
	// 1加载更多
	private boolean isHasMore = true;
	/**
	 * Set back to true by each new search, so the full-screen loading view appears again for that
	 * search's first page.
	 */
	private boolean isFirstLoad = true;

	@ViewInject(R.id.mEtSearch)
	SearchEdt mEtSearch;
	private InputMethodManager inputMethodManager;

	private String query = "";

	/**
	 * Holds the last submitted keyword. It is sent with every page request and also with each like
	 * request.
	 */
	private String keyWord = "";// 搜索关键字
	private int type;
	private String ogid;
	@ViewInject(R.id.parentGroup)
	ViewGroup parentGroup;

	/**
	 * type and ogid go into intent extras, so each screen keeps its own. A null ogid leaves it out
	 * of the request.
	 */
	public static void toActivity(Context context,int type,String ogid) {
		Intent intent = new Intent(context,ShowContrastSearchListActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("ogid", ogid);
		context.startActivity(intent);
	}



	@Override
	protected void setView() {
		// A missing type extra reads as 0, and ogid is null when the caller passed null.
		type = getIntent().getIntExtra("type", 0);
		ogid = getIntent().getStringExtra("ogid");
		inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

		mEtSearch.setHint("关键字");

		head_operate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftInput();
				keyWord = mEtSearch.getText();
				currentPage = 1;
				flag = 0;
				// Resetting these before the delayed call makes the new search's first page
				// replace the old rows and show the loading view. Clearing the adapter right away
				// leaves the list empty during the 200 ms wait.
				isFirstLoad = true;
				adapter.clear();
				// The request starts 200 ms after the keyboard hide call, on a Handler tied to the
				// main thread where the click runs.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						initData(keyWord);
					}
				}, 200);
			}
		});

		mEtSearch.setSearchListener(new SearchListener() {
			@Override
			public void onSearch(String keyWord1) {
				// Follows the same steps as the header button, except the keyword comes from the
				// listener argument instead of being read from the field.
				keyWord = keyWord1;
				hideSoftInput();
				currentPage = 1;
				flag = 0;
				isFirstLoad = true;
				adapter.clear();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						initData(keyWord);
					}
				}, 200);
			}
		});
		adapter = new ShowContrastListAdapter(context, new ShowContrastListAdapter.OnCallbackListener() {
			@Override
			public void onItemClick(ShowContrastLsitJson data) {
				ShowContrastDetailActivity.toActivity(context,data);
			}

			@Override
			public void onSupport(ShowContrastLsitJson data) {
				addSupport(data);
			}
		});
		listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

		listView.setAdapter(adapter);
		initRefreshLayout(refreshLayout);
		refreshLayout.setDelegate(this);
		initLoadViewHelper(refreshLayout);

		// Hides the keyboard once the screen is built, so the screen opens without it raised.
		hideSoftInput();
	}

	public void initData(String keyWord) {
		// Stores the keyword before starting the refresh, because initListData reads the field
		// rather than a parameter.
		this.keyWord = keyWord;
		refreshLayout.beginRefreshing();
	}
	private void addSupport(final ShowContrastLsitJson data) {
		Map<String, String> params = new HashMap<String, String>();
		 // A null row sends no showContrastId, and its count is not touched afterwards, because
		 // the local update also requires a non-null row.
		 if (data!=null) {
			params.put("showContrastId", data.id + "");
		}
		params.put("keyWord", keyWord + "");
		showProgressDialog("正在点赞", false);
		HttpUtil.post(params, CUrl.supportShowContrast, new BaseParser<String>() {
			@Override
			public void pareserAll(CoreDomain coreDomain, String object) {
				super.pareserAll(coreDomain, object);
				showToastMsg(coreDomain.getMessage());
				closeProgressDialog();
				// The like count is raised by one locally only when both the response body and the
				// row are non-null, and the adapter then redraws that row without a reload.
				if (object!=null&&data!=null) {
					data.setSupport( data.getSupport()+1);
					adapter.onDataChange(data);
				}
			}
			@Override
			public void pareserError(CoreDomain coreDomain, String message) {
				super.pareserError(coreDomain, message);
				closeProgressDialog();
				showToastMsg(message);
			}
		});
	}
	
	protected void hideSoftInput() {
		super.hideSoftKeyboard();
		// After the base class hide, the keyboard is also hidden through the system service, using
		// the search field's window token.
		inputMethodManager.hideSoftInputFromWindow(mEtSearch.getEt_search().getWindowToken(), 0);
	}

	public void setKeyWord(String keyword) {
		this.keyWord = keyword;
	}


	public void initListData() {
		String url = CUrl.getShowContrastList;
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("currentPage", currentPage + "");
		maps.put("type", type + "");
		maps.put("keyWord", keyWord + "");
		// ogid is sent only when non-null, while type is always sent, as 0 if no extra was given.
		if (ogid!=null) {
			maps.put("ogid", ogid + "");
		}

		if (isFirstLoad) {
			helper.showLoading("正在加载数据");
		}
		HttpUtil.post(maps, url, new BaseParser<ShowContrastLsitJson>() {
			@Override
			public void pareserAll(CoreDomain coreDomain, List<ShowContrastLsitJson> datas) {
				helper.restore();
				isFirstLoad = false;
				refreshLayout.endRefreshing();
				refreshLayout.endLoadingMore();

				// A flag of 0 replaces the rows, and a flag of 1 appends the new page.
				if (flag == 0) {
					adapter.clear();
				}
				if (datas.size() <= 0) {
					isHasMore = false;
				}

				adapter.addAll(datas);
			}

			@Override
			public void pareserError(CoreDomain obj, String Comment) {
				helper.restore();
				if (obj != null) {
					if (obj.getCode() == 3) {
						if (adapter.getItemCount() > 0) {
							isHasMore = false;
							helper.restore();
						} else {
							helper.restore();
						}
					}
				}
				// A failed load-more steps currentPage back, for example from 3 to 2, so the next
				// load-more asks for page 3 again.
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
	/**
	 * Builds a list fragment whose arguments hold the given string under the key "type",
	 * unchanged.
	 */
	public static ShowContrastListFragment getInstance(String type){
		ShowContrastListFragment frag = new ShowContrastListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		frag.setArguments(bundle);
		return frag;
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		// The page number is increased before the request. The returned isHasMore tells the layout
		// whether more pages remain, and it stays false once an empty page, or a code-3 error
		// while rows are shown, has been seen.
		currentPage++;
		flag = 1;
		initListData();
		return isHasMore;
	}

	/**
	 * xUtils binds this handler to the back button, and the handler closes the screen.
	 */
	@Event(value = { R.id.head_goback })
	private void onClick(View v) {
		if(v.getId() == R.id.head_goback){
			finish();
		}
	}


	@Override
	protected int getContentView() {
		return R.layout.partymeeting_searchlist_activity;
	}



	/**
	 * Left empty, so nothing loads from here; rows appear only after a search or a
	 * pull-to-refresh.
	 */
	@Override
	public void initData() {

	}
}
