/*
 * Edits one stored record: it loads the category list, then the record's title, text, category,
 * images and videos, and lets the user change them and post them back. Startup chains two
 * requests: getClassName builds the category RadioGroup and only then calls initEditData, whose
 * result setData matches against those buttons. Images and videos live as DelImageview and
 * DelVideoview children of two containers, and each child's bean holds its server id. The
 * containers are the form state, since getPhotoIds and getVideoIds read the ids straight from the
 * views. Pressing the submit button runs validate, which ends in saveData posting the form and
 * closing the screen on success.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elretec.zhdj.entity.AccessoryJson;
import com.elretec.zhdj.entity.FileJson;
import com.elretec.zhdj.entity.ReunionClassJson;
import com.elretec.zhdj.entity.ReunionEditJosn;
import com.elretec.zhdj.entity.UpLoadImageBean;
import com.elretec.zhdj.entity.UpLoadVideoBean;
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

public class EditReunionActivity extends CBaseActivity {
    private static final String TAG = "EditReunionActivity ";
    private static final String EXTRA_ID = "dayCharId";
    /**
     * Id of the record being edited, taken from the EXTRA_ID intent extra in initData and sent
     * both when loading and when saving.
     */
    private String recordId;

    @ViewInject(R.id.btn_sign_in)
    Button btn_sign_in;
    @ViewInject(R.id.video_contain)
    ViewGroup video_contain;
    @ViewInject(R.id.title)
    EditText title;
    @ViewInject(R.id.content)
    EditText content;
    @ViewInject(R.id.image_contain)
    ViewGroup image_contain;

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * the video picker's result from the image picker's.
     */
    public final static int SELECT_VIDEO = 1;
    public final static int SELECT_IMAGE = 2;

    private CameraSdkParameterInfo mCameraSdkParameterInfo = new CameraSdkParameterInfo();
    /**
     * Shared by every category RadioButton built in getClassName: full width, height fitted to the
     * text.
     */
    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    @ViewInject(R.id.class_contain)
    RadioGroup class_contain;

    public static void toActivity(Context context, String id) {
        // The activity reads the id from the intent extra, so each screen keeps its own id.
        context.startActivity(new Intent(context, EditReunionActivity.class).putExtra(EXTRA_ID, id));
    }

    @Override
    protected int getContentView() {
        return R.layout.pub_reunion_activity;
    }

    @Override
    public void initData() {
        recordId = getIntent().getStringExtra(EXTRA_ID);
        getClassName();
    }

    /**
     * Fetches the stored record and hands it to setData. It is called only at the end of a
     * successful category load, so the RadioButtons that setClassCheck searches already exist.
     */
    public void initEditData() {
        Map<String, String> params = new HashMap<String, String>();
        // Appending "" turns a missing extra into the text "null" rather than passing a null value
        // into the map.
        params.put("id", recordId + "");
        HttpUtil.post(params, CUrl.getReunionEdit, new BaseParser<ReunionEditJosn>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, ReunionEditJosn object) {
                setData(object);
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String msg) {
                super.pareserError(coreDomain, msg);
                showToastMsg(msg);
            }
        });
    }

    /**
     * Fills the form from the loaded record. Attachment lists that are null or empty are skipped,
     * so their containers stay as setView left them.
     */
    protected void setData(ReunionEditJosn object) {
        title.setText(object.title);
        content.setText(object.content);
        setClassCheck(object.className);
        if (object.getImageJson() != null && object.getImageJson().size() > 0) {
            setPhotos(object.getImageJson());
        }
        if (object.getVideoJson() != null && object.getVideoJson().size() > 0) {
            setVideos(object.getVideoJson());
        }
    }

    /**
     * Checks every RadioButton whose trimmed text equals the stored category name. If none match,
     * nothing is checked and validate will later ask for a category; if several match, the
     * RadioGroup ends with the last one checked.
     */
    void setClassCheck(String name) {
        RadioButton radiobutton ;
        for (int i = 0; i < class_contain.getChildCount(); i++) {
            View view = class_contain.getChildAt(i);
            if (view instanceof  RadioButton){
               radiobutton = (RadioButton) view;
                if(radiobutton.getText().toString().trim().equals(name)){
                    radiobutton.setChecked(true);
                }
            }
        }
    }

    /**
     * Adds one DelImageview per stored image. Each bean gets the server id, which makes
     * getPhotoIds count these images as already uploaded and keeps uploadImage from sending them
     * again.
     */
    void setPhotos(List<AccessoryJson> jst) {
        for (int i = 0; i < jst.size(); i++) {
            UpLoadImageBean bean = new UpLoadImageBean();
            DelImageview imageView = new DelImageview(context);
            bean.setImageUrl(jst.get(i).getImageUrl());
            bean.setId(jst.get(i).id + "");
            imageView.setBean(bean);
            image_contain.addView(imageView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Same as setPhotos for videos: the thumbnail becomes the bean's image URL and the file URL
     * its video URL, and the server id marks the video as already uploaded.
     */
    private void setVideos(List<FileJson> jst) {
        for (int i = 0; i < jst.size(); i++) {
            UpLoadVideoBean bean = new UpLoadVideoBean();
            bean.setId(jst.get(i).getId() + "");
            DelVideoview videoView = new DelVideoview(context);
            bean.setImageUrl(jst.get(i).getThumbnail());
            bean.setVideoUrl(jst.get(i).getUrl());
            videoView.setBean(bean);
            video_contain.addView(videoView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Loads the categories and rebuilds class_contain with one RadioButton per entry. On success
     * it goes on to initEditData; on failure the record is never loaded and no message is shown.
     */
    void getClassName() {
        HttpUtil.post(new HashMap<String, String>(), CUrl.getReunionClass, new BaseParser<ReunionClassJson>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, List<ReunionClassJson> object) {
                super.pareserAll(coreDomain, object);
                class_contain.removeAllViews();
                // View ids start at 1 and count up, for example three categories get ids 1, 2 and
                // 3. This keeps them clear of -1, the value getCheckedRadioButtonId returns when
                // nothing is checked.
                int id = 1;
                for (ReunionClassJson json : object) {

                    RadioButton rb_btn = new RadioButton(context);
                    rb_btn.setBackgroundResource(R.drawable.exam_paper_choce_default_selector); // 设置RadioButton的背景图片
                    rb_btn.setLayoutParams(params); // 设置按钮的大小
                    rb_btn.setButtonDrawable(android.R.color.transparent); // 设置按钮的样式
                    rb_btn.setPadding(10, 10, 10, 10); // 设置距离RadioButton边框距离
                    // The tag holds the category id as text, which validate sends as classId; the
                    // visible text holds the name that setClassCheck compares against.
                    rb_btn.setTag(json.id+"");
                    rb_btn.setText(json.className);
                    rb_btn.setId(id++);
                    rb_btn.setTextColor(getResources().getColor(R.color.textGray));
                    class_contain.addView(rb_btn); // 动态增加RadioButton
                }
                initEditData();
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String msg) {
                super.pareserError(coreDomain, msg);
            }
        });
    }

    /**
     * xUtils binds the clicks of all five listed views to this method, and the switch routes on
     * the view id.
     */
    @Event(value = {R.id.add_video,R.id.add_image, R.id.btn_sign_in, R.id.upload_video, R.id.upload_image})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.btn_sign_in:
                validate();
                break;
            case R.id.add_video:
                startActivityForResult(new Intent(context, VideoListActivity.class), SELECT_VIDEO);

                break;
            case R.id.add_image:
                Intent intent = new Intent();
                // The image picker is started by class name, with the shared parameter object
                // (limit of six images set in setView) passed under the key the picker reads.
                intent.setClassName(getApplication(), "com.muzhi.camerasdk.PhotoPickActivity");
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra_camerasdk_parameter", mCameraSdkParameterInfo);
                intent.putExtras(bundle);
                startActivityForResult(intent, SELECT_IMAGE);
                break;
            case R.id.upload_video:
                uploadVideo();
                break;
            case R.id.upload_image:
                uploadImage();
                break;
        }
    }


    /**
     * Checks the fields in order and stops at the first failure with a toast: title, category,
     * text, then at least one attachment. Only when all pass does it read the checked button's tag
     * and call saveData.
     */
    private void validate() {
        if (CommonUtil.isNullOrEmpty(title.getText().toString())) {
            showToastMsg("请填写标题");
            return;
        }
        if(class_contain.getCheckedRadioButtonId()==-1){
            showToastMsg("请选择事迹类别");
            return;
        }
        if (CommonUtil.isNullOrEmpty(content.getText().toString())) {
            showToastMsg("请输入文字说明");
            return;
        }
        // Only attachments whose bean has an id count. Images and videos just picked in
        // onActivityResult get no id there, so a form holding only those fails this check.
        if (getPhotoIds().size() <= 0 && getVideoIds().size() <= 0) {
            showToastMsg("请至少上传一张图片或者上传一段视频");
            return;
        }
        RadioButton rb_button = (RadioButton) class_contain.findViewById(class_contain.getCheckedRadioButtonId());

        saveData(recordId, rb_button.getTag() + "", title.getText().toString(), content.getText().toString());
    }

    /**
     * Starts an upload for each image whose bean has no id yet, leaving already stored images
     * alone. The completion callback does nothing, so the id check in validate is the only place
     * that tells whether they finished.
     */
    private void uploadImage() {
        if (image_contain.getChildCount() <= 0) {
            showToastMsg("您还没选择图片");
            return;
        }
        for (int i = 0; i < image_contain.getChildCount(); i++) {
            View view = image_contain.getChildAt(i);
            if (view instanceof DelImageview) {
                DelImageview imagview = (DelImageview) view;
                if (CommonUtil.isNullOrEmpty(imagview.getBean().getId())) {
                    imagview.uploadFile(new DelImageview.OnUploadCommpleteListener() {

                        @Override
                        public void commplete(UpLoadImageBean bean) {

                        }
                    });
                }
            }
        }
    }

    /**
     * Like uploadImage for videos; the same params map with type "2" is passed to every
     * DelVideoview upload call.
     */
    private void uploadVideo() {
        if (video_contain.getChildCount() <= 0) {
            showToastMsg("您还没选择视频");
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", "2");
        for (int i = 0; i < video_contain.getChildCount(); i++) {
            View view = video_contain.getChildAt(i);
            if (view instanceof DelVideoview) {
                DelVideoview imagview = (DelVideoview) view;
                if (CommonUtil.isNullOrEmpty(imagview.getBean().getId())) {
                    imagview.uploadVideo(params, new DelVideoview.OnUploadCommpleteListener() {


                        @Override
                        public void commplete(UpLoadVideoBean bean) {

                        }
                    });
                }
            }
        }
    }

    /**
     * Collects the non-empty bean ids of the image views in container order. saveData joins them
     * with commas, so ids "5" and "9" are sent as "5,9", and an empty list is sent as an empty
     * string.
     */
    private List<String> getPhotoIds() {
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < image_contain.getChildCount(); i++) {
            View view = image_contain.getChildAt(i);
            if (view instanceof DelImageview) {
                DelImageview imagview = (DelImageview) view;
                UpLoadImageBean bean = imagview.getBean();
                if (!CommonUtil.isNullOrEmpty(bean.getId())) {
                    ids.add(bean.getId());
                }
            }
        }
        return ids;
    }

    private List<String> getVideoIds() {
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < video_contain.getChildCount(); i++) {
            View view = video_contain.getChildAt(i);
            if (view instanceof DelVideoview) {
                DelVideoview imagview = (DelVideoview) view;
                UpLoadVideoBean bean = imagview.getBean();
                if (!CommonUtil.isNullOrEmpty(bean.getId())) {
                    ids.add(bean.getId());
                }
            }
        }
        return ids;
    }

    /**
     * Posts the edited record. The id is added only when it is not null, and the photo and video
     * lists are rebuilt from the views at this moment rather than taken from validate.
     */
    private void saveData(String id, String classId, String title, String content) {
        Map<String, String> params = new HashMap<String, String>();
        if (id != null) {
            params.put("id", id);
        }
        params.put("classId", classId);
        params.put("title", title);
        params.put("content", content);
        params.put("photos", TextUtils.join(",", getPhotoIds()));
        params.put("videos", TextUtils.join(",", getVideoIds()));

        // The dialog is closed in both callbacks, so it stays up until the post answers either
        // way.
        showProgressDialog("正在发表,请稍等", false);
        HttpUtil.post(params, CUrl.writeReunion, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, String object) {
                super.pareserAll(coreDomain, object);
                showToastMsg(coreDomain.getMessage());
                closeProgressDialog();
                // Closing on success returns to the previous screen; on failure the form stays
                // open with its contents for another try.
                finish();
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String msg) {
                closeProgressDialog();
                showToastMsg(msg);
            }
        });
    }

    @Override
    protected void setView() {
        setHeadText("修改团聚宁电");
        // Limits the image picker to six images per pick; each result is appended to
        // image_contain, so this does not cap the total shown.
        mCameraSdkParameterInfo.setMax_image(6);
        hideSoftKeyboard();

        // Clears the containers before the category and record requests fill them, so only the
        // views they add are shown.
        class_contain.removeAllViews();
        image_contain.removeAllViews();
        video_contain.removeAllViews();
        btn_sign_in.setText("修改");

    }

    /**
     * Both branches run only when the picker returned RESULT_OK with data; a cancelled pick
     * changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                // 选择视频
                case SELECT_VIDEO:
                    List<MediaInfo> vidoes = (ArrayList<MediaInfo>) data.getExtras().get(VideoListActivity.RESULT_SELECT);
                    if (vidoes != null) {
                        // A new video selection replaces every video view, including ones loaded
                        // from the record with server ids, so those ids are no longer sent by
                        // saveData.
                        video_contain.removeAllViews();
                        for (MediaInfo info : vidoes) {
                            UpLoadVideoBean bean = new UpLoadVideoBean();
                            DelVideoview videoview = new DelVideoview(context);
                            bean.setVideoUrl(info.getPath());
                            bean.setImageUrl(info.getPath());
                            videoview.setBean(bean);
                            // Size is cut to whole megabytes by integer division before the
                            // comparison. For example 31,457,280 bytes gives 30 and is kept, while
                            // 33,554,432 bytes gives 32 and is skipped with a toast; the view
                            // already built for it is dropped.
                            if (info.getSize() / 1024 / 1024 > 30) {
                                showToastMsg("只允许上传小于30M视频，当前视频(" + info.getSize() / 1024 / 1024 + "M)");
                                continue;
                            }
                            MyLogger.d(TAG, CommonUtil.ObjectToString(info));
                            video_contain.addView(videoview, new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT));
                        }
                    }
                    break;
                //选择图片
                case SELECT_IMAGE:
                    // The returned parameter object replaces the field, so the next image pick is
                    // launched with what the picker sent back. New images are appended after any
                    // existing ones and carry no id until uploaded.
                    mCameraSdkParameterInfo = (CameraSdkParameterInfo) data.getExtras().getSerializable("extra_camerasdk_parameter");
                    ArrayList<String> imagPaths = mCameraSdkParameterInfo.getImage_list();
                    if (imagPaths != null) {
                        for (int i = 0; i < imagPaths.size(); i++) {
                            UpLoadImageBean bean = new UpLoadImageBean();
                            DelImageview imageView = new DelImageview(context);
                            bean.setImageUrl(imagPaths.get(i));
                            imageView.setBean(bean);
                            image_contain.addView(imageView, new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT));
                        }
                    }
                    break;

            }

        }
    }
}
