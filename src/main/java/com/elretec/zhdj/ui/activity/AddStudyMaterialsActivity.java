/*
 * Shows the study materials already attached to a meeting and lets the user submit a new selection
 * of articles and URLs for it. The meeting id comes in through the launch intent and is read in
 * setView; initData depends on it being set first, because it posts that id to load the current
 * materials into SelectArticleAndUrlView. The submit button reads the view's article ids and URL
 * string back and posts them under the same meeting id. Both requests show a progress dialog that
 * each callback closes; the activity only finishes after a successful submit.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elretec.zhdj.entity.PartyStudyMaterials;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj.view.SelectArticleAndUrlView;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加学习内容
 */
public class AddStudyMaterialsActivity extends CBaseActivity {
    @ViewInject(R.id.head_goback)
    protected ImageView head_goback;
    @ViewInject(R.id.head_title)
    protected TextView head_title;
    @ViewInject(R.id.head_operate)
    protected ImageView head_operate;
    @ViewInject(R.id.selectArticleAndUrlView)
    SelectArticleAndUrlView selectArticleAndUrlView;

    /**
     * meetingId comes from the launch intent; each instance keeps its own.
     */
    private String meetingId;

    public static void toActivity(Context context, String id) {
        context.startActivity(new Intent(context, AddStudyMaterialsActivity.class).putExtra("meetingId", id));
    }

    @Override
    protected int getContentView() {
        return R.layout.add_studymaterials_activity;
    }

    @Override
    protected void setView() {
        // Without a "meetingId" extra this stays null, and the null is still put into the
        // parameter map for both requests.
        meetingId = getIntent().getStringExtra("meetingId");
        head_title.setText("添加学习内容");
        head_operate.setVisibility(View.INVISIBLE);
    }

    @Override
    public void initData() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("id", meetingId);
        showProgressDialog("正在加载数据", false);
        HttpUtil.post(param, CUrl.getPartyStudyMaterials, new BaseParser<PartyStudyMaterials>() {
            @Override
            public void pareserError(CoreDomain obj, String msg) {
                closeProgressDialog();
                // Concatenating with "" means a null message is shown as the text "null" rather
                // than throwing.
                showToastMsg("" + msg);
            }

            @Override
            public void pareserAll(CoreDomain core, PartyStudyMaterials object) {
                closeProgressDialog();
                // Articles are only pushed into the view when the list is non-empty, so an empty
                // response leaves the view's existing articles as they are.
                if (object.getArticles().size() > 0) {
                    selectArticleAndUrlView.setArticles(object.getArticles());
                }
                // The URL list is checked for null as well as size, then serialized with fastjson
                // into the single string form that setUrlStr accepts.
                if (object.getUrlsJson() != null && object.getUrlsJson().size() > 0) {
                    selectArticleAndUrlView.setUrlStr(JSON.toJSONString(object.getUrlsJson()));
                }
            }
        });
    }

    @Event({R.id.head_goback, R.id.btn_sign_in})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_goback:
                finish();
                break;
            case R.id.btn_sign_in:
                doSubmmit();
                break;
        }
    }

    /**
     * The load request sends the meeting id as "id", but this request sends it as "partyId". On
     * error the dialog closes and a toast appears, but the activity stays open so the user can
     * retry.
     */
    private void doSubmmit() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("partyId", meetingId);
        param.put("articleIds", selectArticleAndUrlView.getArticleIds());
        param.put("urls", selectArticleAndUrlView.getUrlStr());
        showProgressDialog("正在提交数据", false);
        HttpUtil.post(param, CUrl.perfectStudyMaterials, new BaseParser<String>() {
            @Override
            public void pareserError(CoreDomain obj, String msg) {
                closeProgressDialog();
                showToastMsg("" + msg);
            }

            @Override
            public void pareserAll(CoreDomain core, String object) {
                closeProgressDialog();
                finish();
            }
        });
    }
}
