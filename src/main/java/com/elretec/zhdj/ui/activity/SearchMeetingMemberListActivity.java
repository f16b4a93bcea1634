/*
 * Shows a search screen for people attending one meeting. Tapping the header operate button hides
 * the keyboard, takes the trimmed text from the search box and posts it to CUrl.searchJoinUser
 * together with the meetingId from the launch intent. A successful reply goes straight into the
 * SignManagerChildListView through setDefaultData, and an error with code -3 empties it with null.
 * setView must run first, because it creates both the input method manager and the loading helper
 * that initListData uses.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretec.zhdj.entity.PartyMemberDetailJson;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj.view.SignManagerChildListView;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;
import core.view.SearchEdt;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会议成员 搜索
 */
public class SearchMeetingMemberListActivity extends CBaseActivity {

    private static final String TAG = SearchMeetingMemberListActivity.class.getSimpleName();

    @ViewInject(R.id.head_operate)
    private ImageView head_operate;
    @ViewInject(R.id.head_goback)
    private ImageView head_goback;
    @ViewInject(R.id.head_title)
    private TextView head_title;// 标题栏操作
    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;

    /**
     * Assigned in setView. initListData dereferences it, so a search must not start before setView
     * has run.
     */
    private InputMethodManager inputMethodManager;

    @ViewInject(R.id.mEtSearch)
    SearchEdt mEtSearch;

    @ViewInject(R.id.signManagerChildListView)
    SignManagerChildListView signManagerChildListView;

    @Override
    protected int getContentView() {
        return R.layout.search_meeting_member_list_activity;
    }

    /**
     * Pass meetingId in the Intent, which initListData reads, so each instance keeps its own id.
     */
    public static void toActivity(Context context, String meetingId) {
        context.startActivity(new Intent(context, SearchMeetingMemberListActivity.class).putExtra("meetingId", meetingId));
    }

    @Override
    public void initData() {

    }

    @Override
    protected void setView() {
        initLoadViewHelper(signManagerChildListView);

        //获取输入法管理器
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        head_goback.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        head_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                // Kept in the query field and also passed on. Because of the trim, a box holding
                // only spaces searches with an empty keyWord.
                query = mEtSearch.getText().toString().trim();
                initListData(query);
            }
        });
    }

    private String query = "";

    protected void initListData(String word) {
        //隐藏键盘
        inputMethodManager.hideSoftInputFromWindow(mEtSearch.getEt_search().getWindowToken(), 0);

        String url = CUrl.searchJoinUser;
        Map<String, String> params = new HashMap<String, String>();
        // The "" + prefix turns a missing meetingId extra into the string "null" instead of
        // putting a null value into the map.
        params.put("id", "" + getIntent().getStringExtra("meetingId"));
        params.put("keyWord", "" + word);

        // Only requests made before the first success show the loading view. Errors leave
        // isFirstLoad true, so the next search shows it again.
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }

        HttpUtil.post(params, url, new BaseParser<PartyMemberDetailJson>() {
            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                helper.restore();
                
                // Only code -3 clears the list. Any other error restores the helper but leaves the
                // previous results on screen.
                if (obj != null && obj.getCode() == -3) {
                    signManagerChildListView.setDefaultData(null);
                }
            }

            @Override
            public void pareserAll(CoreDomain obj, List<PartyMemberDetailJson> list) {
                helper.restore();
                isFirstLoad = false;
                
                signManagerChildListView.setDefaultData(list);
            }
        });
    }

    /**
     * Cleared only in pareserAll.
     */
    private boolean isFirstLoad = true;

}
