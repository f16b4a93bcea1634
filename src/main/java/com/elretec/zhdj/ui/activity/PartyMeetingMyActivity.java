/*
 * Shows the details of one meeting the user started and lets them act on it. The list row arrives
 * as the "data" extra, setView reads it, initData posts its id to the detail endpoint, and setData
 * fills the views and keeps the reply in the data field. The click handlers and cancleOrFinish
 * read that field, so most actions do nothing until a load has succeeded. Cancelling posts to a
 * second endpoint, asks any list screens still running to reload, and closes this screen.
 */
package com.elretec.zhdj.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elretec.zhdj.adapter.PartyMeetingListAdapter;
import com.elretec.zhdj.entity.PartyMeetingDetailJson;
import com.elretec.zhdj.entity.PartyMeetingLsitJson;
import com.elretec.zhdj.tools.SpannableStringBuilderTools;
import com.elretec.zhdj.ui.CBaseActivity;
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

public class PartyMeetingMyActivity extends CBaseActivity {

    @ViewInject(R.id.title)
    TextView title;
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

    @ViewInject(R.id.typeName)
    TextView typeName;
    @ViewInject(R.id.userStatus)
    TextView userStatus;
    @ViewInject(R.id.status)
    TextView status;
    @ViewInject(R.id.partyMemberListView)
    PartyMemberListView partyMemberListView;
    @ViewInject(R.id.aginStudy_lay)
    View aginStudy_lay;
    @ViewInject(R.id.cancle_btn)
    Button cancle_btn;
    @ViewInject(R.id.cancle_lay)
    View cancle_lay;
    @ViewInject(R.id.modify_tv)
    TextView modify_tv;

    /**
     * Formats the start time with a four-digit year, a 24-hour clock and seconds.
     */
    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");


    /**
     * The list row this screen was opened for; only its id is used, to request the full details.
     */
    private PartyMeetingLsitJson partyMeetingLsitJson;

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
     * The detail reply from the server. It stays null until the first load succeeds, which is what
     * the null checks in onClick and cancleOrFinish test.
     */
    private PartyMeetingDetailJson data;

    /**
     * Sends the row under the key "data", the same key setView reads and
     * PartyMeetingMyListActivity uses when it builds its own intent.
     */
    public static void toActivity(Activity context, PartyMeetingLsitJson data) {
        Intent intent = new Intent(context, PartyMeetingMyActivity.class);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.partymeeting_my_activity;
    }

    @Override
    protected void setView() {
        // Both launch paths put the row under "data", and only the id is read from it afterwards.
        partyMeetingLsitJson = (PartyMeetingLsitJson) getIntent().getExtras().get("data");

        setHeadText("三会一课");
        // The header action button becomes the QR button here; its clicks go to the head_operate
        // case in onClick.
        head_operate.setVisibility(View.VISIBLE);
        head_operate.setImageResource(R.drawable.erweima);

        menu1.intView("会议资料", R.drawable.partymeeting_xxnr_icon);
        menu2.intView("点名", R.drawable.partymeeting_dm_icon);
        menu3.intView("查看请假", R.drawable.partymeeting_qj_icon);
        menu4.intView("心得查看", R.drawable.partymeeting_xxd_icon);
        menu5.intView("会议总结", R.drawable.icon_partymeetng_zongjie);


        // This layout block stays hidden on this screen.
        aginStudy_lay.setVisibility(View.GONE);
    }


    @Override
    public void initData() {
        // Only the id is posted, and the whole detail view is rebuilt from the reply. The progress
        // dialog is closed in both the success and the error callback.
        String getPartyMeetingDetail = CUrl.getPartyMeetingDetail;
        Map<String, String> map = new HashMap<>();
        map.put("id", "" + partyMeetingLsitJson.id);
        showProgressDialog("正在加载数据", false);

        HttpUtil.post(map, getPartyMeetingDetail, new BaseParser<PartyMeetingDetailJson>() {
            @Override
            public void pareserAll(CoreDomain obj, PartyMeetingDetailJson data) {
                setData(data);
                closeProgressDialog();
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                showToastMsg(Comment);
                closeProgressDialog();
            }
        });

    }

    private void setData(PartyMeetingDetailJson data) {
        // Stored first, because onClick and cancleOrFinish work from this field, not from the
        // views.
        this.data = data;
        // Prefixing an empty string turns each field into text; a null field is shown as the word
        // null.
        title.setText("" + data.title);
        address.setText("" + data.address);
        createUser.setText("" + data.createUser);
        host.setText("" + data.host);
        createOg.setText("" + data.createOg);
        // The numeric type and status codes go through null2Int and then shared helpers, so this
        // screen shows the same labels as the list adapter.
        typeName.setText(SpannableStringBuilderTools.getTypeName(CommonUtil.null2Int(data.type)));


        // A missing start time leaves the view blank instead of formatting null.
        Date startTimes = data.startTime;
        if (startTimes != null) {
            startTime.setText(formateDate.format(startTimes));
        } else {
            startTime.setText("");
        }
        if (data.isSign) {
            userStatus.setText("已签到");
        } else {
            userStatus.setText("未签到");
        }
        status.setText(PartyMeetingListAdapter.getStatus(CommonUtil.null2Int(data.status)));

        int leaveCount = CommonUtil.null2Int(data.leaveCount);
        // The leave menu gets a count only when it is positive; at zero nothing is set, so menu3
        // keeps what it showed before.
        if (leaveCount > 0) {
            menu3.setData("" + data.leaveCount);
        }


        // The member list loads itself from the meeting id and the total count.
        partyMemberListView.intData("" + data.id, "" + data.totalCount);


        // Cancelling wins over finishing when both flags are true. Only the cancel branch makes
        // the layout visible and only the last branch hides it, so with canFinlish alone the
        // button keeps whatever visibility the layout already had.
        if (data.canCancle) {
            cancle_btn.setText("取消本次大会");
            cancle_lay.setVisibility(View.VISIBLE);
        } else if (data.canFinlish) {
            cancle_btn.setText("结束会议");
        } else {
            cancle_lay.setVisibility(View.GONE);
        }

    }


    /**
     * xUtils binds these ids to this method. Every case except the cancel button returns early
     * while data is null; cancleOrFinish does its own check and shows a toast.
     */
    @Event({R.id.menu1, R.id.menu2, R.id.menu3, R.id.menu4, R.id.menu5, R.id.cancle_btn, R.id.modify_tv, R.id.head_operate})
    private void onClick(View v) {

        switch (v.getId()) {
            case R.id.head_operate: {
                if (data == null) return;
                // Passes the sign-in QR url together with a notice about the time window in which
                // signing in is valid.
                SignQrcodeActivity.toActivity(context, data.qrCodeUrl,"签到仅在会议开始前三十分钟，到会议开始后二十四小时之间有效");
            }
            break;

            case R.id.modify_tv: {
                if (data == null) return;
                // Opens the publish screen with this meeting's id to edit it; the list screen
                // passes null to create a new one.
                PubPartyMeetingActivity.toActivity(context, "" + data.id);
            }
            break;

            case R.id.cancle_btn: {
                cancleOrFinish();

            }
            break;

            case R.id.menu1: {
                if (data == null) return;
                PartyStudyMaterialListActivity.toActivity(context, "" + data.id);
            }
            break;

            case R.id.menu2: {
                if (data == null) return;
                SignManagerListActivity.toActivity(context, "" + data.id);
            }
            break;
            case R.id.menu3: {
                if (data == null) return;
                LeaveNoteListActivity.toActivity(context, "" + data.id);
            }
            break;

            case R.id.menu4: {
                if (data == null) return;
                PartyMeetingNoteListActivity.toActivity(context, "" + data.id);
            }
            break;

            case R.id.menu5: {
                if (data == null) return;

                // A meeting without a summary id has nothing to open, so the user gets a toast
                // instead.
                if (data.summaryId == null) {
                    showToastMsg("尚未有会议总结");
                    return;
                }
                PartyMeetingSummaryDetailActivity.toActivity(context, "" + data.summaryId);

            }
            break;
        }
    }


    private void cancleOrFinish() {

        if (data == null) {
            showToastMsg("数据未加载成功，请重新打开本页面");
            return;
        }
        // Cancelling asks for confirmation before any request is sent, while finishing goes
        // straight to writing the summary. If neither flag is set, the button does nothing.
        if (data.canCancle) {

            new AlertDialog.Builder(this)
                    .setMessage("是否取消(结束)本次会议？")
                    .setPositiveButton("我想好了", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The request is sent before the dialog is dismissed; the result
                            // arrives in cancleMeeting's callbacks.
                            cancleMeeting();
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();

        } else if (data.canFinlish) {
            WritePartyMeetingSummaryActivity.toActivity(context, "" + data.id);
        }


    }

    private void cancleMeeting() {
        String url = CUrl.canclePartyMeeting;
        Map<String, String> map = new HashMap<>();
        map.put("id", "" + data.id);
        // Inside the callbacks, the parameter named data hides the field; the id was already read
        // from the field when the map was built.
        HttpUtil.post(map, url, new BaseParser<String>() {

            @Override
            public void pareserAll(CoreDomain obj, String data) {
                showToastMsg("" + obj.getMessage());
                // Reloads the details, then tells a running meeting list and a running
                // my-initiated list to reload, since both show this meeting's status.
                // getRuningActivity gives null for a screen that is not open, hence the checks.
                initData();
                PartyMeetingListActivity ac = appContext.getRuningActivity(PartyMeetingListActivity.class);
                if (ac != null) {
                    ac.refresh();
                }


                PartyMeetingMyListActivity lac = appContext.getRuningActivity(PartyMeetingMyListActivity.class);
                if (lac != null) {
                    lac.initData();
                }


                // Closes this screen after the refresh calls have been made.
                finish();
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                // On failure the screen stays open and only the server message is shown.
                showToastMsg(Comment);
            }
        });

    }


}
