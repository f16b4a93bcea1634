/*
 * Shows one party branch's profile: decoded HTML description, credit lines, a member list and a
 * grid of certificate images. setView stores the branch id from the launch Intent, and initData
 * posts that id to fetch the details. The load helper covers the scroll view while the request
 * runs, then either shows the content or offers a retry with the server's message.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elretec.zhdj.entity.OrganizationDetailJson;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj.view.NineGridlayout;
import com.elretec.zhdj.view.OrganizationMemberListView;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrganizationDetailActivity extends CBaseActivity {

    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    private final static int SCANNIN_GREQUEST_CODE = 1;
    @ViewInject(com.zxg.common.R.id.scrollView)
    ScrollView scrollView;
    @ViewInject(R.id.organizationMemberListView)
    OrganizationMemberListView organizationMemberListView;
    @ViewInject(R.id.description)
    TextView description;
    @ViewInject(R.id.credit)
    TextView credit;
    @ViewInject(R.id.photos)
    NineGridlayout photos;
    /**
     * Passed by toActivity as an extra; each instance keeps its own.
     */
    private String organizationId;

    public static void toActivity(Context context, String organizationId) {
        Intent intent = new Intent(context, OrganizationDetailActivity.class);
        intent.putExtra("organizationId", organizationId);
        context.startActivity(intent);
    }

    @Override
    protected void setView() {
        // initData sends this id, so it has to be read here before the fetch.
        organizationId = getIntent().getStringExtra("organizationId");
        setHeadText("支部风采");
        // Ties loading, retry and restore states to the scroll view; the helper calls in initData
        // depend on this setup.
        initLoadViewHelper(scrollView);

    }

    @Override
    public void initData() {
        String url = CUrl.getOrganizationDetail;
        Map<String, String> params = new HashMap<>();
        // A missing id is sent as the text "null", because of the "" concatenation.
        params.put("id", "" + organizationId);
        helper.showLoading("正在加载数据");
        HttpUtil.post(params, url, new BaseParser<OrganizationDetailJson>() {

            @Override
            public void pareserAll(CoreDomain coreDomain, OrganizationDetailJson obj) {
                setData(obj);
                // The content is filled in before the loading overlay is removed, so the view
                // never appears with empty fields.
                helper.restore();
            }

            @Override
            public void pareserError(CoreDomain obj, String comment) {
                // On failure the fetched views stay empty and the retry state shows the server
                // comment.
                helper.showRetry(comment, null);
            }
        });
    }

    private void setData(OrganizationDetailJson obj) {
        // The description is decoded twice. The first pass turns escaped entities into markup and
        // the second renders it, e.g. "&lt;b&gt;x&lt;/b&gt;" → "<b>x</b>" → x. The + "" then makes
        // it a plain String.
        description.setText(Html.fromHtml(Html.fromHtml(obj.description).toString()) + "");
        // Each comma starts a new line, so "A,B" is shown as A and B on two lines.
        credit.setText(obj.credit.replaceAll(",", "\n") + "");
        // The member list view gets the branch id and member total as strings and does its own
        // loading from them.
        organizationMemberListView.intData("" + obj.id, "" + obj.totalCount);
        List<String> degreeImage=obj.certificateImage;
        // Certificate images go into the nine-grid, with 200 and 200 passed as the image size.
        photos.setImgs(degreeImage,200,200);
    }

    @Override
    protected int getContentView() {
        return R.layout.organization_detail_activity;
    }

    @Event(value = {R.id.add_score})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_score:
                break;
        }
    }
}
