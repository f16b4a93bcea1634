/*
 * Creates a group meeting, or edits one when an id is supplied. The id comes from the "id" extra
 * or from the "id" query parameter of a launching URI. A URI whose scheme is not "dangjianapp"
 * closes the screen. When the id is non-empty, initData loads the meeting and setData fills the
 * form. The submit button runs validate, which calls saveData only when every check passes.
 * saveData posts the fields and the member ids, then refreshes the running meeting list and detail
 * screens and closes. Member picking lives in GroupMeetingSelectMemberView, which gets results
 * through onActivityResult.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.elretec.zhdj.entity.GroupMeetingEditJosn;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.ui.dialog.SelectDateTimeDialog;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj.view.GroupMeetingSelectMemberView;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;
import core.util.MyLogger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 发起会议
 */
public class GroupMeetingWriteActivity extends CBaseActivity {

    @ViewInject(R.id.title)
    EditText title;
    @ViewInject(R.id.address)
    EditText address;
    @ViewInject(R.id.content)
    EditText content;
    @ViewInject(R.id.pub_date)
    EditText pub_date;//选择发表时间
    @ViewInject(R.id.meetingSelectMemberView)
    GroupMeetingSelectMemberView meetingSelectMemberView;//参与人员

    /**
     * 编辑会议使用
     */
    private String id;

    SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Passing a null or empty id opens an empty form, because initData then skips loading.
     */
    public static void toActivity(Context context, String id) {
        context.startActivity(new Intent(context, GroupMeetingWriteActivity.class).putExtra("id", id));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The id is read before super.onCreate so it is already set while the base class's
        // onCreate runs.
        id = getIntent().getStringExtra("id");
        super.onCreate(savedInstanceState);
        // With ADJUST_PAN the window pans instead of resizing when the keyboard shows, so the
        // layout keeps its size.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    protected void setView() {
        setHeadText("发起会议");
        hideSoftKeyboard();
        Intent intent = getIntent();
        String action = intent.getScheme();
        Uri data = intent.getData();
        System.out.println("scheme:" + action);
        // A non-null data URI means the screen was opened from a link; only the "dangjianapp"
        // scheme is accepted, and any other scheme finishes at once.
        if (data != null) {
            String shema = data.getScheme();
            if (!"dangjianapp".equals(shema)) {
                finish();
                return;
            }
            // The URI's id replaces the extra's id; with "?id=5" initData loads meeting 5, and
            // with no id parameter id becomes null so nothing loads.
            id = data.getQueryParameter("id");
            titleStr = data.getQueryParameter("title");

        }

        // titleStr is only set from a URI; otherwise the header keeps the text "发起会议".
        if (titleStr != null) {
            head_title.setText(titleStr);
        }
    }

    private String titleStr;

    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    @Override
    public void initData() {
        // A null or empty id means a new meeting, so no request is made.
        if (!CommonUtil.isNullOrEmpty(id)) {
            Map<String, String> params = new HashMap<>();
            params.put("id", id);
            showProgressDialog("正在获取数据,请稍等", false);
            HttpUtil.post(params, CUrl.getGroupMeetingEdit, new BaseParser<GroupMeetingEditJosn>() {


                @Override
                public void pareserAll(CoreDomain baseEntity, GroupMeetingEditJosn list) {
                    super.pareserAll(baseEntity, list);

                    closeProgressDialog();
                    // The loaded meeting is written into the form, so a later save resends the
                    // edited values with the same id.
                    setData(list);

                }

                @Override
                public void pareserError(CoreDomain obj, String throwable) {
                    closeProgressDialog();
                    showToastMsg(throwable);

                }
            });

        }
    }

    /**
     * startTime is applied only when non-null, and members only when the list is non-empty;
     * otherwise those views keep their current contents.
     */
    protected void setData(GroupMeetingEditJosn bean) {
        title.setText(bean.title);
        if (bean.startTime != null) {
            pub_date.setText(bean.startTime);
        }
        address.setText(bean.address + "");
        content.setText(bean.description + "");
        if (bean.members != null && bean.members.size() > 0) {
            meetingSelectMemberView.setDatas(bean.members);
        }

    }

    /**
     * Checks run in a fixed order: title, time, address, content, members. The first failure shows
     * a toast and stops, so saveData runs only when all pass.
     */
    private void validate() {
        if (CommonUtil.isNullOrEmpty(title.getText().toString())) {
            showToastMsg("请填写标题");
            return;
        }

        if (CommonUtil.isNullOrEmpty(pub_date.getText().toString())) {
            showToastMsg("请选择时间");
            return;
        }

        if (CommonUtil.isNullOrEmpty(address.getText().toString())) {
            showToastMsg("请选择地址");
            return;
        }

        if (content.getText().toString().equals("")) {
            showToastMsg("内容不能为空");

            return;
        }

        if (content.getText().toString().equals("")) {
            showToastMsg("内容不能为空");

            return;
        }

        // getIds returns one string; an empty string means no member has been chosen.
        if (meetingSelectMemberView.getIds().length() <= 0) {
            showToastMsg("请至少选择一个人员");
            return;
        }

        saveData(title.getText().toString(), pub_date.getText().toString(), address.getText().toString(), content.getText().toString());
    }

    private void saveData(String title, String startTime, String address, String description) {
        Map<String, String> params = new HashMap<String, String>();
        // The id is sent only when non-null, so a new meeting is posted without one; an empty id
        // is still sent.
        if (id != null) {
            params.put("id", id);
        }
        params.put("title", title);
        params.put("startTime", startTime);
        params.put("address", address);
        params.put("description", description + "");
        // memberIds is the same string the member check above tested for emptiness.
        params.put("memberIds", meetingSelectMemberView.getIds());
        showProgressDialog("正在发表,请稍等", false);
        HttpUtil.post(params, CUrl.writeGroupMeeting, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain baseEntity, String item) {
                super.pareserAll(baseEntity, item);
                showToastMsg(baseEntity.getMessage());

                closeProgressDialog();
                // Each lookup result is null-checked, and only list screens that are running
                // reload.
                GroupMeetingListMyActivity activity = appContext.getRuningActivity(GroupMeetingListMyActivity.class);
                GroupMeetingListActivity activity1 = appContext.getRuningActivity(GroupMeetingListActivity.class);
                if (activity != null) {
                    activity.initData();
                }
                if (activity1 != null) {
                    activity1.initData();
                }
                if (appContext.isActivityRuning(GroupMeetingMyDetailActivity.class)) {
                    GroupMeetingMyDetailActivity ac = appContext.getRuningActivity(GroupMeetingMyDetailActivity.class);
                    ac.initData();
                }
                // The screen closes only on success; on error the form stays filled.
                finish();
            }


            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                closeProgressDialog();


                showToastMsg(Comment);
            }
        });


    }

    /**
     * The same Calendar goes to the date-time dialog each time it opens, and it is logged after a
     * pick.
     */
    Calendar pubDate = Calendar.getInstance();


    @Event({R.id.head_goback, R.id.pub_date, R.id.btn_sign_in})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sign_in:
                validate();
                break;
            case R.id.head_goback:
                finish();
                break;
            case R.id.pub_date:
                // The picked string is written into pub_date unchanged; that text is what validate
                // checks and saveData sends as startTime.
                SelectDateTimeDialog dialog = (SelectDateTimeDialog) new SelectDateTimeDialog(context, pubDate, new SelectDateTimeDialog.OnselectListener() {

                    @Override
                    public void commplete(String date) {
                        pub_date.setText(date);
                        MyLogger.d("commplete", pubDate.getTime().toLocaleString() + "");
                    }
                });
                dialog.show();
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results go to the member view first so it can take its own picker results, then to
        // super.
        if (meetingSelectMemberView != null) {
            meetingSelectMemberView.onActivityResult(requestCode, resultCode, data);
        }


        super.onActivityResult(requestCode, resultCode, data);
    }

    private static final int SELECT_ADDRSS = 0;
    public static final int SELECT_IMAGE = 2;

    @Override
    protected int getContentView() {
        return R.layout.groupmeeting_whrite_activity;
    }
}
