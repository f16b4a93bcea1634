/*
 * Shows one meeting to a participating member and lets them act on it. toActivity passes a list
 * entry, setView reads it and sets the fixed menu labels, and initData posts its id to the detail
 * endpoint. setData then fills the views and stores the detail in data, which the menu actions
 * need and which stays null until a load succeeds. Signing in goes through the camera permission
 * dispatcher, the scanner activity, onActivityResult and signPartyMeeting, which reloads the
 * detail on success. Cancelling or finishing a meeting asks for confirmation, posts the meeting
 * id, and closes the page on success.
 */
package com.elretec.zhdj.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.hugo.android.scanner.CaptureActivity;

import com.elretec.zhdj.adapter.PartyMeetingListAdapter;
import com.elretec.zhdj.entity.PartyMeetingDetailJson;
import com.elretec.zhdj.entity.PartyMeetingLsitJson;
import com.elretec.zhdj.tools.SpannableStringBuilderTools;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.ui.dialog.ApplyPartyMeetingStudyDialog;
import com.elretec.zhdj.ui.dialog.WriteLeaveNoteDialog;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj.view.PartyMeetingMenuView;
import com.elretec.zhdj.view.PartyMemberListView;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * PermissionsDispatcher generates PartyMeetingUserActivityPermissionsDispatcher from this
 * annotation; it runs showCamera when the camera permission is granted and onCameraDenied when it
 * is refused.
 */
@RuntimePermissions
public class PartyMeetingUserActivity extends CBaseActivity {
    @Override
    protected int getContentView() {
        return R.layout.partymeeting_my_activity;
    }

    /**
     * Formats the meeting start time in setData, e.g. a start on 5 March at 14:30 shows as
     * yyyy/03/05 14:30:00 in the chosen year.
     */
    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.typeName)
    TextView typeName;
    @ViewInject(R.id.status)
    TextView status;
    @ViewInject(R.id.partyMemberListView)
    PartyMemberListView partyMemberListView;
    @ViewInject(R.id.address)
    TextView address;
    @ViewInject(R.id.createUser)
    TextView createUser;
    @ViewInject(R.id.host)
    TextView host;
    @ViewInject(R.id.createOg)
    TextView createOg;
    @ViewInject(R.id.startTime)
    TextView startTime;
    @ViewInject(R.id.menu1)
    PartyMeetingMenuView menu1;
    @ViewInject(R.id.menu2)
    PartyMeetingMenuView menu2;
    @ViewInject(R.id.menu3)
    PartyMeetingMenuView menu3;
    @ViewInject(R.id.menu4)
    PartyMeetingMenuView menu4;
    @ViewInject(R.id.menu5)
    PartyMeetingMenuView menu5;
    /**
     * Request code given to the scanner in showCamera and matched in onActivityResult, so that
     * only results from that scan start a sign-in.
     */
    private static final int SCANNIN_GREQUEST_CODE = 1;
    Boolean permissionCam = false;
    /**
     * Full meeting detail from the last successful load; null until setData runs, and the click
     * handlers check it before using its id.
     */
    private PartyMeetingDetailJson data;
    /**
     * Entry passed in by toActivity; only its id is used, to request the full detail.
     */
    private PartyMeetingLsitJson partyMeetingLsitJson;
    @ViewInject(R.id.cancle_lay)
    View cancle_lay;
    @ViewInject(R.id.cancle_btn)
    Button cancle_btn;
    @ViewInject(R.id.aginStudy_lay)
    View aginStudy_lay;
    @ViewInject(R.id.userStatus)
    TextView userStatus;
    @ViewInject(R.id.aginStudy_status)
    TextView aginStudy_status;
    @ViewInject(R.id.info)
    TextView info;
    @ViewInject(R.id.modify_tv)
    TextView modify_tv;

    /**
     * Puts the list entry under the "data" extra, which setView reads back; opening this activity
     * without that extra leaves getExtras null and setView fails.
     */
    public static void toActivity(Activity context, PartyMeetingLsitJson data) {
        Intent intent = new Intent(context, PartyMeetingUserActivity.class);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    @Override
    protected void setView() {
        // Must run before initData, which reads the id from this entry.
        partyMeetingLsitJson = (PartyMeetingLsitJson) getIntent().getExtras().get("data");
        setHeadText("三会一课");
        cancle_btn.setVisibility(View.GONE);
        info.setVisibility(View.GONE);
        menu1.intView("会议资料", R.drawable.partymeeting_xxnr_icon);
        menu2.intView("扫描签到", R.drawable.partymeeting_sys_icon);
        menu2.setTextColor(Color.parseColor("#2cae71"));
        menu3.intView("请假", R.drawable.partymeeting_qj_icon);
        menu4.intView("心得笔记", R.drawable.partymeeting_xxd_icon);
        menu5.intView("会议总结", R.drawable.icon_partymeetng_zongjie);
        modify_tv.setVisibility(View.GONE);
        aginStudy_lay.setVisibility(View.GONE);
    }

    @Override
    public void initData() {


        // Loads the meeting detail for the id from the list entry, with a progress dialog that
        // cannot be dismissed until the request ends.
        String getPartyMeetingDetail = CUrl.getPartyMeetingDetail;
        Map param = new HashMap();
        param.put("id", partyMeetingLsitJson.id + "");
        showProgressDialog("正在加载数据", false);
        HttpUtil.post(param, getPartyMeetingDetail, new BaseParser<PartyMeetingDetailJson>() {

            @Override
            public void pareserAll(CoreDomain corebase, PartyMeetingDetailJson obj) {
                setData(obj);
                closeProgressDialog();
            }

            @Override
            public void pareserError(CoreDomain corebase, String Comment) {
                showToastMsg(Comment);
                closeProgressDialog();
                // A CoreDomain in the error means the request was answered, so the page closes;
                // when it is null the page stays open with empty fields.
                if (corebase != null) {
                    finish();
                }
            }
        });


    }

    /**
     * Fills every view from the detail, and also keeps it in the data field so that the menu
     * actions can use its id, summaryId and flags.
     */
    private void setData(PartyMeetingDetailJson data) {
        this.data = data;
        // Concatenating with an empty string keeps setText from receiving null; a null field shows
        // as the text "null".
        title.setText("" + data.title);
        address.setText("" + data.address);
        createUser.setText("" + data.createUser);
        host.setText("" + data.host);
        createOg.setText("" + data.createOg);
        // Null type or status values are turned into ints by null2Int before the label lookups.
        typeName.setText(SpannableStringBuilderTools.getTypeName(CommonUtil.null2Int(data.type)));
        Date used = data.startTime;
        if(used!=null){
            startTime.setText(formateDate.format(used));
        }else{
            startTime.setText("");
        }
        status.setText(PartyMeetingListAdapter.getStatus(CommonUtil.null2Int(data.status)));
        // Hands the meeting id and member count, both as strings, to the member list view so that
        // it can load its own content.
        partyMemberListView.intData(data.id + "", data.totalCount + "");
        if (data.isSign) {
            userStatus.setText("已签到");
        } else {
            userStatus.setText("未签到");
        }
        // The cancel layout appears when the user may either cancel or finish; which of the two
        // actions runs is decided later in cancleOrFinish.
        if (data.canCancle || data.canFinlish) {
            cancle_lay.setVisibility(View.VISIBLE);
        } else {
            cancle_lay.setVisibility(View.GONE);
        }
        // Only meetings with aginStudy set show the re-study row; its click handler decides what
        // to do from aginStudyStatus.
        if (data.aginStudy) {
            aginStudy_lay.setVisibility(View.VISIBLE);
            aginStudy_status.setText(SpannableStringBuilderTools.getAginStudyStatus(data.aginStudyStatus));
        } else {
            aginStudy_lay.setVisibility(View.GONE);
        }
    }

    /**
     * xUtils binds this handler to the listed view ids. Every branch except cancle_btn returns
     * quietly while data is null, so taps before the detail has loaded do nothing.
     */
    @Event({R.id.aginStudy_lay, R.id.menu5, R.id.menu4, R.id.menu3, R.id.menu2, R.id.menu1
            , R.id.cancle_btn})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.menu1: {
                if (data == null) {
                    return;
                }
                PartyStudyMaterialListActivity.toActivity(context, data.id + "");
            }
            break;
            case R.id.menu2: {
                if (data == null) {
                    return;
                }
                // Goes through the generated dispatcher instead of calling showCamera directly, so
                // that the camera permission is requested first when it is missing.
                PartyMeetingUserActivityPermissionsDispatcher.showCameraWithPermissionCheck(this);
            }
            break;
            case R.id.menu3: {
                if (data == null) {
                    return;
                }
                new WriteLeaveNoteDialog(context, data.id + "").show();
            }
            break;
            case R.id.menu4: {
                if (data == null) {
                    return;
                }
                checkWriteMeetingNote();
            }
            break;
            case R.id.menu5: {
                if (data == null) {
                    return;
                }
                // Opens the summary by summaryId rather than by the meeting id.
                PartyMeetingSummaryDetailActivity.toActivity(context, data.summaryId + "");
            }
            break;
            case R.id.cancle_btn: {
                cancleOrFinish();
            }
            break;
            case R.id.aginStudy_lay: {
                if (data == null) {
                    return;
                }
                // Status 0 opens the apply dialog and status 2 goes to the note check; any other
                // status makes the tap do nothing.
                if (data.aginStudyStatus == 0) {
                    new ApplyPartyMeetingStudyDialog(context, data.id + "").show();
                }
                if (data.aginStudyStatus == 2) {//心得笔记
                    checkWriteMeetingNote();
                }
            }
            break;
        }
    }

    /**
     * cancle_btn is not gated by onClick, so the null check happens here with a toast. canCancle
     * wins when both flags are true, and nothing happens when both are false.
     */
    private void cancleOrFinish() {
        if (data == null) {
            showToastMsg("数据未加载成功，请重新打开本页面");
            return;
        }
        if (data.canCancle) {
            // The server call runs only after the positive button; the negative button just closes
            // the dialog.
            new AlertDialog.Builder(this).setMessage("是否取消本次会议？").setPositiveButton("我想好了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    cancleMeeting();
                    dialog.dismiss();
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        } else if (data.canFinlish) {
            new AlertDialog.Builder(this).setMessage("是否结束本次会议？").setPositiveButton("我想好了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finlishPartyMeeting();
                    dialog.dismiss();
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }
    }

    /**
     * Asks the server whether a note may be written for this meeting. The body of a success
     * response is ignored: any success opens the note editor, and an error shows the server
     * message when a CoreDomain is present, otherwise the parser's text.
     */
    private void checkWriteMeetingNote() {
        String getCanWriteNote = CUrl.getCanWriteNote;
        Map param = new HashMap();
        param.put("id", data.id + "");
        showProgressDialog("正在获取数据....", false);
        HttpUtil.post(param, getCanWriteNote, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain corebase, String obj) {
                closeProgressDialog();
                WritePartyMeetingNotesActivity.toActivity(context, data.id + "");
            }

            @Override
            public void pareserError(CoreDomain corebase, String Comment) {
                closeProgressDialog();
                if (corebase != null) {
                    showToastMsg(corebase.getMessage());
                } else {
                    showToastMsg(Comment);
                }
            }
        });

    }

    /**
     * On success, shows the server message and closes the page, because the meeting has been
     * cancelled.
     */
    private void cancleMeeting() {
        String canclePartyMeeting = CUrl.canclePartyMeeting;
        Map param = new HashMap();
        param.put("id", data.id + "");
        showProgressDialog("正在取消....", false);
        HttpUtil.post(param, canclePartyMeeting, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain corebase, String obj) {
                closeProgressDialog();
                showToastMsg(corebase.getMessage() + "");
                finish();
            }

            @Override
            public void pareserError(CoreDomain corebase, String Comment) {
                closeProgressDialog();
                if (corebase != null) {
                    showToastMsg(corebase.getMessage());
                } else {
                    showToastMsg(Comment);
                }
            }
        });
    }

    /**
     * Follows the same flow as cancleMeeting but posts to the finish endpoint.
     */
    private void finlishPartyMeeting() {
        String finlishPartyMeeting = CUrl.finlishPartyMeeting;
        Map param = new HashMap();
        param.put("id", data.id + "");
        showProgressDialog("正在结束....", false);
        HttpUtil.post(param, finlishPartyMeeting, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain corebase, String obj) {
                closeProgressDialog();
                showToastMsg(corebase.getMessage() + "");
                finish();
            }

            @Override
            public void pareserError(CoreDomain corebase, String Comment) {
                closeProgressDialog();
                if (corebase != null) {
                    showToastMsg(corebase.getMessage());
                } else {
                    showToastMsg(Comment);
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reacts only to a successful scan that was started by showCamera; the scanner's text
        // arrives under the "result" extra.
        if (requestCode == SCANNIN_GREQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getExtras() != null) {
                String key = data.getExtras().getString("result");
                signPartyMeeting(key);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Posts the sign-in for the loaded meeting using the scanned key; does nothing before the
     * detail has loaded.
     */
    void signPartyMeeting(String url) {
        if (this.data == null) {
            return;
        }
        // keep only the part after "key=" when the scanned text is a full link
        int p = url.indexOf("key=");
        // For example, "…/sign?key=abc" becomes "abc", and "key=abc&x=1" becomes "abc&x=1", since
        // everything after "key=" is kept. Text without "key=" is sent unchanged.
        if (p >= 0) {
            url = url.substring(p + 4);
        }
        // The key goes in the query string, while the meeting id goes in the form parameters as
        // partyId.
        url = CUrl.signPartyMeeting + "?key=" + url;
        showProgressDialog("正在签到....", false);
        Map param = new HashMap();
        param.put("partyId", data.id + "");
        HttpUtil.post(param, url, new BaseParser<String>() {

            @Override
            public void pareserAll(CoreDomain corebase, String obj) {
                closeProgressDialog();
                CommonUtil.showToast(context, corebase.getMessage() + "", 8);
                // Reloads the detail so that the sign-in status text shows the new state.
                initData();
            }

            @Override
            public void pareserError(CoreDomain corebase, String Comment) {
                closeProgressDialog();
                showToastMsg(Comment);
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NOTE: delegate the permission handling to generated method
        PartyMeetingUserActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }


    /**
     * Reached only through the dispatcher once the camera permission is held; CLEAR_TOP brings an
     * existing scanner instance to the front instead of stacking another one.
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    void showCamera() {
        Intent intent = new Intent();
        intent.setClass(context, CaptureActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
    }

    @OnPermissionDenied(Manifest.permission.CAMERA)
    void onCameraDenied() {
        showToastMsg("请开启相机权限");
    }
}
