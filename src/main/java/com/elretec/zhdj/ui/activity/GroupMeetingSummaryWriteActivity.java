/*
 * Lets the user write a text summary for the meeting whose id arrives in the "id" extra, attach
 * images, and post both to the server. setView reads the id and removes image tiles from the
 * container. The add_image button opens a photo picker for a result. onActivityResult then adds
 * one DelImageview tile per returned path and starts its upload at once. On submit, the text and
 * the comma-joined ids of finished uploads are posted. On success, the related meeting screens
 * that are still running reload, and this screen closes.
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
import com.elretec.zhdj.ui.dialog.SeePhotoDialog;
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

/**
 * 会议总结
 */
public class GroupMeetingSummaryWriteActivity extends CBaseActivity {

    /**
     * Holds the image tiles together with any other children from the layout; only DelImageview
     * children are treated as images by setView and getImageIds.
     */
    @ViewInject(com.elretec.zhdj_sjkg.R.id.image_contain)
    ViewGroup image_contain;
    @ViewInject(com.elretec.zhdj_sjkg.R.id.submmit)
    private Button submmit;
    @ViewInject(R.id.content)
    private EditText content;
    @ViewInject(com.elretec.zhdj_sjkg.R.id.head_goback)
    protected ImageView head_goback;//后退

    @ViewInject(com.elretec.zhdj_sjkg.R.id.head_operate)
    protected View head_operate;//操作界面
    @ViewInject(com.elretec.zhdj_sjkg.R.id.head_title)
    protected TextView head_title;//头部名称

    /**
     * Meeting id sent as "id" on submit; it is replaced in setView by the "id" extra, which is
     * null if the extra was never put.
     */
    private String id = "";

    /**
     * The id goes under the key "id", which setView reads back.
     */
    public static void toActivity(Context context, String id) {
        Intent intent = new Intent(context, GroupMeetingSummaryWriteActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void setView() {
        id = getIntent().getStringExtra("id");
        setHeadText("会议总结");
        // Only DelImageview children are targeted, so the other children of image_contain stay in
        // place.
        for (int i = 0; i < image_contain.getChildCount(); i++) {
            View v = image_contain.getChildAt(i);
            if (v instanceof DelImageview) {
                image_contain.removeView(v);
            }
        }

    }

    @Override
    public void initData() {

    }

    /**
     * 获取已上传完成的图片(或者文件)的id
     */
    private List<String> getImageIds() {
        List<String> ids = new ArrayList<String>();
        // A tile's bean id is empty while its upload is unfinished, so those tiles are skipped;
        // with three tiles and one still uploading, two ids are returned.
        for (int i = 0; i < image_contain.getChildCount(); i++) {
            View v = image_contain.getChildAt(i);
            if (v instanceof DelImageview) {
                DelImageview imageview = (DelImageview) v;
                UpLoadImageBean imageBean = imageview.getBean();
                if (!CommonUtil.isNullOrEmpty(imageBean.getId())) {
                    //只有状态为已经上传完成的才收集其id
                    ids.add(imageBean.getId());
                }
            }
        }
        return ids;
    }

    private void doSubmmit() {
        String contentStr = content.getText().toString();
        // Only an exactly empty string is rejected; text made only of spaces passes.
        if (contentStr.equals("")) {
            showToastMsg("总结内容不能为空");
            return;
        }

        HashMap<String, String> map1 = new HashMap<String, String>();
        map1.put("id", id);
        map1.put("content", content.getText().toString());
        // Ids ["12","15"] become "12,15"; with no finished uploads the value is "".
        map1.put("imageIds", TextUtils.join(",", getImageIds()));
        // The dialog is closed in both callbacks below before any toast.
        showProgressDialog("正在提交数据", false);
        HttpUtil.post(map1, CUrl.writeGroupMeetingSummary, new BaseParser<String>() {
            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                closeProgressDialog();
                // Concatenating with "" passes a String to the toast even if Comment is null.
                showToastMsg("" + Comment);
            }

            @Override
            public void pareserAll(CoreDomain baseEntity, String item) {
                closeProgressDialog();
                showToastMsg(baseEntity.getMessage());
                // Each related screen is checked separately and reloads only if it is running, so
                // it shows the new summary when the user returns to it.
                if (appContext.isActivityRuning(PartyMeetingMyActivity.class)) {
                    appContext.getRuningActivity(PartyMeetingMyActivity.class).initData();
                }
                if (appContext.isActivityRuning(GroupMeetingDetailActivity.class)) {
                    appContext.getRuningActivity(GroupMeetingDetailActivity.class).initData();
                }
                if (appContext.isActivityRuning(GroupMeetingMyDetailActivity.class)) {
                    appContext.getRuningActivity(GroupMeetingMyDetailActivity.class).initData();
                }
                // The screen closes only on success; after an error the typed text and tiles stay
                // for another try.
                finish();
            }
        });

    }

    /**
     * Request code passed to startActivityForResult and matched in onActivityResult.
     */
    public static final int SELECT_IMAGE = 2;


    /**
     * xUtils binds clicks on these three view ids to this private method.
     */
    @Event({com.elretec.zhdj_sjkg.R.id.submmit_btn, com.elretec.zhdj_sjkg.R.id.head_goback, com.elretec.zhdj_sjkg.R.id.add_image})
    private void onClick(View v) {
        switch (v.getId()) {
            case com.elretec.zhdj_sjkg.R.id.submmit_btn:
                doSubmmit();
                break;
            case com.elretec.zhdj_sjkg.R.id.head_goback:
                finish();
                break;
            case com.elretec.zhdj_sjkg.R.id.add_image:
                Intent intent = new Intent();
                // The picker is started by class name. A default CameraSdkParameterInfo is passed
                // under "extra_camerasdk_parameter", the same key onActivityResult reads the
                // chosen images from.
                intent.setClassName(getApplication(), "com.muzhi.camerasdk.PhotoPickActivity");
                Bundle bundle = new Bundle();
                CameraSdkParameterInfo info = new CameraSdkParameterInfo();
                bundle.putSerializable("extra_camerasdk_parameter", info);
                intent.putExtras(bundle);
                startActivityForResult(intent, SELECT_IMAGE);

                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, or a result without an intent, adds nothing.
        if (resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }

            switch (requestCode) {
                case SELECT_IMAGE:
                    Bundle ex = data.getExtras();
                    CameraSdkParameterInfo mCamera = (CameraSdkParameterInfo) ex.getSerializable("extra_camerasdk_parameter");
                    ArrayList<String> list = mCamera.getImage_list();
                    // A null image list adds no tiles.
                    if (list != null) {

                        for (int i = 0; i < list.size(); i++) {
                            final UpLoadImageBean bean = new UpLoadImageBean();
                            final DelImageview imageview = new DelImageview(context);
                            bean.setImageUrl(list.get(i));
                            imageview.setBean(bean);
                            // Each tile is 80dp square, converted to pixels for the layout params.
                            ViewGroup.LayoutParams iParams = new ViewGroup.LayoutParams(CommonUtil.dip2px(context, 80), CommonUtil.dip2px(context, 80));
                            imageview.setLayoutParams(iParams);
                            // Both branches equal the current child count (0 when empty), so each
                            // new tile is appended after the last child; with 3 children the index
                            // is 3.
                            image_contain.addView(imageview, (image_contain.getChildCount() - 1 < 0 ? 0 : image_contain.getChildCount()));
                            //开启了图片上传服务
                            imageview.uploadFile(null);
                            // Tapping a tile previews only that image, as a one-item list opened
                            // at its own URL.
                            imageview.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    List<String> images = new ArrayList<String>();
                                    images.add(bean.getImageUrl());
                                    SeePhotoDialog dl = (SeePhotoDialog) new SeePhotoDialog(context, images, bean.getImageUrl());
                                    dl.show();

                                }
                            });
                        }
                    }
                    break;
            }


        }
    }

    @Override
    protected int getContentView() {
        return com.elretec.zhdj_sjkg.R.layout.groupmeetingsummary_write_activity;
    }
}
