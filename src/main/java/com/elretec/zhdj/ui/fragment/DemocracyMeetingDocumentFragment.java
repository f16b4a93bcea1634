/*
 * Lists the documents of one democracy meeting and, on a tap, downloads the chosen file and opens
 * it with a matching app. The host passes the meeting detail to setDefaultData. Until initView has
 * built the adapter, the detail is only stored, and initView then triggers the load. loadData
 * clears the list, posts one request for every document of the meeting, and either fills the
 * adapter or shows the helper's empty state. The shared layout's scan-to-upload area is hidden.
 */
package com.elretec.zhdj.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elretec.zhdj.adapter.DemocracyMeetingDocumentListAdapter;
import com.elretec.zhdj.base.DownLoadFileDialog;
import com.elretec.zhdj.entity.DemocracyMeetingDetailJosn;
import com.elretec.zhdj.entity.DemocracyMeetingDocumentJson;
import com.elretec.zhdj.ui.CBaseFragment;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj.util.OpenFileUtils;
import org.xutils.view.annotation.ViewInject;
import com.zxg.common.R;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 民主评议会详情的“会议资料”页：资料列表，点击下载后打开。与组织生活会的资料页相同，但没有扫码上传。
 */
public class DemocracyMeetingDocumentFragment extends CBaseFragment {

    /**
     * Stays null until initView runs, so setDefaultData uses it to tell whether the page is built
     * yet.
     */
    DemocracyMeetingDocumentListAdapter adapter;
    @ViewInject(R.id.stickyNavLayout_scorllView)
    RecyclerView listView;
    @ViewInject(com.elretec.zhdj_sjkg.R.id.qr_scan_lay)
    View qr_scan_lay;

    public static DemocracyMeetingDocumentFragment newInstance() {
        DemocracyMeetingDocumentFragment fragment = new DemocracyMeetingDocumentFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.elretec.zhdj_sjkg.R.layout.groupmeeting_detail_document_fragment, container, false);
    }

    @Override
    protected void initView() {
        // The layout is shared with the meeting page that offers scan-to-upload; this page hides
        // that area.
        qr_scan_lay.setVisibility(View.GONE);
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        adapter = new DemocracyMeetingDocumentListAdapter(context, new DemocracyMeetingDocumentListAdapter.OnClickListener() {
            @Override
            public void onClick(DemocracyMeetingDocumentJson data) {
                // The saved file name is built from the upload id and extension. For example,
                // uploadFile_id 42 with ext "pdf" gives "42.pdf". The dialog title is empty.
                DownLoadFileDialog fileDialog = new DownLoadFileDialog(context, "", data.downloadUrl, data.uploadFile_id + "." + data.ext, new DownLoadFileDialog.DownloadCommpleteListener() {

                    @Override
                    public void commplete(File file) {
                        // Runs after the download completes and hands the saved path to the system
                        // viewer chosen by file extension.
                        OpenFileUtils.openFile(context, file.getAbsolutePath());
                    }
                });
                fileDialog.show();
            }

            @Override
            public void onDelete(DemocracyMeetingDocumentJson data) {

            }
        });
        listView.setAdapter(adapter);
        // Must run before loadData, because loadData uses helper to show the loading and empty
        // states.
        initLoadViewHelper(listView);
        // Replays a detail that arrived before the view existed.
        if (democracyMeetingDetail != null) {
            setDefaultData(democracyMeetingDetail);
        }
    }

    private DemocracyMeetingDetailJosn democracyMeetingDetail;

    /**
     * 详情可能在本页建好之前就到了：那时只记下，建好时（initView）再取资料。
     */
    public void setDefaultData(DemocracyMeetingDetailJosn data) {
        democracyMeetingDetail = data;
        if (adapter != null) {
            // The numeric meeting id is sent as text, e.g. 7 becomes "7".
            loadData(data.id + "");
        }
    }

    public void loadData(String democracyMeetingId) {
        // Clears rows from a previously shown meeting while the new request is pending.
        adapter.clear();
        Map<String, String> params = new HashMap<String, String>();
        params.put("democracyMeetingId", democracyMeetingId);
        // Requesting page 1 with a page size of Integer.MAX_VALUE fetches the whole list in one
        // response.
        params.put("currentPage", "" + 1);
        params.put("pageSize", "" + Integer.MAX_VALUE);
        helper.showLoading("正在加载数据");
        HttpUtil.post(params, CUrl.getDemocracyMeetingDocumentList, new BaseParser<DemocracyMeetingDocumentJson>() {

            @Override
            public void pareserAll(CoreDomain coreDomain, List<DemocracyMeetingDocumentJson> list) {
                helper.restore();
                // Cleared again so the response replaces the list instead of adding to it.
                adapter.clear();
                adapter.addAll(list);
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String comment) {
                helper.restore();
                // The empty state is skipped only when the server returns code -3 and the list
                // already has rows. Network and system errors pass a null domain, so they always
                // show it.
                if (coreDomain == null || coreDomain.getCode() != -3 || adapter.getItemCount() <= 0) {
                    helper.showEmpty(comment, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            initData();
                        }
                    });
                }
            }

            @Override
            public void pareserNetWorkError(String msg) {
                // Network failures take the same path as server errors, with no domain and the
                // failure text as the message.
                pareserError(null, msg);
            }

            @Override
            public void pareserSystemError(String msg) {
                pareserError(null, msg);
            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    public void onVisableChange(boolean isVisibleToUser) {

    }
}
