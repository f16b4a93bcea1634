/*
 * Lists the documents attached to one party meeting, lets the user download and open them, and
 * posts a scanned code to the server together with the meeting. newInstance stores meetingId in
 * the arguments, initView reads it and builds the list, and initData loads every document in one
 * request through loadData. Load failures are shown through the loading and empty-state helper
 * with a retry that reruns initData. A scan result arriving in onActivityResult is sent by
 * asyncManagerFile along with the current meetingId.
 */
package com.elretec.zhdj.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elretec.zhdj.adapter.PartyMeetingDocumentListAdapter;
import com.elretec.zhdj.base.DownLoadFileDialog;
import com.elretec.zhdj.entity.EXPPartyMeetingDocument;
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

public class PartyMeetingDocumentFragment extends CBaseFragment {
    /**
     * Request code checked in onActivityResult; only a result with this code and RESULT_OK is
     * treated as a scan.
     */
    private static final int SCANNIN_GREQUEST_CODE = 256;
    @ViewInject(R.id.stickyNavLayout_scorllView)
    RecyclerView listView;
    PartyMeetingDocumentListAdapter adapter;

    private String meetingId;
    @ViewInject(com.elretec.zhdj_sjkg.R.id.qr_scan_lay)
    View qr_scan_lay;

    public static PartyMeetingDocumentFragment newInstance(String meetingId) {
        PartyMeetingDocumentFragment fragment = new PartyMeetingDocumentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("meetingId", meetingId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.elretec.zhdj_sjkg.R.layout.partymeeting_document_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void initView() {
        // meetingId is read here from the arguments written by newInstance. It must be set before
        // initData, which sends it.
        meetingId = getArguments().getString("meetingId");

        listView.setLayoutManager(new LinearLayoutManager(context, 1, false));
        adapter = new PartyMeetingDocumentListAdapter(context, new PartyMeetingDocumentListAdapter.OnClickListener() {
            @Override
            public void onClick(EXPPartyMeetingDocument data) {
                // The saved name is the upload id joined to the extension, e.g. id 42 with ext
                // "pdf" gives "42.pdf". Once the dialog reports the download as complete, the file
                // is opened from its absolute path.
                DownLoadFileDialog downLoadFileDialog = new DownLoadFileDialog(context, "", data.downloadUrl, data.uploadFile_id + "." + data.ext, new DownLoadFileDialog.DownloadCommpleteListener() {
                    @Override
                    public void commplete(File file) {
                        OpenFileUtils.openFile(context, file.getAbsolutePath());
                    }
                });
                downLoadFileDialog.show();
            }

            @Override
            public void onDelete(EXPPartyMeetingDocument data) {
            }
        });
        listView.setAdapter(adapter);

        // loadData drives helper for its loading and empty states, and that helper is tied to the
        // list here.
        initLoadViewHelper(listView);
    }

    @Override
    public void initData() {
        loadData("" + meetingId);
    }


    public void loadData(String partyMeetingId) {
        // The list is emptied before the request, so while it runs no documents from an earlier
        // load remain on screen.
        adapter.clear();
        String url = CUrl.getPartyMeetingDocumentList;

        Map params = new HashMap();
        params.put("partyMeetingId", partyMeetingId);
        // One page with Integer.MAX_VALUE as its size, sent as "2147483647", asks for all
        // documents at once, so this list has no paging.
        params.put("currentPage", "" + 1);
        params.put("pageSize", "" + Integer.MAX_VALUE);

        helper.showLoading("正在加载数据");
        HttpUtil.post(params, url, new BaseParser<EXPPartyMeetingDocument>() {
            @Override
            public void pareserAll(CoreDomain CoreDomain, List<EXPPartyMeetingDocument> data) {
                helper.restore();
                adapter.clear();
                adapter.addAll(data);
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                helper.restore();
                // With no CoreDomain, or with any code other than -3, the message is shown with a
                // retry.
                if (obj == null || obj.getCode() != -3) {
                    helper.showEmpty(Comment, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            initData();
                        }
                    });
                    return;
                }

                // Code -3 keeps any items already listed and shows the message with a retry only
                // when the list is empty.
                if (obj.getCode() == -3) {
                    if (adapter.getItemCount() > 0) {
                        helper.restore();
                    } else {
                        helper.showEmpty(Comment, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                initData();
                            }
                        });
                    }
                }
            }

            @Override
            public void pareserNetWorkError(String msg) {
                // Network and system failures carry no CoreDomain. Passing null routes them into
                // the message-with-retry branch of pareserError.
                pareserError(null, msg);
            }

            @Override
            public void pareserSystemError(String msg) {
                pareserError(null, msg);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SCANNIN_GREQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // A missing intent or missing extras is ignored. The scanned text is read from the
            // "result" extra.
            if (data != null && data.getExtras() != null) {
                Bundle bundle = data.getExtras();
                //显示扫描到的内容
                String code = bundle.getString("result");
                asyncManagerFile(code);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    void asyncManagerFile(String gid) {
        String url = CUrl.asyncManagerFile;
        showProgressDialog("正在扫描....", false);
        Map params = new HashMap();
        // The server gets the scanned code as gid, the current meeting id and the fixed model name
        // "mod_file". Either outcome closes the progress dialog and toasts a message. On success
        // the toast shows the server's own message rather than the returned string, and the
        // document list is not reloaded.
        params.put("gid", "" + gid);
        params.put("partyMeetingId", "" + meetingId);
        params.put("modelName", "mod_file");

        HttpUtil.post(params, url, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, String t) {
                closeProgressDialog();
                showToastMsg(coreDomain.getMessage());
            }

            @Override
            public void pareserError(CoreDomain obj, String msg) {
                closeProgressDialog();
                showToastMsg(msg);
            }

        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onVisableChange(boolean arg0) {

    }

}
