/*
 * Lets a user edit an existing record: it loads a category list and then the record, shows them in
 * a form, and posts the edited fields back. Startup is chained: initData reads the id,
 * getClassName builds one radio button per category, and only that request's success callback
 * calls initEditData, whose response fills title, content, the checked category and the image and
 * video rows. Picked or loaded media exist only as DelImageview and DelVideoview children of two
 * containers, and every later step (upload, id collection, validation, save) walks those children
 * to read their beans. Saving runs through validate, which checks the form and calls saveData; a
 * successful save closes the screen.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elretec.zhdj.entity.AccessoryJson;
import com.elretec.zhdj.entity.FileJson;
import com.elretec.zhdj.entity.StudyConventionClassJson;
import com.elretec.zhdj.entity.StudyConventionEditJosn;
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

/**
 * @ClassName: StudyConventionEditActivity
 **/
public class StudyConventionEditActivity extends CBaseActivity {

    /**
     * Request codes passed to startActivityForResult in click and matched again in
     * onActivityResult to tell the video picker's result from the image picker's.
     */
    public final static int SELECT_VIDEO = 1;// 视频
    public final static int SELECT_IMAGE = 2;// 图片

    private static final String TAG = "StudyConventionEditActivity";

    /**
     * Read from the launch intent in initData and used by initEditData and saveData, so each
     * screen, also one restored after process death, keeps its own id.
     */
    private String studyConventionId;


    @ViewInject(R.id.title)
    EditText title;

    @ViewInject(R.id.content)
    EditText content;

    @ViewInject(R.id.class_contain)
    RadioGroup class_contain;

    @ViewInject(R.id.image_contain)
    ViewGroup image_contain;
    @ViewInject(R.id.video_contain)
    ViewGroup video_contain;

    @ViewInject(R.id.btn_sign_in)
    Button btn_sign_in;

    /**
     * One shared instance, full width and wrapped height, is set on every category radio button
     * that getClassName builds.
     */
    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    /**
     * The id travels in the Intent as the "studyConventionId" extra.
     */
    public static void toActivity(Context context, String dId){
        context.startActivity(new Intent(context,StudyConventionEditActivity.class).putExtra("studyConventionId", dId));
    }

    @Override
    protected void setView() {
        setHeadText("修改");
        mCameraSdkParameterInfo.setMax_image(6);
        hideSoftKeyboard();
        // Empties the three containers before any data arrives, so they hold only the category
        // buttons and media rows this screen adds.
        class_contain.removeAllViews();
        image_contain.removeAllViews();
        video_contain.removeAllViews();

        btn_sign_in.setText("修改");
    }

    @Override
    public void initData() {
        // If the extra is absent the id stays null; saveData then leaves "id" out of the request.
        studyConventionId = getIntent().getStringExtra("studyConventionId");
        getClassName();
    }

    public void initEditData(){
        Map<String, String> map = new HashMap<String, String>();
        // Appending "" turns a null id into the text "null" rather than leaving the value null.
        map.put("id",studyConventionId + "");
        HttpUtil.post(map, CUrl.getStudyConventionEdit, new BaseParser<StudyConventionEditJosn>() {
            @Override
            public void pareserAll(CoreDomain json, StudyConventionEditJosn jsonObject) {
                // setData runs only on a parsed success, which follows the category buttons being
                // built, so setClassCheck has buttons to match against.
                setData(jsonObject);
            }

            @Override
            public void pareserError(CoreDomain json, String Comment) {
                super.pareserError(json, Comment);
                showToastMsg(Comment);
            }
        });
    }

    protected void setData(StudyConventionEditJosn jsonObject){
        title.setText(jsonObject.title);
        content.setText(jsonObject.content);
        // Media lists that are null or empty are skipped, leaving their containers as they are.
        setClassCheck(jsonObject.className);
        if (jsonObject.imageJson != null && jsonObject.imageJson.size() > 0)
        setPhotos(jsonObject.imageJson);
        if (jsonObject.videoJson != null && jsonObject.videoJson.size() > 0)
            setVideos(jsonObject.videoJson);

    }

    void setClassCheck(String className){
        // Matches on the trimmed button text, not the tag id, so a category is checked only if the
        // server's name equals the displayed name exactly; a null name matches nothing and leaves
        // the group unchecked.
        for(int i = 0;i < class_contain.getChildCount();i ++){
            View child = class_contain.getChildAt(i);
            if(child instanceof RadioButton){
                RadioButton comVideo = (RadioButton)child;
                if(comVideo.getText().toString().trim().equals(className)){
                    comVideo.setChecked(true);
                }
            }
        }
    }

    void setPhotos(List<AccessoryJson> photos){
        // Each server image gets its id on the bean, which marks it as already uploaded:
        // uploadImage skips it and getPhotoIds includes it.
        for(int i = 0;i < photos.size();i ++){

            UpLoadImageBean mUpLoadImageBean=new UpLoadImageBean();

            DelImageview comImage=new DelImageview(context);
            // 图片地址
            mUpLoadImageBean.setImageUrl(photos.get(i).getImageUrl());
            // 图片id
            mUpLoadImageBean.setId(photos.get(i).id+"");
            comImage.setBean(mUpLoadImageBean);
            image_contain.addView(comImage, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

        }
    }



    private void setVideos(List<FileJson> videos) {
        // Server videos keep their id, thumbnail and URL, so like server images they count toward
        // getVideoIds without a new upload.
        for(int i = 0; i < videos.size(); i++)
        {
            UpLoadVideoBean mUpLoadVideoBean=new UpLoadVideoBean();
            mUpLoadVideoBean.setId(videos.get(i).getId() + "");

            DelVideoview comImage=new DelVideoview(context);
            mUpLoadVideoBean.setImageUrl(videos.get(i).getThumbnail());
            mUpLoadVideoBean.setVideoUrl(videos.get(i).getUrl());

            comImage.setBean(mUpLoadVideoBean);
            video_contain.addView(comImage, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    void getClassName(){
        Map<String, String> map = new HashMap<String, String>();
        HttpUtil.post(map, CUrl.getStudyConventionClass, new BaseParser<StudyConventionClassJson>() {
            @Override
            public void pareserAll(CoreDomain json, List<StudyConventionClassJson> jsonList) {
                super.pareserAll(json, jsonList);
                // Clears any earlier buttons so a repeated response does not add duplicate
                // categories.
                class_contain.removeAllViews();
                for (StudyConventionClassJson item : jsonList) {

                    // The button is given no id here; RadioGroup assigns a generated id to each
                    // child added without one, which getCheckedRadioButtonId and findViewById in
                    // validate depend on.
                    RadioButton comVideo = new RadioButton(context);
                    comVideo.setBackgroundResource(R.drawable.check_greenboder_white_selector);
                    comVideo.setLayoutParams(params);
                    comVideo.setButtonDrawable(android.R.color.transparent);
                    comVideo.setPadding(10, 10, 10, 10);
                    // The category id rides on the tag and is read back in validate as the classId
                    // for saveData.
                    comVideo.setTag(item.id + "");// 类别id
                    comVideo.setText(item.className);// 类别名称
                    comVideo.setTextColor(getResources().getColor(R.color.textGray));// 文字颜色
                    class_contain.addView(comVideo);
                }

                // The record is requested only after the categories exist; if the category request
                // fails, the form is never filled.
                initEditData();
            }

            @Override
            public void pareserError(CoreDomain json, String Comment) {
                super.pareserError(json, Comment);
            }
        });
    }

    @Event({R.id.btn_sign_in, R.id.add_video, R.id.add_image, R.id.upload_image, R.id.upload_video})
    private void click(View view) {

        switch (view.getId()) {
            case R.id.btn_sign_in:

                validate();

                break;


            case R.id.add_video:
                // The video list's answer comes back in onActivityResult under SELECT_VIDEO.
                startActivityForResult(new Intent(context, VideoListActivity.class), SELECT_VIDEO);

                break;

            case R.id.add_image:

                Intent intent = new Intent();
                // The picker is launched by class name and receives the current parameter object,
                // which onActivityResult replaces with the one it returns.
                intent.setClassName(getApplication(), "com.muzhi.camerasdk.PhotoPickActivity");
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra_camerasdk_parameter", mCameraSdkParameterInfo);
                intent.putExtras(bundle);
                startActivityForResult(intent, SELECT_IMAGE);

                break;

            case R.id.upload_image:
                uploadImage();
                break;

            case R.id.upload_video:
                uploadVideo();
                break;

        }

    }

    /**
     * Checks run in a fixed order (title, category, content, then media) and stop at the first
     * failure with a toast, so only one problem is reported per tap.
     */
    private void validate() {

        if (CommonUtil.isNullOrEmpty(title.getText().toString())) {
            showToastMsg("请填写标题");
            return;
        }

        // -1 is what RadioGroup returns when no button is checked.
        if (class_contain.getCheckedRadioButtonId() == -1) {
            showToastMsg("请选择事迹类别");
            return;
        }

        if (CommonUtil.isNullOrEmpty(content.getText().toString())) {
            showToastMsg("请输入文字说明");
            return;
        }
        // Only media whose bean carries an id are counted, so items picked but not yet uploaded do
        // not satisfy the at-least-one-media rule.
        List<String> photos=getPhotoIds();

        List<String> videos=getVideoIds();
        if (photos.size()<=0&&videos.size()<=0) {
            showToastMsg("请至少上传一张图片或者上传一段视频");
            return;
        }

        // Safe to cast and read the tag here because the category check above guarantees a checked
        // button.
        RadioButton rbCheck = (RadioButton) class_contain.findViewById(class_contain.getCheckedRadioButtonId());
        saveData(studyConventionId,rbCheck.getTag() + "",  title.getText().toString(),
                content.getText().toString());



    }


        // 上传图片
    private void uploadImage() {

        // The empty-container check counts every child, uploaded or not; it does not mean anything
        // will be uploaded.
        if (image_contain.getChildCount()<=0){
            showToastMsg("您还没选择图片");
            return;
        }
        for(int i=0; i < image_contain.getChildCount(); i++)
        {
            View childView = image_contain.getChildAt(i);
            if(childView instanceof DelImageview){
                DelImageview comImageview=(DelImageview)childView;
                // Only images without an id are uploaded, so server-loaded images and images that
                // already have an id are not sent again.
                if(CommonUtil.isNullOrEmpty(comImageview.getBean().getId()))
                {
                    // The completion listener is empty, so this method itself reacts to nothing
                    // when an upload finishes.
                    comImageview.uploadFile(new DelImageview.OnUploadCommpleteListener() {
                        @Override
                        public void commplete(UpLoadImageBean bean) {
                        }
                    });
                }
            }
        }
    }


    // 视频上传
    private void uploadVideo() {

        if (video_contain.getChildCount() <=0) {
            showToastMsg("您还没选择视频");
            return;
        }
        // One parameter map is built once and handed to every video upload started in this loop.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("type", "2");

        for(int i = 0;i < video_contain.getChildCount();i ++){
            View childView = video_contain.getChildAt(i);
            if(childView instanceof DelVideoview){
                DelVideoview comVideo = (DelVideoview)childView;
                // As with images, only videos whose bean has no id yet are uploaded.
                if(CommonUtil.isNullOrEmpty(comVideo.getBean().getId())){
                    comVideo.uploadVideo(paramsMap, new DelVideoview.OnUploadCommpleteListener() {
                        @Override
                        public void commplete(UpLoadVideoBean bean) {

                        }
                    });
                }
            }
        }
    }



    /**
     * Returns ids in container order, skipping beans with a null or empty id; with no such images
     * the list is empty, not null.
     */
    private List<String> getPhotoIds(){
        List<String> photos=new ArrayList<>();
        for(int i=0; i < image_contain.getChildCount(); i++) {
            View childView = image_contain.getChildAt(i);
            if (childView instanceof DelImageview) {
                DelImageview comImageview = (DelImageview) childView;
                UpLoadImageBean mUpLoadImageBean = comImageview.getBean();
                if (!CommonUtil.isNullOrEmpty(mUpLoadImageBean.getId())) {
                    photos.add(mUpLoadImageBean.getId());

                }
            }
        }
        return  photos;
    }

    /**
     * Same rule as getPhotoIds, applied to the video container.
     */
    private List<String> getVideoIds(){
        List<String> videos=new ArrayList<>();
        for(int i = 0;i < video_contain.getChildCount();i ++){
            View childView = video_contain.getChildAt(i);
            if(childView instanceof DelVideoview) {
                DelVideoview comVideo = (DelVideoview)childView;
                UpLoadVideoBean mUpLoadVideo=comVideo.getBean();
                if(!CommonUtil.isNullOrEmpty(mUpLoadVideo.getId())){
                    videos.add(mUpLoadVideo.getId());

                }
            }
        }
        return videos;
    }

    /**
     * 发送请求
     */
    private void saveData(String id, String classId, String title, String content) {

        // The id, classId and title parameters are not read; "id" comes from the studyConventionId
        // field instead.
        Map<String, String> param = new HashMap<>();
        if(studyConventionId!=null) {
            param.put("id", studyConventionId);
        }
        param.put("classId", classId);
        param.put("title", title);
        param.put("content", content);
        // Ids are joined with commas, for example ids "12" and "15" give "12,15"; an empty list
        // gives an empty string.
        param.put("photos", TextUtils.join(",",getPhotoIds()));
        param.put("videos", TextUtils.join(",",getVideoIds()));

        // The dialog opens before the request and is closed in both callbacks.
        showProgressDialog("正在发表,请稍等", false);
        HttpUtil.post(param, CUrl.writeStudyConvention, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain json, String item) {
                super.pareserAll(json, item);
                // Shows the server's own message, then closes the screen.
                showToastMsg(json.getMessage());
                closeProgressDialog();
                finish();

            }

            @Override
            public void pareserError(CoreDomain json, String Comment) {
                closeProgressDialog();
                showToastMsg(Comment);
            }
        });
    }


    /**
     * Starts with a six-image limit set in setView; after each image pick it is replaced by the
     * object the picker returns.
     */
    private CameraSdkParameterInfo mCameraSdkParameterInfo = new CameraSdkParameterInfo();

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {

        // Cancelled picks and results without data are ignored, so the containers stay as they
        // were.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case SELECT_VIDEO: // 视频选中
                    ArrayList<MediaInfo> videoList = (ArrayList<MediaInfo>) data.getExtras().get(VideoListActivity.RESULT_SELECT);
                    if (videoList != null) {//单选的时候
                        // A video pick replaces every video row, including ones loaded from the
                        // server, so their ids drop out of the next save.
                        video_contain.removeAllViews();
                        for (MediaInfo item : videoList) {

                            UpLoadVideoBean mUpLoadVideoBean=new UpLoadVideoBean();

                            DelVideoview comVideo=new DelVideoview(context);
                            mUpLoadVideoBean.setVideoUrl(item.getPath());
                            // The local path also serves as the preview image.
                            mUpLoadVideoBean.setImageUrl(item.getPath());
                            comVideo.setBean(mUpLoadVideoBean);

                            // Integer division drops the remainder, so the size is whole mebibytes
                            // rounded down: 31,457,280 bytes gives 30 and is kept, while
                            // 32,505,856 bytes gives 31 and is rejected.
                            long fileSize=item.getSize()/1024/1024;
                            // A rejected video gets a toast and is skipped, but the loop goes on
                            // with the rest of the selection.
                            if (fileSize > 30) {
                                showToastMsg("只允许上传小于30M视频，当前视频("
                                        + (item.getSize() / 1024 / 1024) + "M)");
                                continue;
                            }

                            MyLogger.d(TAG, CommonUtil.ObjectToString(item));

                            video_contain.addView(comVideo, new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT));
                        }
                    }
                    break;

                case SELECT_IMAGE: // 图片选中

                        // Keeping the returned parameters means the next picker launch starts from
                        // the state this pick left.
                        mCameraSdkParameterInfo = (CameraSdkParameterInfo) data.getExtras().getSerializable("extra_camerasdk_parameter");
                        ArrayList<String> images_list = mCameraSdkParameterInfo.getImage_list();

                        if (images_list != null) {
                            // New images are appended after the rows already shown and have no id,
                            // so they count for saving only after uploadImage has run.
                            for(int i = 0; i < images_list.size(); i++){

                                UpLoadImageBean mUpLoadImageBean=new UpLoadImageBean();

                                DelImageview comImageview=new DelImageview(context);
                                // 图片地址
                                mUpLoadImageBean.setImageUrl(images_list.get(i));
                                comImageview.setBean(mUpLoadImageBean);
                                image_contain.addView(comImageview, new ViewGroup.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT));
                            }
                        }
                    break;
            }
        }

    }

    @Override
    protected int getContentView() {
        return R.layout.studyconvention_edit_activity;
    }



}
