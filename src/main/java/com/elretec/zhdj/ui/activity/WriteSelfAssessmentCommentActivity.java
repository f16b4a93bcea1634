/*
 * Shows one year's self-assessment for editing, lets the user attach photos, and posts the text
 * and photo ids back. The year arrives in the Intent and is read in setView. initData uses it to
 * fetch any saved assessment, which fills the text box and adds one DelImageview per stored photo
 * to image_contain. Photos picked in the picker are added to the same container by
 * onActivityResult. doSubmmit collects the ids of all the images via getImageIds and posts them
 * with the text, updating the loaded record when there is one.
 */
package com.elretec.zhdj.ui.activity;

import android.app.Activity;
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

import com.elretec.zhdj.entity.AccessoryJson;
import com.elretec.zhdj.entity.SelfAssessmentJson;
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

public class WriteSelfAssessmentCommentActivity extends CBaseActivity{

    /**
     * Request code for the photo picker; onActivityResult only handles results that carry this
     * code.
     */
    public static final int SELECT_IMAGE = 2;
    /**
     * The year travels in the Intent, so open this screen only through this method. Each
     * instance reads its own year in setView.
     */
    public static void toActivity(Context context,String year){
        context.startActivity(new Intent(context,WriteSelfAssessmentCommentActivity.class).putExtra("year", year));
    }

    /**
     * Read from the Intent in setView and reused for the title, the fetch request and the submit
     * request, so initData and doSubmmit depend on setView having set it.
     */
    private String year;

    @Override
    protected void setView() {
        year = getIntent().getStringExtra("year");
        head_title.setText(year+"年自我评价");
        // Empties the photo container so that it holds only images added later by the fetch or the
        // picker.
        image_contain.removeAllViews();
    }

    @Override
    public void initData() {
        HashMap<String,String> p = new HashMap<>();
        p.put("year", year);
        showProgressDialog("正在获取数据", false);
        // On success the saved record fills the editor. On error only the dialog is closed, so the
        // editor stays empty and object stays null, which makes a later submit send no id.
        HttpUtil.post(p, CUrl.getSelfAssessment, new BaseParser<SelfAssessmentJson>() {
            @Override
            public void pareserError(CoreDomain coreDomain, String message) {
                closeProgressDialog();
            }
            @Override
            public void pareserAll(CoreDomain coreDomain, SelfAssessmentJson object) {
                closeProgressDialog();
                // Kept so that doSubmmit can send this record's id and update it rather than
                // create a new one.
                WriteSelfAssessmentCommentActivity.this.object = object;
                content.setText(object.getContent());
                // Places the cursor after the loaded text so the user keeps typing at the end.
                content.setSelection(content.getText().toString().length());
                if(object.getPhotosJson() != null && object.getPhotosJson().size() > 0){
                    for(AccessoryJson json : object.getPhotosJson()){
                        UpLoadImageBean bean = new UpLoadImageBean();
                        // Stored photos get their server id here, which is what lets getImageIds
                        // send them back on submit.
                        bean.setId(json.id+"");
                        bean.setImageUrl(json.getImageUrl());
                        DelImageview iv = new DelImageview(WriteSelfAssessmentCommentActivity.this.context);
                        iv.setBean(bean);
                        image_contain.addView(iv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                }
            }
        });
    }

    @ViewInject(R.id.content)
    private EditText content;
    @ViewInject(com.elretec.zhdj_sjkg.R.id.submmit)
    private Button submmit;

    /**
     * Null until the fetch succeeds. While it is null, doSubmmit leaves out the id parameter.
     */
    private SelfAssessmentJson object;

    @Event({com.elretec.zhdj_sjkg.R.id.head_operate,com.elretec.zhdj_sjkg.R.id.head_goback,com.elretec.zhdj_sjkg.R.id.add_image})
    private void onClick(View view){
        switch (view.getId()){
            case com.elretec.zhdj_sjkg.R.id.head_operate:
                doSubmmit();
                break;
            case com.elretec.zhdj_sjkg.R.id.head_goback:
                finish();
                break;
            case com.elretec.zhdj_sjkg.R.id.add_image:
                Intent intent = new Intent();
                // The picker is started by class name and receives the current parameter object.
                // After a pick, that object is the one the picker returned.
                intent.setClassName(getApplication(), "com.muzhi.camerasdk.PhotoPickActivity");
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra_camerasdk_parameter", mCameraSdkParameterInfo);
                intent.putExtras(bundle);
                startActivityForResult(intent, SELECT_IMAGE);
                break;
            default:
                break;
        }
    }


    /**
     * Shared between the picker launch in onClick and the result in onActivityResult, which
     * replaces it with the returned copy.
     */
    private CameraSdkParameterInfo mCameraSdkParameterInfo=new CameraSdkParameterInfo();

    @ViewInject(com.elretec.zhdj_sjkg.R.id.image_contain)
    ViewGroup image_contain;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or a result without data is ignored.
        if(resultCode== Activity.RESULT_OK&&data!=null) {
            Bundle b = null;
            switch (requestCode) {
                case SELECT_IMAGE:
                    b = data.getExtras();
                    // The returned parameter object replaces the field, so the next picker launch
                    // starts from this result.
                    mCameraSdkParameterInfo=(CameraSdkParameterInfo) b.getSerializable("extra_camerasdk_parameter");
                    ArrayList<String> image_save_path= mCameraSdkParameterInfo.getImage_list();
                    //image_save_path为选中的照片文件路径列表
                    if (null!=image_save_path){
                        for(int i=0;i<image_save_path.size();i++){
                            UpLoadImageBean bean = new UpLoadImageBean();
                            DelImageview iv = new DelImageview(context);
                            // New images hold only a local path and no id. getImageIds skips them
                            // unless their bean later gets an id.
                            bean.setImageUrl(image_save_path.get(i));
                            iv.setBean(bean);
                            image_contain.addView(iv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            iv.uploadFile(null);
                        }
                    }
                    break;

            }
        }
    }


    /**
     * Walks the container's children in order. It skips any child that is not a DelImageview and
     * any bean with a null or empty id. For example, beans with ids "5", "" and "9" give
     * ["5","9"], which doSubmmit joins as "5,9".
     */
    private List<String> getImageIds(){
        List<String> result = new ArrayList<>();
        for(int i=0;i<image_contain.getChildCount();i++){
            View view = image_contain.getChildAt(i);
            if(view instanceof DelImageview){
                DelImageview child = (DelImageview)view;
                UpLoadImageBean bean = child.getBean();
                if(!CommonUtil.isNullOrEmpty(bean.getId()))
                    result.add(bean.getId());
            }
        }
        return result;
    }

    @ViewInject(com.elretec.zhdj_sjkg.R.id.head_operate)
    protected View head_operate;
    @ViewInject(com.elretec.zhdj_sjkg.R.id.head_title)
    protected TextView head_title;
    @ViewInject(com.elretec.zhdj_sjkg.R.id.head_goback)
    protected ImageView head_goback;

    private void doSubmmit(){
        // Only exact emptiness is rejected. Text made only of spaces still passes.
        if(content.getText().toString().equals("")){
            showToastMsg("总结内容不能为空");
            return;
        }
        HashMap<String,String> p = new HashMap<>();
        // The id is sent only when a saved record was loaded, so a new assessment is posted
        // without one.
        if(object != null)
            p.put("id", object.id+"");
        p.put("year", year);
        p.put("content", content.getText().toString());
        // An empty id list joins to an empty string, so "photos" is always present in the request.
        p.put("photos", TextUtils.join(",", getImageIds()));
        showProgressDialog("正在提交数据", false);
        HttpUtil.post(p, CUrl.writeSelfAssessment, new BaseParser<String>() {
            @Override
            public void pareserError(CoreDomain coreDomain, String message) {
                closeProgressDialog();
                showToastMsg(message+"");
            }

            @Override
            public void pareserAll(CoreDomain coreDomain, String object) {
                closeProgressDialog();
                showToastMsg(coreDomain.getMessage());
                // Tells the detail screen to reload once it is shown again, because this screen
                // then closes.
                SelfAssessmentDetailActivity.isRefresh = true;
                finish();
            }
        });
    }

    @Override
    protected int getContentView() {
        return com.elretec.zhdj_sjkg.R.layout.write_selfassessment_comment_activity;
    }
}
