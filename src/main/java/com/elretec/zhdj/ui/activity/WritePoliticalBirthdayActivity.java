/*
 * Runs a screen for posting a political-birthday entry made of text and optional pictures.
 * toActivity puts an optional id in the launch intent, and setView reads it, sets the title and
 * empties the picture area. The add_image button opens the photo picker; onActivityResult adds a
 * DelImageview for every returned path and starts its upload. The head_operate button runs
 * doSubmmit, which posts the text, the optional id and the ids of uploaded pictures to
 * CUrl.writePoliticalBirthday. On success it sets PoliticalBirthdayListMyActivity.isRefresh and
 * closes the screen.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretec.zhdj.entity.UpLoadImageBean;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj.view.DelImageview;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import com.muzhi.camerasdk.model.CameraSdkParameterInfo;
import com.zxg.common.R;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WritePoliticalBirthdayActivity extends CBaseActivity {


    /**
     * Holds the picture views; getImageIds walks its children at submit time to collect upload
     * ids.
     */
    @ViewInject(com.elretec.zhdj_sjkg.R.id.image_contain)
    ViewGroup image_contain;

    @ViewInject(R.id.content)
    private EditText content;
    @ViewInject(com.elretec.zhdj_sjkg.R.id.submmit)
    private Button submmit;

    /**
     * 头部
     */
    @ViewInject(com.elretec.zhdj_sjkg.R.id.head_goback)
    protected ImageView head_goback;
    @ViewInject(com.elretec.zhdj_sjkg.R.id.head_title)
    protected TextView head_title;
    @ViewInject(com.elretec.zhdj_sjkg.R.id.head_operate)
    protected View head_operate;
    /**
     * Sent to the picker on every add_image click and replaced by the copy the picker returns, so
     * each launch carries the state left by the previous pick.
     */
    private CameraSdkParameterInfo mCameraSdkParameterInfo = new CameraSdkParameterInfo();
    /**
     * 选择图片
     */
    public static final int SELECT_IMAGE = 0x002;


    /**
     * Passed by toActivity in the launch intent and read in setView. When null, no "id" is sent
     * on submit.
     */
    private String id;

    /**
     * Puts the id in the launch intent, then starts the screen.
     */
    public static void toActivity(Context context, String id) {
        context.startActivity(new Intent(context, WritePoliticalBirthdayActivity.class).putExtra("id", id));

    }


    @Override
    public void initData() {

    }

    @Override
    protected void setView() {
        // Null when the caller passed null or the intent has no "id" extra; doSubmmit then leaves
        // "id" out of the body.
        id = getIntent().getStringExtra("id");

        head_title.setText("发表政治生日");
        // Any picture view left in the layout is dropped, so only pictures picked on this screen
        // are counted.
        image_contain.removeAllViews();
    }

    /**
     * Keeps only DelImageview children whose bean has a non-empty id, in view order; a picture
     * whose bean has no id yet is skipped. Example: three pictures with ids "5", none and "9" give
     * ["5", "9"].
     */
    private List<String> getImageIds() {
        List<String> strings = new ArrayList<>();
        for (int i = 0; i < image_contain.getChildCount(); i++) {
            View child = image_contain.getChildAt(i);
            if (child instanceof DelImageview) {
                UpLoadImageBean bean = ((DelImageview) child).getBean();
                if (!CommonUtil.isNullOrEmpty(bean.getId())) {
                    strings.add(bean.getId());
                }
            }
        }
        return strings;
    }


    private void doSubmmit() {
        // Only exact emptiness is rejected; text made of spaces passes.
        if (content.getText().toString().equals("")) {
            showToastMsg("内容不能为空");
            return;
        } else {
            Map<String, String> body = new HashMap<String, String>();

            if (id != null) {
                body.put("id", id);
            }
            body.put("title", content.getText().toString());
            // Ids are joined with commas, for example ["5", "9"] gives "5,9"; with no uploaded
            // pictures the value is an empty string.
            body.put("photos", TextUtils.join(",", getImageIds()));
            showProgressDialog("正在提交数据", false);

            // Both callbacks close the progress dialog first; an error leaves the screen open with
            // its input so the user can retry.
            HttpUtil.post(body, CUrl.writePoliticalBirthday, new BaseParser<String>() {
                @Override
                public void pareserError(CoreDomain coreDomain, String error) {
                    closeProgressDialog();
                    showToastMsg(error + "");
                }

                @Override
                public void pareserAll(CoreDomain coreDomain, String object) {
                    closeProgressDialog();
                    showToastMsg(coreDomain.getMessage());
                    // Static flag set before finish so the list screen can know a new entry
                    // exists.
                    PoliticalBirthdayListMyActivity.isRefresh = true;
                    finish();
                }
            });
        }
    }

    /**
     * Submission is wired to head_operate here; the submmit button field is not routed through
     * this handler.
     */
    @Event({com.elretec.zhdj_sjkg.R.id.head_operate, com.elretec.zhdj_sjkg.R.id.head_goback, com.elretec.zhdj_sjkg.R.id.add_image})
    private void onClick(View view) {
        switch (view.getId()) {

            case com.elretec.zhdj_sjkg.R.id.add_image:
                Intent mIntent = new Intent();
                // The picker is started by class name, and its result is matched by SELECT_IMAGE.
                mIntent.setClassName(getApplication(), "com.muzhi.camerasdk.PhotoPickActivity");
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("extra_camerasdk_parameter", mCameraSdkParameterInfo);
                mIntent.putExtras(mBundle);
                startActivityForResult(mIntent, SELECT_IMAGE);


                break;
            case com.elretec.zhdj_sjkg.R.id.head_operate:
                doSubmmit();

                break;
            case com.elretec.zhdj_sjkg.R.id.head_goback:
                finish();
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, or one with no data, leaves the picture area unchanged.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case SELECT_IMAGE:
                    Bundle bundle = data.getExtras();
                    mCameraSdkParameterInfo = (CameraSdkParameterInfo) bundle.getSerializable("extra_camerasdk_parameter");
                    // Each path returned by this pick is appended after the existing pictures;
                    // earlier pictures stay.
                    ArrayList<String> image_path_list = mCameraSdkParameterInfo.getImage_list();
                    if (image_path_list != null) {
                        for (int i = 0; i < image_path_list.size(); i++) {
                            UpLoadImageBean bean = new UpLoadImageBean();
                            // Upload type "3" is set on the bean before the view gets it, then
                            // uploadFile starts sending the file for that view.
                            bean.setUploadType("3");
                            DelImageview imageview = new DelImageview(context);
                            bean.setImageUrl(image_path_list.get(i));
                            imageview.setBean(bean);
                            image_contain.addView(imageview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            imageview.uploadFile(null);
                        }
                    }
                    break;
            }
        }

    }

    @Override
    protected int getContentView() {
        return com.elretec.zhdj_sjkg.R.layout.write_politicalbirthday_circle_activity;
    }
}
