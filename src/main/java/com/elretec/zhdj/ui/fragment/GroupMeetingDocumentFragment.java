/*
 * Shows the documents of one group meeting and keeps them up to date. The host passes the meeting
 * details through setDefaultData, possibly before the view exists; they are then kept and applied
 * when initView runs. Applying them loads the document list by meeting id and starts a timer that
 * reloads every 10 seconds while the page is visible and scrolled to the top. Tapping a document
 * downloads it through DownLoadFileDialog and opens the file. Tapping the scan area starts a QR
 * scan, whose result is posted with the meeting id to CUrl.asyncManagerFile.
 */
package com.elretec.zhdj.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshScrollingUtil;
import cn.hugo.android.scanner.CaptureActivity;

import com.elretec.zhdj.adapter.GroupMeetingDocumentListAdapter;
import com.elretec.zhdj.base.DownLoadFileDialog;
import com.elretec.zhdj.entity.GroupMeetingDetailJosn;
import com.elretec.zhdj.entity.GroupMeetingDocumentJson;
import com.elretec.zhdj.ui.CBaseFragment;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj.util.OpenFileUtils;
import org.xutils.view.annotation.ViewInject;
import com.zxg.common.R;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupMeetingDocumentFragment extends  CBaseFragment {

    GroupMeetingDocumentListAdapter adapter;
    @ViewInject(R.id.stickyNavLayout_scorllView)
     RecyclerView listView;
    @ViewInject(com.elretec.zhdj_sjkg.R.id.qr_scan_lay)
    View qr_scan_lay;


    public static GroupMeetingDocumentFragment newInstance() {
        GroupMeetingDocumentFragment fragment = new GroupMeetingDocumentFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.elretec.zhdj_sjkg.R.layout.groupmeeting_detail_document_fragment, container, false);
        getArguments();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private GroupMeetingDetailJosn groupMeetingDetail;
    @Override
    protected void initView() {
        listView.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));
       // Tapping a row downloads the file under the name uploadFile_id.ext, so id 42 with ext pdf
       // becomes "42.pdf". The file is opened once the download completes.
       adapter=new GroupMeetingDocumentListAdapter(context, new GroupMeetingDocumentListAdapter.OnClickListener() {
            @Override
            public void onClick(GroupMeetingDocumentJson data) {
                DownLoadFileDialog  fileDialog= new DownLoadFileDialog(context, "", data.downloadUrl, data.uploadFile_id + "." + data.ext, new DownLoadFileDialog.DownloadCommpleteListener() {

                    @Override
                    public void commplete(File file) {
                        OpenFileUtils.openFile(context,file.getAbsolutePath());
                    }
                });
                fileDialog.show();
            }

           @Override
           public void onDelete(GroupMeetingDocumentJson data) {

           }
       });
        listView.setAdapter(adapter);
        initLoadViewHelper(listView);
        // The scan starts only after the meeting details have arrived, because asyncManagerFile
        // reads groupMeetingDetail.id.
        getView().findViewById(com.elretec.zhdj_sjkg.R.id.qr_scan_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(groupMeetingDetail!=null) {
                    Intent intent = new Intent();
                    intent.setClass(context, CaptureActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Started through the host activity with request code SCANNIN_GREQUEST_CODE
                    // (256), which onActivityResult below checks.
                    getActivity().startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
                }
            }
        });
        // Applies details that arrived before the view was built.
        if (groupMeetingDetail != null) {
            setDefaultData(groupMeetingDetail);
        }
    }

    public void setDefaultData(GroupMeetingDetailJosn data){
        this.groupMeetingDetail =data;
        // 详情可能在本页建好之前就到了：那时只记下，建好时（initView）再填
        if (adapter == null) {
            return;
        }
        // Once the adapter exists, the documents are loaded and the periodic reload is started.
        loadData(data.id+"");
        CommonUtil.null2Boolean(data.isHost);
        intRefreshTimer();

    }

    /**
     * Requests page 1 with pageSize Integer.MAX_VALUE, which asks for every document at once. On
     * success the adapter rows are replaced.
     */
    public void loadData(String groupMeetingId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("groupMeetingId", groupMeetingId);
        params.put("currentPage", "" + 1);
        params.put("pageSize", "" + Integer.MAX_VALUE);
        helper.showLoading("正在加载数据");
        HttpUtil.post(params, CUrl.getGroupMeetingDocumentList, new BaseParser<GroupMeetingDocumentJson>() {

            @Override
            public void pareserAll(CoreDomain coreDomain, List<GroupMeetingDocumentJson> list) {
                helper.restore();
                adapter.clear();
                adapter.addAll(list);
            }


            @Override
            public void pareserError(CoreDomain coreDomain, String Comment) {
                helper.restore();
                // Only error code -3 clears the list. The adapter is empty right after the clear,
                // so the empty view is shown with the server's message. Other errors keep the
                // current rows.
                if(coreDomain!=null&&coreDomain.getCode()==-3) {
                    adapter.clear();
                    if(adapter.getItemCount()>0){
                        helper.restore();
                    }else {
                        helper.showEmpty(Comment, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                initData();
                            }
                        });
                    }
                }
            }

        });
    }

    @Override
    public void initData() {

    }

    /**
     * For a successful scan, the "result" extra is taken as the gid and sent to asyncManagerFile.
     * Cancelled scans and other request codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bundle bundle = null;
        if (requestCode == SCANNIN_GREQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getExtras() != null) {
                    bundle = data.getExtras();
                    String gid=bundle.getString("result");
                    asyncManagerFile(gid);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Posts the scanned gid, the meeting id and modelName mod_file, and shows the server's message
     * either way. groupMeetingDetail must be set; the guard on the scan click makes sure of that.
     */
    void asyncManagerFile(String gid){
        String url= CUrl.asyncManagerFile;
        showProgressDialog("正在扫描....",false);
        Map<String, String> params = new HashMap<String, String>();
        params.put("gid", gid+"");
        params.put("groupMeetingId", groupMeetingDetail.id+"");
        params.put("modelName", "mod_file");
        HttpUtil.post(params, url, new BaseParser<String>() {

            @Override
            public void pareserAll(CoreDomain coreDomain, String data) {
                closeProgressDialog();
                showToastMsg(coreDomain.getMessage());
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String Comment) {
                closeProgressDialog();
                showToastMsg(Comment);
            }

        });
    }


    @Override
    public void onVisableChange(boolean isVisibleToUser) {

    }
    Handler mTimerHandler=new Handler();
    private Runnable mTimerRunnable;
    /**
     * The runnable schedules itself again every 10 seconds (10*1000 ms) no matter what. It reloads
     * only when the page is visible to the user and the list is at its top, so a user who has
     * scrolled down is not interrupted.
     */
    private void intRefreshTimer(){
        mTimerRunnable = new Runnable() {
            @Override
            public void run() {
                if(isUserVisibleHint&&
                        BGARefreshScrollingUtil.isRecyclerViewToTop(listView)){
                    if(groupMeetingDetail!=null) {
                        loadData(groupMeetingDetail.id + "");
                    }
                }
                mTimerHandler.postDelayed(mTimerRunnable,10*1000);
            }
        };
        mTimerHandler.postDelayed(mTimerRunnable,10*1000);

    }

    @Override
    public void onDestroy() {
        mTimerHandler.removeCallbacks(mTimerRunnable);
        super.onDestroy();
    }

    private static final int SCANNIN_GREQUEST_CODE = 256;
}
