/*
 * Lists the documents attached to one meeting and opens a document when it is tapped. setView
 * reads the meeting id from the intent, sets up the list with its click handling, and creates the
 * load helper; initData then fetches every document for that meeting in one request and replaces
 * the list contents. A tap downloads the file through DownLoadFileDialog and, once the download
 * completes, hands its path to OpenFileUtils.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.PartyMeetingDocumentListAdapter;
import com.elretec.zhdj.base.DownLoadFileDialog;
import com.elretec.zhdj.entity.EXPPartyMeetingDocument;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj.util.OpenFileUtils;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;

import core.adapter.ArrayWapperRecycleAdapter;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学习内容素材
 */
public class PartyStudyMaterialListActivity extends CBaseActivity {


    private ArrayWapperRecycleAdapter adapter;
    private String meetingId;


    /**
     * The meeting id travels as a string extra and becomes the partyMeetingId parameter in
     * initData.
     */
    public static void toActivity(Context context, String meetingId) {
        Intent intent = new Intent(context, PartyStudyMaterialListActivity.class);
        intent.putExtra("meetingId", meetingId);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.party_studymaterial_list_activity;
    }

    @ViewInject(R.id.listView)
    private RecyclerView listView;
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    @ViewInject(R.id.add_partymetting)

    private int currentPage = 1;
    private int flag = 0;
    private boolean isHasMore = true;
    private boolean isFirstLoad=true;
    @Override
    protected void setView() {
        setHeadText("学习内容");
        meetingId = getIntent().getStringExtra("meetingId");

        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        adapter = new PartyMeetingDocumentListAdapter(context, new PartyMeetingDocumentListAdapter.OnClickListener() {
            @Override
            public void onClick(EXPPartyMeetingDocument data) {
                // The local file name is built from the upload id and extension, e.g. id 42 with
                // ext "pdf" gives "42.pdf".
                new DownLoadFileDialog(context, "", data.downloadUrl, data.uploadFile_id + "." + data.ext, new DownLoadFileDialog.DownloadCommpleteListener() {
                    @Override
                    public void commplete(File file) {
                        // Runs only after the download finishes, so the file exists when it is
                        // opened.
                        OpenFileUtils.openFile(context, file.getAbsolutePath());
                    }
                }).show();
            }

            @Override
            public void onDelete(EXPPartyMeetingDocument data) {
            }
        });
        listView.setAdapter(adapter);

        // Creates the helper that initData uses to show the loading and empty states over the
        // list.
        initLoadViewHelper(listView);


    }

    @Override
    public void initData() {
        Map<String, String> param = new HashMap<>();
        param.put("partyMeetingId", meetingId);
        param.put("currentPage", "1");
        // Page 1 with Integer.MAX_VALUE as the page size fetches all documents in a single
        // request.
        param.put("pageSize", Integer.MAX_VALUE + "");

        helper.showLoading("正在加载数据");
        HttpUtil.post(param, CUrl.getPartyMeetingDocumentList, new BaseParser<EXPPartyMeetingDocument>() {
            public void pareserAll(CoreDomain corebase, List<EXPPartyMeetingDocument> list) {
                helper.restore();
                // Clearing before adding makes a reload replace the list instead of appending to
                // it.
                adapter.clear();
                adapter.addAll(list);
            }

            public void pareserError(CoreDomain corebase, String Comment) {
                helper.restore();
                if (corebase != null) {
                    // The empty state with a retry button appears only for response code -3 when
                    // the list has no items; other errors, or a null CoreDomain, just remove the
                    // loading view.
                    if (corebase.getCode() == -3) {
                        if (adapter.getItemCount() > 0) {
                            helper.restore();
                        } else {
                            helper.showEmpty(Comment, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Retrying simply runs the whole load again with the same
                                    // meeting id.
                                    initData();
                                }
                            });
                        }
                    }
                }
            }
        });


    }
}
