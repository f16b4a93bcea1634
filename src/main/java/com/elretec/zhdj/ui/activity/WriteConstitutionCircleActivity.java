/*
 * Form for writing a hand-copied constitution entry made of text and images. Images picked in the
 * camera SDK's PhotoPickActivity come back through onActivityResult, and each becomes a
 * DelImageview in image_contain that starts uploading straight away. On submit, getImageIds
 * collects the ids of the beans that have one, and doSubmmit posts the text, the optional id and
 * the comma-joined ids to CUrl.writeConstitutionCircle. On success it sets the list screen's
 * refresh flag and closes.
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

public class WriteConstitutionCircleActivity extends CBaseActivity {
    /**
     * Read from the "id" extra and sent only when it is non-null, so launching without it posts no
     * id field.
     */
    private String id;

    @ViewInject(com.elretec.zhdj_sjkg.R.id.head_title)
    protected TextView head_title;

    @ViewInject(com.elretec.zhdj_sjkg.R.id.head_goback)
    protected ImageView head_goback;

    @ViewInject(com.elretec.zhdj_sjkg.R.id.head_operate)
    protected View head_operate;

    @ViewInject(com.elretec.zhdj_sjkg.R.id.submmit)
    private Button submmit;

    /**
     * Bound through com.zxg.common.R, while the other views use the app's own R class.
     */
    @ViewInject(R.id.content)
    private EditText content;

    @Override
    protected int getContentView() {
        return com.elretec.zhdj_sjkg.R.layout.write_constitution_circle_activity;
    }

    public static void toActivity(Context context, String worksId) {
        context.startActivity(new Intent(context, WriteConstitutionCircleActivity.class).putExtra("id", worksId));
    }

    @ViewInject(com.elretec.zhdj_sjkg.R.id.image_contain)
    ViewGroup image_contain;

    @Override
    protected void setView() {
        id = getIntent().getStringExtra("id");
        head_title.setText("写手抄党章");

        // Removes any children from the layout so that getImageIds counts only the images picked
        // on this screen.
        image_contain.removeAllViews();
    }

    @Override
    public void initData() {

    }

    //添加图片功能
    private CameraSdkParameterInfo mCameraSdkParameterInfo = new CameraSdkParameterInfo();
    public final static int SELECT_IMAGE = 2;

    /**
     * Only DelImageview children whose bean has a non-empty id are collected. For example, three
     * images where one bean has no id yet give two ids.
     */
    private List<String> getImageIds() {
        List<String> imageIds = new ArrayList<>();
        for (int i = 0; i < image_contain.getChildCount(); i++) {
            View child = image_contain.getChildAt(i);
            if (child instanceof DelImageview) {
                UpLoadImageBean bean = ((DelImageview) child).getBean();
                if (!CommonUtil.isNullOrEmpty(bean.getId())) {
                    imageIds.add(bean.getId());
                }
            }
        }
        return imageIds;
    }

    private void doSubmmit() {
        // Only an exactly empty string is rejected; whitespace-only text passes.
        if (content.getText().toString().equals("")) {
            showToastMsg("内容不能为空");
            return;
        }
        HashMap<String, String> param = new HashMap<>();
        if (id != null) {
            param.put("id", id);
        }

        param.put("title", content.getText().toString());

        // Joining ["a","b"] gives "a,b", and an empty list gives "", so the photos field is always
        // sent.
        param.put("photos", TextUtils.join(",", getImageIds()));

        showProgressDialog("正在提交数据", false);
        HttpUtil.post(param, CUrl.writeConstitutionCircle, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, String object) {
                closeProgressDialog();
                showToastMsg(coreDomain.getMessage());
                // Sets the static flag on ConstitutionCircleListMyActivity before closing this
                // screen.
                ConstitutionCircleListMyActivity.isRefresh = true;
                finish();
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String message) {
                closeProgressDialog();
                // Concatenating with "" turns a null message into the text "null" instead of
                // passing null.
                showToastMsg(message + "");
            }
        });
    }

    /**
     * head_operate acts as the submit button, and add_image opens the photo picker.
     */
    @Event({com.elretec.zhdj_sjkg.R.id.head_goback, com.elretec.zhdj_sjkg.R.id.head_operate, com.elretec.zhdj_sjkg.R.id.add_image})
    private void onClick(View view) {
        switch (view.getId()) {
            case com.elretec.zhdj_sjkg.R.id.add_image:
                Intent intent = new Intent();
                // The picker is started by class name; the parameter object goes out and comes
                // back under the same "extra_camerasdk_parameter" key.
                intent.setClassName(getApplication(), "com.muzhi.camerasdk.PhotoPickActivity");
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra_camerasdk_parameter", mCameraSdkParameterInfo);
                intent.putExtras(bundle);
                startActivityForResult(intent, SELECT_IMAGE);
                break;
            case com.elretec.zhdj_sjkg.R.id.head_goback:
                finish();
                break;
            case com.elretec.zhdj_sjkg.R.id.head_operate:
                doSubmmit();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and results with null data are ignored.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case SELECT_IMAGE:
                    // The returned parameter replaces the stored one. Each string in its image
                    // list becomes a bean with upload type "3", is shown as a wrap-content
                    // DelImageview and starts its upload at once.
                    mCameraSdkParameterInfo = (CameraSdkParameterInfo) data.getExtras().getSerializable("extra_camerasdk_parameter");
                    ArrayList<String> mImageList = mCameraSdkParameterInfo.getImage_list();
                    if (mImageList != null) {
                        for (int i = 0; i < mImageList.size(); i++) {
                            UpLoadImageBean bean = new UpLoadImageBean();
                            bean.setUploadType("3");
                            DelImageview image = new DelImageview(context);
                            bean.setImageUrl(mImageList.get(i));
                            image.setBean(bean);
                            image_contain.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            image.uploadFile(null);
                        }

                    }
                    break;
            }
        }
    }
}
