/*
 * Edits the summary report of an offer-love activity identified by id: its text, star ratings for
 * participants and attached photos. initData fetches the existing report and builds one
 * UserStarView per star entry and one DelImageview per photo; a failed fetch shows the message and
 * closes the screen. Photos picked through the camera SDK are appended as new DelImageviews, and
 * each starts its own upload. On submit the text, the ids collected from the photo views and the
 * star data serialized to JSON are posted, and the screen finishes on success.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.elretec.zhdj.entity.AccessoryJson;
import com.elretec.zhdj.entity.EditOfferLoveReportJson;
import com.elretec.zhdj.entity.OfferLoveStartJosn;
import com.elretec.zhdj.entity.UpLoadImageBean;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj.view.DelImageview;
import com.elretec.zhdj.view.UserStarView;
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

public class WriteOfferLoveReportActivity extends CBaseActivity {


    /**
     * Request code for the photo picker, matched in onActivityResult.
     */
    public static final int SELECT_IMAGE = 2;

    /**
     * Passed by toActivity in the launch intent. A "dangjianapp" deep link overwrites it in
     * setView.
     */
    private String id;
    @ViewInject(R.id.content)
    private EditText content;
    @ViewInject(com.elretec.zhdj_sjkg.R.id.image_contain)
    ViewGroup image_contain;
    @ViewInject(com.elretec.zhdj_sjkg.R.id.userContain)
    ViewGroup userContain;
    @ViewInject(com.elretec.zhdj_sjkg.R.id.submmit)
    private Button submmit;

    /**
     * Passed to the picker and replaced by the one it returns, so the next time the picker opens
     * it receives its last returned state.
     */
    private CameraSdkParameterInfo mCameraSdkParameterInfo = new CameraSdkParameterInfo();
    private String titleStr;

    public static void toActivity(Context context, String id) {
        Intent it = new Intent(context, WriteOfferLoveReportActivity.class).putExtra("id", id);
        context.startActivity(it);
    }

    @Override
    protected void setView() {
        setHeadText("活动总结");
        // Clears the photo container so it holds only the loaded and newly picked photos.
        image_contain.removeAllViews();
        Intent intent = getIntent();
        // The extra is read first; a dangjianapp link then overrides id and title, and intent data
        // with any other scheme closes the screen.
        id = intent.getStringExtra("id");
        intent.getScheme();
        Uri uri = intent.getData();
        if (uri != null) {
            if (!("dangjianapp".equals(uri.getScheme()))) {
                finish();
                return;
            }
            id = uri.getQueryParameter("id");
            titleStr = uri.getQueryParameter("title");
        }
        if (titleStr != null) {
            head_title.setText(titleStr);
        }
    }

    @Override
    public void initData() {
        HashMap<String, String> params = new HashMap<String, String>();
        // Concatenation turns a null id into the text null rather than leaving the key out.
        params.put("id", "" + id);
        showProgressDialog("正在获取数据",false);
        HttpUtil.post(params, CUrl.getEditOfferLoveReport,
                new BaseParser<EditOfferLoveReportJson>() {



                    public void pareserAll(CoreDomain domain,EditOfferLoveReportJson obj) {
                        closeProgressDialog();
                        content.setText(""+obj.getContent());
                        // Moves the cursor to the end of the loaded text.
                        content.setSelection(content.getText().toString().length());
                        // Each star entry becomes a UserStarView; getStars later reads their data
                        // back in child order.
                        if(obj.getStarJson()!=null&&obj.getStarJson().size()>0){
                            for (OfferLoveStartJosn offerLoveStartJosn : obj.getStarJson()) {
                                UserStarView starView=new UserStarView(context);
                                starView.setDatas(offerLoveStartJosn);
                                userContain.addView(starView);
                            }
                        }
                        if(obj.getPhotosJson()!=null&&obj.getPhotosJson().size()>0){
                            for (AccessoryJson accessoryJson : obj.getPhotosJson()) {
                                UpLoadImageBean imageBean = new UpLoadImageBean();
                                // Loaded photos keep their server id on the bean, so getImageIds
                                // sends them again on submit.
                                imageBean.setId(""+accessoryJson.id);
                                imageBean.setImageUrl(accessoryJson.getImageUrl());
                                DelImageview delImageview = new DelImageview(context);
                                delImageview.setBean(imageBean);
                                image_contain.addView(delImageview, new ViewGroup.LayoutParams(-2, -2));

                            }
                        }

                    }

                    public void pareserError(CoreDomain domain, String msg) {
                        closeProgressDialog();
                        showToastMsg(""+msg);
                        // Without a report to edit, the screen closes after showing the message.
                        finish();
                    }
                });
    }
    /**
     * Walks the photo container in child order and keeps the ids of DelImageview beans; views of
     * other types and beans with a null or empty id are skipped. For example, loaded ids 12 and 15
     * plus one bean with no id give [12, 15].
     */
    private List<String> getImageIds() {
        List<String> listImgs = new ArrayList<String>();
        for (int i = 0; i < image_contain.getChildCount(); i++) {
            View imgview = image_contain.getChildAt(i);
            if (imgview instanceof DelImageview) {
                UpLoadImageBean bean = ((DelImageview) imgview).getBean();
                if(!CommonUtil.isNullOrEmpty(bean.getId())) {
                    listImgs.add(bean.getId());
                }
            }
        }
        return listImgs;
    }
    /**
     * Reads each UserStarView's data in child order and serializes the list with fastjson; with no
     * star views the result is the empty JSON array [].
     */
    private String getStars() {
        List<OfferLoveStartJosn> listImgs = new ArrayList<OfferLoveStartJosn>();
        for (int i = 0; i < userContain.getChildCount(); i++) {
            View imgview = userContain.getChildAt(i);
            if (imgview instanceof UserStarView) {
                OfferLoveStartJosn data = ((UserStarView) imgview).getData();
                listImgs.add(data);
            }
        }
        return JSON.toJSONString(listImgs);
    }

    /***
     * 提交包含图片内容
     */
    private void doSubmmit() {
        // Only the text is required; an empty photo or star list still submits.
        if (content.getText().toString().equals("")) {
            showToastMsg("内容不能为空");
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id",  id);
        params.put("content",  content.getText().toString());
        // Ids are joined with commas, so 12 and 15 become 12,15; no ids give an empty string.
        params.put("photos",  TextUtils.join(",", getImageIds()));
        params.put("stars",  getStars());
        showProgressDialog("正在提交数据",false);
        HttpUtil.post(params, CUrl.writeOfferLoveReport,
                new BaseParser<String>() {

                    public void pareserError(CoreDomain domain, String msg) {
                        closeProgressDialog();
                        showToastMsg(""+msg);
                    }

                    public void pareserAll(CoreDomain domain, String obj) {
                        closeProgressDialog();
                        showToastMsg(domain.getMessage());
                        finish();
                    }
                });
    }

    @Event({com.elretec.zhdj_sjkg.R.id.head_goback, com.elretec.zhdj_sjkg.R.id.btn_sign_in, com.elretec.zhdj_sjkg.R.id.add_image})
    private void onClick(View v) {
        switch (v.getId()) {
            case com.elretec.zhdj_sjkg.R.id.head_goback:
                finish();
                break;
            case com.elretec.zhdj_sjkg.R.id.btn_sign_in:
                doSubmmit();
                break;
            case com.elretec.zhdj_sjkg.R.id.add_image:
                Intent intent = new Intent();
                // The picker is started by class name and receives the current parameter object
                // under extra_camerasdk_parameter.
                intent.setClassName(getApplication(), "com.muzhi.camerasdk.PhotoPickActivity");
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("extra_camerasdk_parameter", mCameraSdkParameterInfo);
                intent.putExtras(mBundle);
                startActivityForResult(intent, SELECT_IMAGE);
                break;
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK; a cancelled pick or missing data changes nothing.
        if ((resultCode != -1) || (data == null)) {
            return;
        }
        switch (requestCode) {
            case SELECT_IMAGE:
                Bundle bundleS =
                        data.getExtras();
                // The returned parameter object replaces the stored one; its image list holds the
                // picked paths.
                mCameraSdkParameterInfo = (CameraSdkParameterInfo) bundleS.getSerializable("extra_camerasdk_parameter");
                ArrayList<String> listImage = mCameraSdkParameterInfo.getImage_list();
                if (listImage != null) {
                    for (int i = 0; i < listImage.size(); i++) {
                        UpLoadImageBean imageBean=new UpLoadImageBean();
                        DelImageview imageview = new DelImageview(context);
                        // Each picked path becomes a bean with only an image url, and uploadFile
                        // is started on its view; getImageIds leaves the bean out until it has an
                        // id.
                        imageBean.setImageUrl(listImage.get(i));
                        imageview.setBean(imageBean);
                        image_contain.addView(imageview, new ViewGroup.LayoutParams(-2, -2));
                        imageview.uploadFile(null);
                    }
                }
                return;
            default:
                break;
        }
    }

    @Override
    protected int getContentView() {
        return com.elretec.zhdj_sjkg.R.layout.write_offerlove_report;
    }

}
