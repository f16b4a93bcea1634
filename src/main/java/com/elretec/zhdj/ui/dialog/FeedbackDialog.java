/*
 * A full-screen feedback form whose header shows a fixed title and hides its right-hand icon. The
 * submit button posts the typed text as "content". On success it toasts the server message and
 * closes; on failure it toasts the error and stays open. The back icon only dismisses.
 */
package com.elretec.zhdj.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretec.zhdj.util.CUrl;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import com.zxg.common.R;

import core.activity.BaseDialog;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.HashMap;

public class FeedbackDialog extends BaseDialog {


    @ViewInject(com.elretec.zhdj_sjkg.R.id.head_goback) protected ImageView head_goback;
    @ViewInject(com.elretec.zhdj_sjkg.R.id.head_operate) protected ImageView head_operate;
    @ViewInject(com.elretec.zhdj_sjkg.R.id.head_title) protected TextView head_title;
    @ViewInject(R.id.content) private EditText content;
    @ViewInject(com.elretec.zhdj_sjkg.R.id.submmit) private Button submmit;

    public FeedbackDialog(Context ctx) {
        super(ctx, 1.0, 1.0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        head_title.setText("意见反馈");
        head_operate.setVisibility(View.INVISIBLE);
    }

    private void doSubmmit() {
        // Only an exactly empty string is blocked, so text made only of spaces is still sent.
        if (content.getText().toString().equals("")){
            showToastMsg("意见不能为空");
            return;
        }
        String url = CUrl.writeFeedback;
        HashMap<String, String> parms = new HashMap<String, String>();
        parms.put("content", content.getText().toString());
        showProgressDialog("正在提交数据",false);
        HttpUtil.post(parms, url, new BaseParser<String>() {
            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                closeProgressDialog();
                // The string concatenation turns a null comment into the text "null" rather than
                // throwing.
                showToastMsg(""+Comment);
            }

            @Override
            public void pareserAll(CoreDomain obj, String object) {
                closeProgressDialog();
                showToastMsg(obj.getMessage());
                // The dialog closes only here, so the typed text survives a failed post.
                dismiss();
            }
        });
    }

    /**
     * xUtils binds this handler for both ids; there are no other click listeners.
     */
    @Event(value = {com.elretec.zhdj_sjkg.R.id.head_goback, com.elretec.zhdj_sjkg.R.id.submmit})
    private void onClick(View v) {
        switch (v.getId()) {
            case com.elretec.zhdj_sjkg.R.id.head_goback:
                dismiss();
                break;
            case com.elretec.zhdj_sjkg.R.id.submmit:
                doSubmmit();
                break;
        }
    }

    @Override
    protected int getContentViewId() {
        return com.elretec.zhdj_sjkg.R.layout.feedback_dialog;
    }

}
