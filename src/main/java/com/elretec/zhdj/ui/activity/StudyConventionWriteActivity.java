/*
 * Lets the user write a post: pick a category, enter a title and text, and attach images and
 * videos that must be uploaded before sending. Categories arrive from the server as radio buttons,
 * and each button's tag holds the category id. Chosen media become DelImageview and DelVideoview
 * children of two containers, and each view's bean gains a server id once uploaded. Submitting
 * reads only those ids, so the upload buttons must be used before sending. On success it refreshes
 * StudyConventionListMyActivity if that screen is running, then finishes.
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

import com.elretec.zhdj.entity.StudyConventionClassJson;
import com.elretec.zhdj.entity.UpLoadImageBean;
import com.elretec.zhdj.entity.UpLoadVideoBean;
import com.elretec.zhdj.ui.CAppContext;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj.view.DelImageview;
import com.elretec.zhdj.view.DelVideoview;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import com.muzhi.camerasdk.model.CameraSdkParameterInfo;
import com.zxg.videoplayer.VideoListActivity;
import com.zxg.videoplayer.entity.MediaInfo;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;
import core.util.MyLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudyConventionWriteActivity extends CBaseActivity {
    /**
     * Layout params shared by every category radio button built in getClassName.
     */
    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    /**
     * Request codes that onActivityResult uses to tell the video picker result from the image
     * picker result.
     */
    public static final int SELECT_VIDEO = 1;
    public static final int SELECT_IMAGE = 2;

    public static void toActivity(Context context) {
        Intent intent = new Intent(context, StudyConventionWriteActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.studyconvention_whrite_activity;
    }


    @ViewInject(R.id.class_contain)
    RadioGroup class_contain;
    @ViewInject(R.id.title)
    EditText title;
    @ViewInject(R.id.content)
    EditText content;
    @ViewInject(R.id.image_contain)
    ViewGroup image_contain;
    @ViewInject(R.id.video_contain)
    ViewGroup video_contain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    protected void setView() {

        setHeadText("发布");
        // The picker allows at most 6 images per launch; this same parameter object is sent to the
        // picker and replaced by the one it returns.
        mCameraSdkParameterInfo.setMax_image(6);
        hideSoftKeyboard();
        // Clears whatever the layout placed in these containers, so they hold only views this
        // class adds and the id scans see only real selections.
        class_contain.removeAllViews();
        image_contain.removeAllViews();
        video_contain.removeAllViews();
    }


    @Override
    public void initData() {

        getClassName();
    }

    /**
     * Fetches the categories and, on every successful response, rebuilds the radio group from
     * scratch with one button per entry. Errors are left to the base parser, so the group may stay
     * empty and validate will then refuse to submit.
     */
    void getClassName() {
        String url = CUrl.getStudyConventionClass;
        Map<String, String> params = new HashMap<>();
        HttpUtil.post(params, url, new BaseParser<StudyConventionClassJson>() {
            @Override
            public void pareserAll(CoreDomain obj, List<StudyConventionClassJson> result) {
                super.pareserAll(obj, result);
                class_contain.removeAllViews();
                for (StudyConventionClassJson data : result) {
                    RadioButton button = new RadioButton(context);

                    button.setBackgroundResource(R.drawable.check_greenboder_white_selector);
                    button.setLayoutParams(StudyConventionWriteActivity.this.params);
                    // A transparent button drawable hides the radio circle, so only the selector
                    // background shows the checked state.
                    button.setButtonDrawable(android.R.color.transparent);
                    button.setPadding(10, 10, 10, 10);
                    // The category id is stored as a string tag; validate reads it back as the
                    // classId sent to the server.
                    button.setTag(data.id + "");
                    button.setText(data.className);
                    button.setTextColor(getResources().getColor(R.color.black));
                    class_contain.addView(button);
                }
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                super.pareserError(obj, Comment);
            }
        });
    }

    /**
     * Dispatches taps on the submit, add media and upload media buttons.
     */
    @Event(value = {R.id.btn_sign_in, R.id.add_image, R.id.add_video, R.id.upload_video, R.id.upload_image})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.upload_image:
                uploadImage();
                break;
            case R.id.upload_video:
                uploadVideo();
                break;
            case R.id.btn_sign_in:
                validate();
                break;
            case R.id.add_image:
                Intent intent = new Intent();
                // The photo picker is started by class name and gets the parameter object under
                // "extra_camerasdk_parameter"; onActivityResult reads its result back under the
                // same key.
                intent.setClassName(getApplication(), "com.muzhi.camerasdk.PhotoPickActivity");
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("extra_camerasdk_parameter", mCameraSdkParameterInfo);
                intent.putExtras(mBundle);
                startActivityForResult(intent, SELECT_IMAGE);
                break;
            case R.id.add_video:
                Intent intent1 = new Intent(context, VideoListActivity.class);
                startActivityForResult(intent1, SELECT_VIDEO);
                break;
        }
    }

    /**
     * Checks, in order, title, category, text and at least one uploaded media item, and shows a
     * toast and stops at the first failure. The media check counts only items that already have a
     * server id, so two chosen but unuploaded images still fail it.
     */
    private void validate() {
        if (CommonUtil.isNullOrEmpty(title.getText().toString())) {
            showToastMsg("请填写标题");
            return;
        }
        if (class_contain.getCheckedRadioButtonId() == -1) {
            showToastMsg("请选择事迹类别");
            return;
        }
        if (CommonUtil.isNullOrEmpty(content.getText().toString())) {
            showToastMsg("请输入文字说明");
            return;
        }
        if (getPhotoIds().size() <= 0 && getVideoIds().size() <= 0) {
            showToastMsg("请至少上传一张图片或者上传一段视频");
            return;
        }
        // RadioGroup gives each child added without an id a generated one, so the checked id found
        // here locates the button and its tag.
        saveData(class_contain.findViewById(class_contain.getCheckedRadioButtonId()).getTag() + "", title
                .getText().toString(), content.getText().toString());
    }

    /**
     * Collects server ids of images already uploaded; children that are not DelImageview, and
     * beans with an empty id, are skipped.
     */
    private List<String> getPhotoIds() {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < image_contain.getChildCount(); i++) {
            View v = image_contain.getChildAt(i);
            if (v instanceof DelImageview) {
                DelImageview dv = (DelImageview) v;
                UpLoadImageBean bean = dv.getBean();
                if (!CommonUtil.isNullOrEmpty(bean.getId())) {
                    ids.add(bean.getId());
                }
            }
        }
        return ids;
    }

    private List<String> getVideoIds() {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < video_contain.getChildCount(); i++) {
            View v = video_contain.getChildAt(i);
            if (v instanceof DelVideoview) {
                DelVideoview dv = (DelVideoview) v;
                UpLoadVideoBean bean = dv.getBean();
                if (!CommonUtil.isNullOrEmpty(bean.getId())) {
                    ids.add(bean.getId());
                }
            }
        }
        return ids;
    }

    /**
     * Starts an upload for each image whose bean has no id yet, so tapping again does not resend
     * images that already have one. The completion listener does nothing here; getPhotoIds later
     * reads whatever id the bean holds.
     */
    private void uploadImage() {
        UpLoadImageBean bean;
        if (image_contain.getChildCount() <= 0) {
            showToastMsg("您还没选择图片");
            return;
        }
        for (int i = 0; i < image_contain.getChildCount(); i++) {
            View v = image_contain.getChildAt(i);
            if (v instanceof DelImageview) {
                DelImageview dv = (DelImageview) v;
                bean = dv.getBean();
                if (CommonUtil.isNullOrEmpty(bean.getId())) {
                    dv.uploadFile(new DelImageview.OnUploadCommpleteListener() {
                        @Override
                        public void commplete(UpLoadImageBean bean) {
                        }
                    });
                }
            }
        }
    }

    private void uploadVideo() {
        if (video_contain.getChildCount() <= 0) {
            showToastMsg("您还没选择视频");
            return;
        }

        // One parameter map with type "2" is passed to every video upload in this loop.
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "2");
        for (int i = 0; i < video_contain.getChildCount(); i++) {
            View v = video_contain.getChildAt(i);
            if (v instanceof DelVideoview) {
                DelVideoview dv = (DelVideoview) v;
                UpLoadVideoBean bean = dv.getBean();
                if (CommonUtil.isNullOrEmpty(bean.getId())) {
                    dv.uploadVideo(params, new DelVideoview.OnUploadCommpleteListener() {
                        @Override
                        public void commplete(UpLoadVideoBean bean) {
                        }
                    });
                }
            }
        }
    }


    /**
     * Sends the post. Ids are comma-joined, so uploads with ids 12 and 15 give photos "12,15", and
     * no videos gives an empty videos value. On error the dialog closes and the screen stays open
     * with its input so the user can resend.
     */
    private void saveData(final String classId, String title, String content) {
        Map<String, String> params = new HashMap<>();
        params.put("classId", classId);
        params.put("title", title);
        params.put("content", content);
        params.put("photos", TextUtils.join(",", getPhotoIds()));
        params.put("videos", TextUtils.join(",", getVideoIds()));
        showProgressDialog("正在发表,请稍等", false);
        HttpUtil.post(params, CUrl.writeStudyConvention, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain obj, String Comment) {
                super.pareserAll(obj, Comment);
                showToastMsg(obj.getMessage());
                closeProgressDialog();
                // Reloads the user's own list if that activity is alive, so the new post appears
                // there without a manual refresh.
                if (CAppContext.getInstance().isActivityRuning(StudyConventionListMyActivity.class)) {
                    StudyConventionListMyActivity activity = CAppContext.getInstance().getRuningActivity(StudyConventionListMyActivity.class);
                    if (activity != null) {
                        activity.initData();
                    }
                }
                finish();
            }

            @Override
            public void pareserError(CoreDomain obj, String error) {
                closeProgressDialog();
                showToastMsg(error);
            }
        });
    }

    public void initEditData() {
    }

    /**
     * The same object is reused across picker launches and replaced by the returned copy, so the
     * picker's settings and previous selection carry over.
     */
    private CameraSdkParameterInfo mCameraSdkParameterInfo = new CameraSdkParameterInfo();


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or an empty result changes nothing.
        if (resultCode != RESULT_OK || data == null) return;
        switch (requestCode) {
            case SELECT_IMAGE:
                // Each returned path becomes a new 80dp square DelImageview inserted at index 0,
                // so the newest image shows first; existing image views are kept.
                mCameraSdkParameterInfo = (CameraSdkParameterInfo) data
                        .getExtras().getSerializable(
                                "extra_camerasdk_parameter");
                ArrayList<String> photos = mCameraSdkParameterInfo
                        .getImage_list();
                if (photos != null) {
                    for (int i = 0; i < photos.size(); i++) {
                        UpLoadImageBean bean = new UpLoadImageBean();
                        DelImageview delete = new DelImageview(context);
                        bean.setImageUrl(photos.get(i));
                        delete.setBean(bean);
                        image_contain.addView(delete, 0, new ViewGroup
                                .LayoutParams(CommonUtil.dip2px(context, 80), CommonUtil.dip2px(context, 80)));

                    }
                }
                break;
            case SELECT_VIDEO:
                // The video result replaces the whole video container, including videos already
                // uploaded from an earlier pick.
                ArrayList<MediaInfo> mediaInfoList = (ArrayList<MediaInfo>) data
                        .getExtras()
                        .get(VideoListActivity.RESULT_SELECT);
                if (mediaInfoList != null) {
                    video_contain.removeAllViews();
                    for (MediaInfo mediaInfo : mediaInfoList) {
                        UpLoadVideoBean bean = new UpLoadVideoBean();
                        DelVideoview delete = new DelVideoview(context);
                        bean.setVideoUrl(mediaInfo.getPath());
                        bean.setImageUrl(mediaInfo.getPath());                  //此处和视频地址保存一致
                        delete.setBean(bean);
                        // Size is divided by 1024 twice with integer division, so 210,000,000
                        // gives 205078 and then 200, which is not above 200 and is accepted;
                        // larger files only get a toast and are not added.
                        if (mediaInfo.getSize() / 1024 / 1024 > 200) {
                            showToastMsg("只允许上传小于200M视频，当前视频(" + mediaInfo.getSize() / 1024 / 1024 + "M)");
                        } else {
                            MyLogger.d(TAG, CommonUtil.ObjectToString(mediaInfo));
                            video_contain.addView(delete, 0, new ViewGroup
                                    .LayoutParams(CommonUtil.dip2px(context, 80), CommonUtil.dip2px(context, 80)));
                        }
                    }
                }
                break;
        }
    }
}
