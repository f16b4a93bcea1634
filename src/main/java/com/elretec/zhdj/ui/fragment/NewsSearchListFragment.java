/*
 * Shows a search page with two tappable lists: hot search terms fetched from the server and a
 * locally stored search history. Tapping an item in either list hands its name to the hosting
 * NewsSearchListActivity, which runs the search. initView builds both adapters and the
 * clear-history button. initData fills the history from the SearchRecord table and posts a request
 * for the hot terms. The clear button is shown only while the history has entries.
 */
package com.elretec.zhdj.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.adapter.NewsHistorySearchListAdapter;
import com.elretec.zhdj.adapter.NewsHotSearchListAdapter;
import com.elretec.zhdj.table.SearchRecord;
import com.elretec.zhdj.ui.CBaseFragment;
import com.elretec.zhdj.ui.activity.NewsSearchListActivity;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;
import core.view.GridRadioGroup;
import core.windget.ExGridView;

import java.util.HashMap;
import java.util.List;

public class NewsSearchListFragment extends CBaseFragment {


    @ViewInject(R.id.hot_recyclerView)
    GridRadioGroup hot_recyclerView;

    @ViewInject(R.id.tv_clear_his)
    TextView tv_clear_his;

    NewsHotSearchListAdapter adapter;
    NewsHistorySearchListAdapter historyAdapter;

    @ViewInject(R.id.his_gridview)
    ExGridView his_gridview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment = inflater.inflate(R.layout.news_search_fragment, container, false);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast assumes this fragment is hosted by NewsSearchListActivity; any other host makes
        // it throw ClassCastException.
        newsSearchListActivity = (NewsSearchListActivity) getActivity();
    }

    NewsSearchListActivity newsSearchListActivity;

    public static NewsSearchListFragment getInstance() {
        return new NewsSearchListFragment();
    }

    @Override
    protected void initView() {
        // Hot terms and history entries share one path: the record's name becomes the query passed
        // to the activity.
        adapter = new NewsHotSearchListAdapter(context, new NewsHotSearchListAdapter.OnClickListener() {
            @Override
            public void onClick(SearchRecord data) {

                // The activity reference is set only in onActivityCreated, so a tap before that is
                // dropped instead of causing a null dereference.
                if (newsSearchListActivity != null) {
                    newsSearchListActivity.onSearchNews(data.getName());
                }

            }
        });


        hot_recyclerView.setAdapter(adapter);

        historyAdapter = new NewsHistorySearchListAdapter(context, new NewsHistorySearchListAdapter.OnClickListener() {
            @Override
            public void onClick(SearchRecord data) {

                if (newsSearchListActivity != null) {
                    newsSearchListActivity.onSearchNews(data.getName());
                }

            }
        });


        his_gridview.setAdapter(historyAdapter);


        tv_clear_his.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Reloading right after the delete empties the grid, and loadHisory then hides
                // this button because the count is zero.
                SearchRecord.deleteAll();//清除以前的数据
                loadHisory();//刷新列表
            }
        });


    }


    @Override
    public void initData() {

        // History comes from local storage, so it is shown without waiting for the network request
        // below.
        loadHisory();
        HashMap<String, String> map = new HashMap<>();
        String  url=CUrl.getSearchHotList;
        // An empty parameter map is sent. Only a successful response changes the UI, by appending
        // the parsed terms; the three error callbacks leave the hot list untouched.
        HttpUtil.post(map, url, new BaseParser<SearchRecord>() {

            @Override
            public void pareserAll(CoreDomain data, List<SearchRecord> all) {

                adapter.addAll(all);

            }

            @Override
            public void pareserError(CoreDomain data, String message) {
            }

            @Override
            public void pareserNetWorkError(String message) {
            }

            @Override
            public void pareserSystemError(String message) {
            }
        });
    }

    /**
     * Rebuilds the history from scratch, clearing before adding, so repeated calls do not
     * duplicate entries. It depends on initView having created historyAdapter and on tv_clear_his
     * having been injected.
     */
    public void loadHisory() {
        historyAdapter.clear();
        historyAdapter.addAll(SearchRecord.getAll());
        if (historyAdapter.getCount() <= 0) {
            tv_clear_his.setVisibility(View.GONE);
        } else {
            tv_clear_his.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onVisableChange(boolean visable) {

    }

}
