/*
 * Loads one report's details by the id passed in the intent and shows them, with an image grid and
 * a second grid of replies. toActivity stores the id, setView reads it back and wires the adapters
 * and click handlers, and initData starts the single detail request. On success, the response is
 * kept in orgReportDetail, setData fills the text views and images, and initListData then fills
 * the reply grid from the same object. The two navigation taps depend on orgReportDetail, so they
 * only show a toast until the response has arrived.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.ImageListRecycleAdapter;
import com.elretec.zhdj.adapter.OrgReportReplyListAdapter;
import com.elretec.zhdj.entity.EXPOrgReportDetail;
import com.elretec.zhdj.entity.EXPOrgReportReply;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.ui.dialog.SeePhotoDialog;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;
import core.windget.ExGridView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Function:任务详情
 */
public class OrgReportDetailActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.user_name)
    TextView user_name;
    @ViewInject(R.id.user_org_name)
    TextView user_org_name;
    @ViewInject(R.id.reportOrgCount)
    TextView reportOrgCount;
    @ViewInject(R.id.reportOrgCount_lay)
    View reportOrgCount_lay;
    @ViewInject(R.id.content)
    TextView content;
    @ViewInject(R.id.reportImages_GridView)
    ExGridView reportImages_GridView;

    @ViewInject(R.id.to_reportOrg)
    View to_reportOrg;

    @ViewInject(R.id.listView)
    ExGridView listView;
    OrgReportReplyListAdapter replyListAdapter;
    ImageListRecycleAdapter contentImageListAdapter;


    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;


    private int currentPage = 1;
    private int flag = 0;
    private boolean isHasMore = false;
    /**
     * Read from the "reportId" extra in setView and posted as the request parameter; it is null
     * when the activity was started without that extra.
     */
    private String reportId;

    /**
     * Stays null until the detail request succeeds; the click handlers and the delayed reply fill
     * both read it.
     */
    private EXPOrgReportDetail orgReportDetail;


    /**
     * The extra key here must match the one setView reads back.
     */
    public static void toActivity(Context context, String reportId) {
        Intent intent = new Intent(context, OrgReportDetailActivity.class);
        intent.putExtra("reportId", reportId);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.orgreport_detail_activity;
    }

    @Override
    protected void setView() {
        reportId = getIntent().getStringExtra("reportId");
        setHeadText("任务详情");


        // Tapping a reply does nothing.
        replyListAdapter = new OrgReportReplyListAdapter(context, new OrgReportReplyListAdapter.OnClickListener() {
            @Override
            public void onClick(EXPOrgReportReply data) {

            }
        });

        // Tapping an image opens the photo viewer with the whole image list, positioned on the
        // tapped image.
        contentImageListAdapter = new ImageListRecycleAdapter(context, new ImageListRecycleAdapter.OnClickListener() {
            @Override
            public void onClick(String currentImage, List<String> images) {
                new SeePhotoDialog(context, images, currentImage).show();
            }
        });
        reportImages_GridView.setAdapter(contentImageListAdapter);

        listView.setAdapter(replyListAdapter);

        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        // Pull-down is turned off because the reply list comes only from the detail response, not
        // from a paged request.
        refreshLayout.setPullDownRefreshEnable(false);
        initLoadViewHelper(refreshLayout);


        // Passes the organization list already contained in the loaded detail, so the next screen
        // needs no request of its own.
        reportOrgCount_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orgReportDetail != null) {
                    OrgReportOrganizationListActivity.toActivity(context, orgReportDetail.reportOrgs);
                } else {
                    showToastMsg("数据未加载完成,请重新打开");
                }
            }
        });

        // Uses the id from the loaded detail rather than the reportId extra, so it waits for the
        // response like the handler above.
        to_reportOrg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orgReportDetail != null) {
                    OrgReportMyOrganizationListActivity.toActivity(context, orgReportDetail.id);
                } else {
                    showToastMsg("数据未加载完成,请重新打开");
                }
            }
        });


    }


    @Override
    public void initData() {
        getOrgReportDetail();
    }

    /**
     * Fills the replies from the cached detail, not from the network. After 200 ms it ends both
     * refresh indicators and replaces the adapter contents. It dereferences orgReportDetail when
     * the task runs, so it expects the detail to be loaded.
     */
    protected void initListData() {
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();

                replyListAdapter.clear();
                replyListAdapter.addAll(orgReportDetail.replys);
            }
        }, 200);
    }


    /**
     * Every one of the four callbacks closes the progress dialog. Only the success path stores
     * data, so on a system, network or server error the screen stays empty and both taps keep
     * showing the toast.
     */
    protected void getOrgReportDetail() {
        String Url = CUrl.getOrgReportDetail;
        showProgressDialog("正在加载，请稍等", true);

        Map<String, String> map = new HashMap<>();
        map.put("reportId", reportId);
        HttpUtil.post(map, Url, new BaseParser<EXPOrgReportDetail>() {
            @Override
            public void pareserSystemError(String message) {
                closeProgressDialog();
            }

            @Override
            public void pareserNetWorkError(String message) {
                closeProgressDialog();
            }

            @Override
            public void pareserAll(CoreDomain coreDomain, EXPOrgReportDetail orgReportDetail) {
                closeProgressDialog();
                // The qualified this is needed because the callback parameter has the same name as
                // the field.
                OrgReportDetailActivity.this.orgReportDetail = orgReportDetail;
                setData(orgReportDetail);
                // The field is assigned before this call, so the delayed task sees the loaded
                // detail.
                initListData();
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                closeProgressDialog();
            }
        });
    }

    public void setData(EXPOrgReportDetail data) {

        // Concatenating with "" turns any value into text; a null field is shown as the word null.
        title.setText("" + data.title);
        user_name.setText("" + data.user_name);
        user_org_name.setText("" + data.user_org_name);
        reportOrgCount.setText("" + data.reportOrgCount);
        reportOrgCount.setText("" + data.reportOrgCount);
        content.setText("" + data.content);

        // Clearing first keeps a second load from doubling the images; a null image list leaves
        // the grid empty.
        contentImageListAdapter.clear();
        if (data.reportImages != null) {
            contentImageListAdapter.addAll(data.reportImages);
        }

    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Resets the paging fields and reapplies the cached replies; no new request is sent.
        currentPage = 1;
        flag = 0;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // isHasMore starts false and nothing in this class changes it.
        return isHasMore;
    }

}
