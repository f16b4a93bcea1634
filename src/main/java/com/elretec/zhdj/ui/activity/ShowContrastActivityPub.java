/*
 * Form for publishing a post with text, a required avatar image, optional extra images and a
 * category chosen by radio buttons. Images are chosen through the camera SDK's PhotoPickActivity.
 * onActivityResult wraps each chosen path in a DelImageview and starts its upload, and the server
 * ids those uploads produce are later read back from the views. doSubmmit checks the fields, then
 * gathers the radio tags set in initData, the text and the image ids into one map and posts it; on
 * success it sets the refresh flags of two list screens and closes. The classType group decides
 * whether the three short titles or the type buttons are shown.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elretec.zhdj.entity.UpLoadImageBean;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj.view.DelImageview;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import com.muzhi.camerasdk.model.CameraSdkParameterInfo;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShowContrastActivityPub extends CBaseActivity {

    @ViewInject(R.id.content)
    EditText content;
    @ViewInject(R.id.avatar)
    DelImageview avatar;
    @ViewInject(R.id.image_contain)
    ViewGroup image_contain;
    @ViewInject(R.id.shortTitle1)
    EditText shortTitle1;
    @ViewInject(R.id.shortTitle2)
    EditText shortTitle2;
    @ViewInject(R.id.shortTitle3)
    EditText shortTitle3;
    @ViewInject(R.id.classType_1)
    RadioButton classType_1;
    @ViewInject(R.id.classType_2)
    RadioButton classType_2;
    @ViewInject(R.id.classType_contain)
    RadioGroup classType_contain;
    @ViewInject(R.id.type_1)
    RadioButton type_1;
    @ViewInject(R.id.type_2)
    RadioButton type_2;
    @ViewInject(R.id.type_3)
    RadioButton type_3;
    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    @ViewInject(R.id.type_contain)
    RadioGroup type_contain;
    @ViewInject(R.id.title_lay)
    ViewGroup title_lay;
    @ViewInject(R.id.type_layout)
    ViewGroup type_layout;
    /**
     * Sent as the id parameter only when it is non-null.
     */
    private static String id;
    /**
     * Picker settings handed to the picker, then replaced by the copy the picker returns in
     * onActivityResult.
     */
    private CameraSdkParameterInfo mCameraSdkParameterInfo = new CameraSdkParameterInfo();


    public static void toActivity(Context context) {
        Intent intent = new Intent(context, ShowContrastActivityPub.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window when the keyboard opens instead of resizing the form.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    protected int getContentView() {
        return R.layout.pub_showcontrast_activity;
    }

    @Override
    protected void setView() {

        // The type buttons start hidden and appear only when the second class type is checked.
        type_layout.setVisibility(View.GONE);

        setHeadText("发布三亮三比");
        classType_contain.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Class type 1 shows the three short-title fields. Class type 2 relabels the three
                // type buttons, shows them and hides the titles.
                switch (checkedId) {
                    case R.id.classType_1:
                        type_layout.setVisibility(View.GONE);
                        title_lay.setVisibility(View.VISIBLE);
                        break;
                    case R.id.classType_2:
                        type_1.setText("比技能");
                        type_2.setText("比业绩");
                        type_3.setText("比作风");

                        type_layout.setVisibility(View.VISIBLE);
                        title_lay.setVisibility(View.GONE);
                        break;
                }
            }
        });
        hideSoftKeyboard();
        // Clears the image container so that getImageIds sees only images added from the picker.
        image_contain.removeAllViews();
    }

    @Override
    public void initData() {
        // These tags are the exact values doSubmmit sends as classType and type, so changing them
        // changes the request.
        classType_1.setTag("0");
        classType_2.setTag("1");
        type_1.setTag("0");
        type_2.setTag("1");
        type_3.setTag("2");
    }


    /**
     * Collects the server ids of the DelImageview children. An image whose upload has not yet set
     * an id is skipped, so three images with one still uploading yield two ids.
     */
    private List<String> getImageIds() {
        List<String> images = new ArrayList<>();
        for (int i = 0; i < image_contain.getChildCount(); i++) {
            View view = image_contain.getChildAt(i);
            if (view instanceof DelImageview) {
                DelImageview img = (DelImageview) view;
                UpLoadImageBean bean = img.getBean();
                String id = bean.getId();
                if (!CommonUtil.isNullOrEmpty(id)) {
                    images.add(id);
                }
            }
        }
        return images;
    }

    private void doSubmmit() {
        // Checks run in order: content, then avatar, then short titles. The first failure shows a
        // toast and stops the submit.
        if (content.getText().toString().equals("")) {
            showToastMsg("内容不能为空");
            return;
        }
        // The avatar counts only once its upload has given it a non-empty id.
        if (avatar.getBean() == null || CommonUtil.isNullOrEmpty(avatar.getBean().getId())) {
            showToastMsg("头像不能为空");
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        if (id != null) {
            map.put("id", id);
        }

        // Reads the tag of the checked button as a string; initData set these to 0 or 1 for
        // classType and to 0, 1 or 2 for type.
        String classType = classType_contain.findViewById(classType_contain.getCheckedRadioButtonId()).getTag() + "";
        String type = type_contain.findViewById(type_contain.getCheckedRadioButtonId()).getTag() + "";

        // The short titles are required and sent only for class type 0, and the first empty one
        // gets focus.
        if (classType.equals("0")) {
            if (shortTitle1.getText().toString().equals("")) {
                showToastMsg("请填写");
                shortTitle1.requestFocus();
                return;
            }
            if (shortTitle2.getText().toString().equals("")) {
                showToastMsg("请填写");
                shortTitle2.requestFocus();
                return;
            }
            if (shortTitle3.getText().toString().equals("")) {
                showToastMsg("请填写");
                shortTitle3.requestFocus();
                return;
            }
            map.put("shortTitle1", shortTitle1.getText().toString());
            map.put("shortTitle2", shortTitle2.getText().toString());
            map.put("shortTitle3", shortTitle3.getText().toString());
        }
        map.put("title", content.getText().toString());
        map.put("classType", classType);
        // type is sent for both class types, even when its buttons are hidden.
        map.put("type", type);
        map.put("avatar", avatar.getBean().getId() + "");
        // Image ids are joined with commas, as in a,b; with no images the value is an empty
        // string.
        map.put("photos", TextUtils.join(",", getImageIds()));
        showProgressDialog("正在提交数据", false);
        HttpUtil.post(map, CUrl.writeShowContrast, new BaseParser<String>() {
            @Override
            public void pareserError(CoreDomain coreDomain, String Comment) {
                closeProgressDialog();

                showToastMsg(Comment + "");
            }

            @Override
            public void pareserAll(CoreDomain coreDomain, String object) {
                closeProgressDialog();
                showToastMsg(coreDomain.getMessage());
                // Sets the static isRefresh flags of both list screens, then closes this form.
                ShowContrastListActivity.isRefresh = true;
                ShowContrastMyListActivity.isRefresh = true;
                finish();
            }
        });
    }

    /**
     * The xUtils Event annotation binds this to the back, submit, add image and add avatar views.
     */
    @Event({R.id.head_goback, R.id.btn_sign_in, R.id.add_image, R.id.add_avatar})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_goback:
                finish();
                break;
            case R.id.btn_sign_in:
                doSubmmit();
                break;
            // Both picker branches use mCameraSdkParameterInfo with a limit of 9, and only the
            // request code tells their results apart.
            case R.id.add_avatar: {
                Intent intent = new Intent();
                intent.setClassName(getApplication(), "com.muzhi.camerasdk.PhotoPickActivity");
                Bundle bundle = new Bundle();
                mCameraSdkParameterInfo.setMax_image(9);
                bundle.putSerializable("extra_camerasdk_parameter", mCameraSdkParameterInfo);
                intent.putExtras(bundle);
                startActivityForResult(intent, SELECT_AVSTAR);
                break;
            }
            case R.id.add_image: {
                Intent intent = new Intent();
                intent.setClassName(getApplication(), "com.muzhi.camerasdk.PhotoPickActivity");
                Bundle bundle = new Bundle();
                mCameraSdkParameterInfo.setMax_image(9);
                bundle.putSerializable("extra_camerasdk_parameter", mCameraSdkParameterInfo);
                intent.putExtras(bundle);
                startActivityForResult(intent, SELECT_IMAGE);
                break;
            }

        }
    }

    public final static int SELECT_AVSTAR = 1;
    public final static int SELECT_IMAGE = 2;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (data == null)
                return;
            // Only the first chosen path becomes the avatar, even when several were picked.
            if (requestCode == SELECT_AVSTAR) {
                mCameraSdkParameterInfo = (CameraSdkParameterInfo) data.getExtras().getSerializable("extra_camerasdk_parameter");
                ArrayList<String> path_list = mCameraSdkParameterInfo.getImage_list();
                if (path_list == null || path_list.size() <= 0) {
                    return;
                }
                UpLoadImageBean bean = new UpLoadImageBean();
                bean.setUploadType("3");
                bean.setImageUrl(path_list.get(0));
                avatar.setBean(bean);
                avatar.uploadFile(null);
            } else if (requestCode == SELECT_IMAGE) {
                mCameraSdkParameterInfo = (CameraSdkParameterInfo) data.getExtras().getSerializable("extra_camerasdk_parameter");
                ArrayList<String> path_list = mCameraSdkParameterInfo.getImage_list();
                // Each chosen path gets its own DelImageview, which is appended to the container
                // and starts uploading at once; an empty list adds nothing.
                if (path_list == null) {
                    return;
                }
                for (int i = 0; i < path_list.size(); i++) {
                    UpLoadImageBean bean = new UpLoadImageBean();
                    bean.setUploadType("3");
                    DelImageview img = new DelImageview(context);
                    bean.setImageUrl(path_list.get(i));
                    img.setBean(bean);
                    image_contain.addView(img, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    img.uploadFile(null);
                }
            }
        }

    }

}
