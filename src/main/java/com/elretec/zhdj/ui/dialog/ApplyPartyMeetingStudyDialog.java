/*
 * A full-screen dialog for entering, and later viewing, a reason tied to one meeting id. show()
 * posts the id to load the saved record, fills the text field and labels the submit button from
 * reviewStatus. Status 0 leaves the record editable. Status 1 and any other non-zero value lock
 * the field and show a reviewed label. A submit click is refused while the last loaded record has
 * a non-zero status. Otherwise it posts the id and the text, toasts the server message and closes
 * on success.
 */
package com.elretec.zhdj.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretec.zhdj.entity.ApplyPartyMeetingStudyJson;
import com.elretec.zhdj.util.CUrl;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import com.zxg.common.R;

import core.activity.BaseDialog;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.HashMap;

public class ApplyPartyMeetingStudyDialog extends BaseDialog {


    @ViewInject(com.elretec.zhdj_sjkg.R.id.head_goback) ImageView head_goback;
    @ViewInject(com.elretec.zhdj_sjkg.R.id.head_operate) ImageView head_operate;
    @ViewInject(com.elretec.zhdj_sjkg.R.id.head_title) TextView head_title;
    @ViewInject(R.id.content) EditText content;
    @ViewInject(com.elretec.zhdj_sjkg.R.id.submmit) Button submmit;

    /**
     * This field is static, so every instance shares it and it keeps the last loaded record after
     * dismiss. It stays null until the first successful load, and while it is null the submit
     * click is always allowed.
     */
    protected static ApplyPartyMeetingStudyJson object;

    private String meetingId;

    public ApplyPartyMeetingStudyDialog(Context ctx, String meetingId) {
        super(ctx, 1.0, 1.0);
        this.meetingId=meetingId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        head_title.setText("补学原因");
        head_operate.setVisibility(View.INVISIBLE);
    }

    @Override
    public void show() {
        super.show();
        // Loading starts after super.show(), because the first show() runs onCreate and the
        // injected views only exist after that. Every later show() reloads the record.
        getData();
    }

    private void getData() {
        String url = CUrl.getApplyPartyMeetingStudy;
        HashMap<String, String> parms = new HashMap<String, String>();
        parms.put("id", meetingId);
        showProgressDialog("正在加载数据",false);
        HttpUtil.post(parms, url, new BaseParser<ApplyPartyMeetingStudyJson>() {
            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                // A failed load only closes the progress dialog: the field stays empty and the
                // static record keeps whatever it held before.
                closeProgressDialog();
            }

            @Override
            public void pareserAll(CoreDomain obj, ApplyPartyMeetingStudyJson object) {
                ApplyPartyMeetingStudyDialog.object = object;
                closeProgressDialog();
                content.setText(object.title);
                // Worked cases: status 0 gives an editable field and the edit label; status 1
                // gives the reviewed (approved) label; status 2 or -1 gives the reviewed
                // (rejected) label. Any non-zero status makes the field non-focusable.
                if (object.reviewStatus!=0){
                    content.setFocusable(false);
                    if (object.reviewStatus==1){
                        submmit.setText("已审核(同意)");
                    }else {
                        submmit.setText("已审核(不同意)");
                    }
                }else {
                    submmit.setText("修改");
                }
            }
        });
    }

    private void doSubmmit() {
        // Only an exactly empty string is rejected; text made only of spaces is still submitted.
        if (content.getText().toString().equals("")){
            showToastMsg("内容不能为空");
            return;
        }
        String url = CUrl.applyPartyMeetingStudy;
        HashMap<String, String> parms = new HashMap<String, String>();
        parms.put("id", meetingId);
        parms.put("title", content.getText().toString());
        showProgressDialog("正在提交数据",false);
        HttpUtil.post(parms, url, new BaseParser<String>() {
            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                closeProgressDialog();
                showToastMsg(""+Comment);
            }

            @Override
            public void pareserAll(CoreDomain obj, String object) {
                closeProgressDialog();
                showToastMsg(obj.getMessage());
                // The dialog closes only on success. On an error it stays open with the typed text
                // and toasts the returned comment.
                dismiss();
            }
        });
    }

    /**
     * xUtils binds this method as the click handler for both the back icon and the submit button.
     */
    @Event(value = {com.elretec.zhdj_sjkg.R.id.head_goback, com.elretec.zhdj_sjkg.R.id.submmit})
    private void onClick(View v) {
        switch (v.getId()) {
            case com.elretec.zhdj_sjkg.R.id.head_goback:
                dismiss();
                break;
            case com.elretec.zhdj_sjkg.R.id.submmit:
                // The status check uses the shared static record, so it reflects the most recent
                // successful load by any instance.
                if (object!=null&&object.reviewStatus!=0){
                    showToastMsg("您的请假已经被审核，无法操作");
                }else {
                    doSubmmit();
                }
                break;
        }
    }

    @Override
    protected int getContentViewId() {
        return com.elretec.zhdj_sjkg.R.layout.apply_partymeeting_study;
    }

}
