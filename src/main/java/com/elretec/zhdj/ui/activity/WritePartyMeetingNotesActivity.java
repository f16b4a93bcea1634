/*
 * Edits the current user's notes for one meeting: it loads the saved text and photos, lets the
 * user pick more photos through the camera SDK picker, and posts the text with photo ids. Each
 * attached photo is a DelImageview child of image_contain holding an UpLoadImageBean, and that
 * container is the only record of which photos are attached. Photos loaded from the server get
 * their id straight away. Picked photos start with only a local path and rely on uploadFile, and
 * getImageIds skips any bean whose id is still empty when the user submits. setView must read
 * meetingId before initData and submit use it.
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

import com.elretec.zhdj.entity.AccessoryJson;
import com.elretec.zhdj.entity.MeetingNoteEditJosn;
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

public class WritePartyMeetingNotesActivity extends CBaseActivity {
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
     * Passed by toActivity in the launch intent and read in setView. The same id is used both to
     * load the notes and to submit them.
     */
    private String meetingId;

    /**
     * A single parameter object is kept and serialized into every picker launch.
     */
    private CameraSdkParameterInfo mCameraSdkParameterInfo = new CameraSdkParameterInfo();

    public static void toActivity(Context context, String meetingId) {
        Intent intent = new Intent(context, WritePartyMeetingNotesActivity.class);
        intent.putExtra("meetingId", meetingId);
        context.startActivity(intent);
    }

    @Override
    protected void setView() {
        meetingId = getIntent().getStringExtra("meetingId");
        setHeadText("心得笔记");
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
        HashMap<String, String> map = new HashMap<>();
        map.put("id", meetingId);
        showProgressDialog("正在获取数据", false);
        HttpUtil.post(map, CUrl.getMyPartyMeetingNotes, new BaseParser<MeetingNoteEditJosn>() {
            @Override
            public void pareserError(CoreDomain aj, String msg) {
                // On failure only the dialog closes; no message is shown and the fields stay
                // empty.
                closeProgressDialog();
            }

            @Override
            public void pareserAll(CoreDomain aj, MeetingNoteEditJosn object) {
                closeProgressDialog();
                // The saved notes text arrives in the title field; the cursor is then moved to the
                // end so typing appends to it.
                content.setText(object.title);
                content.setSelection(content.getText().toString().length());
                if (object.photoJson != null && object.photoJson.size() > 0) {
                    for (AccessoryJson j : object.photoJson) {
                        final UpLoadImageBean bean = new UpLoadImageBean();
                        bean.setId(j.id + "");
                        bean.setImageUrl(j.getImageUrl());
                        DelImageview image = new DelImageview(context);
                        image.setBean(bean);
                        // With at least one child the index equals the child count, and with none
                        // it is 0, so either way the image is appended at the end; for example,
                        // with 3 children it goes in at index 3. The size is 200 by 200 raw
                        // pixels.
                        image_contain.addView(image, image_contain.getChildCount() - 1 >= 0 ? image_contain.getChildCount() : 0, new ViewGroup.LayoutParams(200, 200));
                        image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The viewer gets a one-item list holding only this photo.
                                List<String> list = new ArrayList<String>();
                                list.add(bean.getImageUrl());
                                SeePhotoDialog dialog = new SeePhotoDialog(context, list, bean.getImageUrl());
                                dialog.show();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Walks the container in child order and collects only non-empty bean ids, so photos without
     * an id are left out of the submit.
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
        // Only an exactly empty text is rejected; whitespace-only notes are sent.
        if (content.getText().toString().equals("")) {
            showToastMsg("笔记内容不能为空");
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("id", meetingId);
        map.put("title", content.getText().toString());
        // Ids 12 and 15 become "12,15"; with no photos the value is an empty string.
        map.put("photos", TextUtils.join(",", getImageIds()));
        showProgressDialog("正在提交数据", false);
        HttpUtil.post(map, CUrl.writePartyMeetingNotes, new BaseParser<String>() {
            @Override
            public void pareserError(CoreDomain aj, String msg) {
                closeProgressDialog();
                showToastMsg(msg + "");
            }

            @Override
            public void pareserAll(CoreDomain aj, String object) {
                closeProgressDialog();
                showToastMsg(aj.getMessage());
                finish();
            }

        });
    }

    @Override
    protected int getContentView() {
        return com.elretec.zhdj_sjkg.R.layout.write_party_meetingnotes_dialog;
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

    /**
     * The request code shared by takePhoto and onActivityResult to recognise the picker's result.
     */
    public static final int SELECT_IMAGE = 2;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imagedata) {
        // A cancelled pick, or a result with no data, changes nothing.
        if (resultCode == RESULT_OK && imagedata != null) {
            switch (requestCode) {
                case SELECT_IMAGE: {
                    Bundle extras = imagedata.getExtras();
                    // The picker returns its parameter object under the same key it was given, now
                    // carrying the chosen image paths.
                    CameraSdkParameterInfo info = (CameraSdkParameterInfo) extras.getSerializable("extra_camerasdk_parameter");
                    ArrayList<String> mMost_recently_image_list = info.getImage_list();
                    if (mMost_recently_image_list != null) {
                        for (int i = 0; i < mMost_recently_image_list.size(); i++) {
                            final UpLoadImageBean bean = new UpLoadImageBean();
                            DelImageview image = new DelImageview(context);
                            // The bean starts with the local path as its URL and no id.
                            bean.setImageUrl(mMost_recently_image_list.get(i));
                            image.setBean(bean);
                            image.setLayoutParams(new ViewGroup.LayoutParams(200, 200));
                            image_contain.addView(image, image_contain.getChildCount() - 1 >= 0 ? image_contain.getChildCount() : 0);
                            // The upload starts as soon as each image is added, not at submit
                            // time.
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
        // setClassName with a Context looks the class up in this app's own package, so the picker
        // activity must be part of this app.
        intent.setClassName(getApplication(), "com.muzhi.camerasdk.PhotoPickActivity");
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_camerasdk_parameter", mCameraSdkParameterInfo);
        intent.putExtras(bundle);
        startActivityForResult(intent, SELECT_IMAGE);
    }
}
