/*
 * Lets the user write a short follow-up text for one publicity item and post it. The item's
 * publicityId comes from the launch extra, or from a dangjianapp link that can also replace the
 * header title. Pressing btn_sign_in runs validate, which passes the non-empty text to saveData.
 * saveData posts publicityId and the text to CUrl.writePublicityStep. On success the screen shows
 * the server message, raises RepresentativeAdviceActivity.isRefresh and closes.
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
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import com.umeng.cconfig.R;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class WriteRepresentativeAdviceStep extends CBaseActivity {

    @ViewInject(R.id.title)
    EditText title;

    /**
     * Passed by toActivity in the launch intent and read in onCreate. A deep link in setView
     * overwrites it.
     */
    private String publicityId;

    /**
     * Puts publicityId under the extra key "publicityId", the same key onCreate reads back.
     */
    public static void toActivity(Context ctx, String publicityId) {
        Intent intent = new Intent(ctx, WriteRepresentativeAdviceStep.class);
        intent.putExtra("publicityId", publicityId);
        ctx.startActivity(intent);
    }

    /**
     * Set only from the "title" query parameter of a launch link. While null, the header keeps the
     * text given to setHeadText.
     */
    private String titleStr;
    SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so the field already holds the extra while the base class's
        // creation code runs.
        publicityId = getIntent().getStringExtra("publicityId");
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    protected void setView() {
        setHeadText("跟进");
        hideSoftKeyboard();
        Intent intent = getIntent();
        String action = intent.getScheme();
        Uri uri = intent.getData();
        System.out.println("scheme:" + action);
        // A data URI means the screen was opened by a link. Any scheme other than dangjianapp
        // closes the screen, and the return skips the title update.
        if (uri != null) {
            if (!"dangjianapp".equals(uri.getScheme())) {
                finish();
                return;
            }
            // The link's values replace the extra. getQueryParameter returns null for a missing
            // parameter, so a link without publicityId leaves the field null.
            publicityId = uri.getQueryParameter("publicityId");
            titleStr = uri.getQueryParameter("title");
        }

        if (titleStr != null) {
            head_title.setText(titleStr);
        }

    }

    @Override
    public void initData() {

    }

    protected void setData(RepresentativeEditJson object) {
        title.setText(object.getTitle());
    }

    /**
     * The first failure shows a toast and stops, so saveData runs only with non-empty text.
     */
    private void validate() {
        if (CommonUtil.isNullOrEmpty(title.getText().toString())) {
            showToastMsg("请填写内容");
            return;
        }
        saveData(title.getText().toString());
    }

    private void saveData(String Content) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("publicityId", publicityId);
        // The text is sent under the key "title", whatever it holds.
        params.put("title", Content);
        showProgressDialog("正在发表,请稍等", false);
        HttpUtil.post(params, CUrl.writePublicityStep, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain ds, String bean) {
                super.pareserAll(ds, bean);
                showToastMsg(ds.getMessage());
                closeProgressDialog();
                RepresentativeAdviceActivity.isRefresh = true;
                finish();
            }

            // On failure the dialog closes and the screen stays open with the text kept, so the
            // user can submit again.
            public void pareserError(CoreDomain ds, String message) {
                closeProgressDialog();
                showToastMsg(message);
            }
        });
    }

    /**
     * xUtils binds both ids to this method. btn_sign_in goes through validate, and head_goback
     * closes without posting.
     */
    @Event({com.elretec.zhdj_sjkg.R.id.head_goback, com.elretec.zhdj_sjkg.R.id.btn_sign_in})
    private void onClick(View v) {
        switch (v.getId()) {
            case com.elretec.zhdj_sjkg.R.id.btn_sign_in:
                validate();
                break;
            case com.elretec.zhdj_sjkg.R.id.head_goback:
                finish();
                break;
        }
    }

    @Override
    protected int getContentView() {
        return com.elretec.zhdj_sjkg.R.layout.write_representative_advicestep_activity;
    }

}
