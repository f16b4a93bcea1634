/*
 * Writes a summary for one meeting: text, plus photos picked through the camera SDK picker and
 * uploaded as each is added. Nothing is loaded beforehand, because initData is empty, so the
 * screen always starts blank. The submit posts the meeting id, the text and the comma-joined photo
 * ids collected from the DelImageview children of image_contain. After a successful submit, an
 * open PartyMeetingMyActivity is reloaded before this screen closes.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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

public class WritePartyMeetingSummaryActivity extends CBaseActivity {
    @ViewInject(com.elretec.zhdj_sjkg.R.id.head_title)
    protected TextView head_title;
    @ViewInject(R.id.content)
    private EditText content;

    @ViewInject(com.elretec.zhdj_sjkg.R.id.head_operate)
    protected View head_operate;
    @ViewInject(com.elretec.zhdj_sjkg.R.id.head_goback)
    protected ImageView head_goback;
    @ViewInject(com.elretec.zhdj_sjkg.R.id.image_contain)
    ViewGroup image_contain;

    /**
     * Replaced in setView by the intent extra, which is null if the screen was started without it.
     */
    private String meetingId = "";

    public static void toActivity(Context context, String meetingId) {
        Intent intent = new Intent(context, WritePartyMeetingSummaryActivity.class);
        intent.putExtra("meetingId", meetingId);
        context.startActivity(intent);
    }

    @Override
    protected void setView() {
        meetingId = getIntent().getStringExtra("meetingId");
        setHeadText("三会一课总结");
        // Strips DelImageview children already in the layout, so the photo area starts with only
        // its other children.
        for (int i = 0; i < image_contain.getChildCount(); i++) {
            View c = image_contain.getChildAt(i);
            if (c instanceof DelImageview) {
                image_contain.removeView(c);
            }
        }
    }

    @Override
    public void initData() {

    }

    /**
     * Collects only non-empty bean ids, in child order; a photo whose upload has not yet set an id
     * is left out.
     */
    private List<String> getImageIds() {
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < image_contain.getChildCount(); i++) {
            View c = image_contain.getChildAt(i);
            if (c instanceof DelImageview) {
                String id = ((DelImageview) c).getBean().getId();
                if (!CommonUtil.isNullOrEmpty(id)) {
                    ids.add(id);
                }
            }
        }
        return ids;
    }

    private void doSubmmit() {
        // Only an exactly empty text is rejected.
        if (content.getText().toString().equals("")) {
            showToastMsg("总结内容不能为空");
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("meetingId", meetingId);
        map.put("content", content.getText().toString());
        // For example, ids 4 and 9 become "4,9"; with no photos the value is an empty string.
        map.put("photos", TextUtils.join(",", getImageIds()));
        showProgressDialog("正在提交数据", false);
        HttpUtil.post(map, CUrl.writePartyMeetingSummary, new BaseParser<String>() {
            @Override
            public void pareserError(CoreDomain aj, String msg) {
                closeProgressDialog();
                showToastMsg(msg + "");
            }

            @Override
            public void pareserAll(CoreDomain aj, String object) {
                closeProgressDialog();
                showToastMsg(aj.getMessage());
                // Reloads the meeting list screen if it is still running so that it reflects the
                // new summary, then closes this screen.
                if(appContext.isActivityRuning(PartyMeetingMyActivity.class)){
                    appContext.getRuningActivity(PartyMeetingMyActivity.class).initData();
                }
                finish();
            }

        });
    }

    @Override
    protected int getContentView() {
        return com.elretec.zhdj_sjkg.R.layout.write_partymeeting_summary_activity;
    }

    @Event(value = {com.elretec.zhdj_sjkg.R.id.submmit_btn, com.elretec.zhdj_sjkg.R.id.head_goback, com.elretec.zhdj_sjkg.R.id.add_image})
    private void onClick(final View view) {
        switch (view.getId()) {
            case com.elretec.zhdj_sjkg.R.id.add_image:
                takePhoto();
                break;
            case com.elretec.zhdj_sjkg.R.id.submmit_btn:
                doSubmmit();
                break;
            case com.elretec.zhdj_sjkg.R.id.head_goback:
                finish();
                break;
        }
    }

    public static final int SELECT_IMAGE = 2;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imagedata) {
        // A cancelled pick, or a result with no data, changes nothing.
        if (resultCode == RESULT_OK && imagedata != null) {
            switch (requestCode) {
                case SELECT_IMAGE: {
                    Bundle extras = imagedata.getExtras();
                    // The picker returns its parameter object under the same key, carrying the
                    // chosen image paths.
                    CameraSdkParameterInfo info = (CameraSdkParameterInfo) extras.getSerializable("extra_camerasdk_parameter");
                    ArrayList<String> mMost_recently_image_list = info.getImage_list();
                    if (mMost_recently_image_list != null) {
                        for (int i = 0; i < mMost_recently_image_list.size(); i++) {
                            final UpLoadImageBean bean = new UpLoadImageBean();
                            DelImageview image = new DelImageview(context);
                            bean.setImageUrl(mMost_recently_image_list.get(i));
                            image.setBean(bean);
                            // 80 dp is converted to pixels so the thumbnail has the same physical
                            // size on any screen density.
                            image.setLayoutParams(new ViewGroup.LayoutParams(CommonUtil.dip2px(context, 80.0F), CommonUtil.dip2px(context, 80.0F)));
                            // Either branch inserts at the end of the container, after all
                            // existing children.
                            image_contain.addView(image, image_contain.getChildCount() - 1 >= 0 ? image_contain.getChildCount() : 0);
                            // The upload starts immediately for each picked image.
                            image.uploadFile(null);
                            image.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    List<String> list = new ArrayList<String>();
                                    list.add(bean.getImageUrl());
                                    SeePhotoDialog dialog = new SeePhotoDialog(context, list, bean.getImageUrl());
                                    dialog.show();
                                }
                            });
                        }
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only delegates to the superclass.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    void takePhoto() {
        Intent intent = new Intent();
        intent.setClassName(getApplication(), "com.muzhi.camerasdk.PhotoPickActivity");
        Bundle bundle = new Bundle();
        // A fresh default parameter object is created on each launch, unlike the notes screen,
        // which reuses a single field.
        CameraSdkParameterInfo mCameraSdkParameterInfo = new CameraSdkParameterInfo();
        bundle.putSerializable("extra_camerasdk_parameter", mCameraSdkParameterInfo);
        intent.putExtras(bundle);
        startActivityForResult(intent, SELECT_IMAGE);
    }
}
