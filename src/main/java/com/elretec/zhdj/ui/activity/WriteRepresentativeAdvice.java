/*
 * Runs a form for submitting an opinion or suggestion with a responsible department ("ogName") and
 * the text ("title"). The id comes from toActivity's extra, read in onCreate, or from a
 * "dangjianapp" link's query in setView; a link with any other scheme closes the screen. The
 * btn_sign_in button runs validate, which requires both fields and then calls saveData. saveData
 * posts them, plus the id when non-null, to CUrl.writePublicity. On success it sets
 * MyRotatingTrainingDetailActivity.isRefresh and closes.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.elretec.zhdj.entity.RepresentativeEditJson;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 意见建议
 */
public class WriteRepresentativeAdvice extends CBaseActivity {

    @ViewInject(com.umeng.cconfig.R.id.title)
    EditText title;

    @ViewInject(R.id.ogName)
    EditText ogName;

    /**
     * Passed by toActivity in the launch intent and read in onCreate, or set by a "dangjianapp"
     * link, and sent as "id" only when non-null.
     */
    private String id;

    /**
     * Taken only from a "dangjianapp" link's "title" parameter; when non-null it replaces the
     * header text.
     */
    private String titleStr;

    SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static void toActivity(Context context, String id) {
        context.startActivity(new Intent(context, WriteRepresentativeAdvice.class).putExtra("id", id));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the field is already set when the base onCreate runs.
        id = getIntent().getStringExtra("id");
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    protected void setView() {
        setHeadText("意见建议");
        hideSoftKeyboard();

        Intent intent = getIntent();
        String scheme = intent.getScheme();
        Uri uri = intent.getData();
        System.out.println("scheme:" + scheme);
        // With no URI the extra's id stays; a link's "id" parameter replaces it and may set it to
        // null.
        if (uri != null) {
            String uriScheme = uri.getScheme();
            if ("dangjianapp".equals(uriScheme)) {
                id = uri.getQueryParameter("id");
                titleStr = uri.getQueryParameter("title");
            } else {
                finish();
                return;
            }
        }

        if (titleStr != null) {
            head_title.setText(titleStr);
        }
    }


    /**
     * Nothing is fetched, so the form always starts empty even when an id is given.
     */
    @Override
    public void initData() {
    }


    protected void setData(RepresentativeEditJson object) {

        this.title.setText(object.getTitle());
    }

    /**
     * The department is checked before the suggestion text, and the first empty one shows its
     * message and stops the submission.
     */
    private void validate() {
        if (CommonUtil.isNullOrEmpty(ogName.getText().toString())) {
            showToastMsg("请填写责任部门");
            return;
        }
        if (CommonUtil.isNullOrEmpty(title.getText().toString())) {
            showToastMsg("请填写意见建议");
            return;
        }

        saveData(ogName.getText().toString(), title.getText().toString());
    }

    /**
     * userName is posted as "ogName" and desc as "title"; "id" is included only when non-null.
     */
    private void saveData(String userName, String desc) {
        Map<String, String> body = new HashMap<String, String>();

        if (id != null) {
            body.put("id", id);
        }
        body.put("ogName", userName);
        body.put("title", desc);
        showProgressDialog("正在发表,请稍等", false);

        HttpUtil.post(body, CUrl.writePublicity, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, String object) {
                // On success the server message is shown, the flag is set and the screen closes.
                // On error only the message is shown, so the typed text stays.
                super.pareserAll(coreDomain, object);
                showToastMsg(coreDomain.getMessage());
                closeProgressDialog();
                MyRotatingTrainingDetailActivity.isRefresh = true;
                finish();
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String error) {
                closeProgressDialog();
                showToastMsg(error);
            }
        });
    }


    @Event({R.id.btn_sign_in, R.id.head_goback})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_goback:

                finish();
                break;
            case R.id.btn_sign_in:
                validate();
                break;

        }
    }


    @Override
    protected int getContentView() {
        return R.layout.write_representative_advice_activity;
    }


}
