/*
 * Loads one charity record for editing, lets the user change its text, class, images, videos and
 * members, then posts the changes. The class list is fetched first and turned into radio buttons,
 * and only then is the record fetched, so the record's class can be checked. Image and video
 * thumbnails live as child views of two containers, and each view's bean id doubles as upload
 * state: a view counts as an attachment only once its bean holds an id. Submitting validates the
 * form, joins the attachment ids and posts them with the record id held in the static dayCharId.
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
import com.elretec.zhdj.entity.DayCharityClassJson;
import com.elretec.zhdj.entity.DayCharityEditJosn;
import com.elretec.zhdj.entity.FileJson;
import com.elretec.zhdj.entity.UpLoadImageBean;
import com.elretec.zhdj.entity.UpLoadVideoBean;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj.view.DelImageview;
import com.elretec.zhdj.view.DelVideoview;
import com.elretec.zhdj.view.SelectMemberView;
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
 * 修改日扬一善
 */
public class EditDayCharityActivity extends CBaseActivity {

    /**
     * Log tag used when a picked video is accepted in onActivityResult.
     */
    private static final String       TAG              = "PubDayCharityActivity ";
    /**
     * Request code for the video picker, matched again in onActivityResult.
     */
    public static final  int          SELECT_VIDEO     = 1;
    /**
     * Request code for the image picker, matched again in onActivityResult.
     */
    public static final  int          SELECT_IMAGE     = 2;
    /**
     * One shared layout object reused by every class radio button that getClassName creates.
     */
    ViewGroup.LayoutParams params           = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    /**
     * Parameter object sent to the image picker and replaced by the object the picker returns, so
     * each launch carries the state of the last pick.
     */
    private              CameraSdkParameterInfo mCameraSdkParameterInfo;

    @ViewInject(com.umeng.cconfig.R.id.title)
    EditText       title;
    @ViewInject(com.zxg.common.R.id.content)
    EditText       content;
    @ViewInject(R.id.class_contain)
    RadioGroup     class_contain;
    @ViewInject(R.id.image_contain)
    ViewGroup      image_contain;
    @ViewInject(R.id.video_contain)
    ViewGroup      video_contain;
    @ViewInject(R.id.btn_sign_in)
    Button         btn_sign_in;
    @ViewInject(R.id.selectMemberView)
    SelectMemberView selectMemberView;
    /**
     * Static rather than per instance, so it is shared by every instance of this screen and
     * outlives it.
     */
    private static String dayCharId;
    public EditDayCharityActivity() {
        mCameraSdkParameterInfo = new CameraSdkParameterInfo();
    }

    public static void toActivity(Context context,String dId){
        // The record id is kept in this static field and also sent in the Intent, so a restored
        // screen reads it back from its own Intent, and the value stays set after the screen closes.
        dayCharId = dId;
        context.startActivity(new Intent(context, EditDayCharityActivity.class).putExtra("dayCharId", dId));
    }

    @Override
    protected void setView() {
        setHeadText("修改日扬一善");
        mCameraSdkParameterInfo.setMax_image(6);
        hideSoftKeyboard();
        class_contain.removeAllViews();
        image_contain.removeAllViews();
        video_contain.removeAllViews();
        btn_sign_in.setText("修改");
    }

    @Override
    public void initData() {
        // Overwrites the static value with the Intent extra, so a recreated screen edits the
        // record it was opened for.
        dayCharId = getIntent().getStringExtra("dayCharId");
        getClassName();
    }

    /**
     * Second network step, run only from getClassName's success callback; it fills the form
     * through setData.
     */
    public void initEditData(){
        Map<String,String> map = new HashMap<>();
        // Concatenating with an empty string turns a null id into the text "null" instead of
        // throwing.
        map.put("id",""+dayCharId);
        HttpUtil.post(map, CUrl.getDayCharityEdit, new BaseParser<DayCharityEditJosn>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, DayCharityEditJosn object) {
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
     * Fills the form from the server record; empty or null image, video and master lists leave
     * their areas untouched.
     */
    protected void setData(DayCharityEditJosn object) {
        title.setText(object.title);
        content.setText(object.content);
        setClassCheck(object.className);
        if(object.getImageJson()!=null && object.getImageJson().size()>0)
            setPhotos(object.getImageJson());
        if(object.getVideoJson()!=null && object.getVideoJson().size()>0)
            setVideos(object.getVideoJson());
        if(object.getMasters()!=null && object.getMasters().size()>0){
            selectMemberView.setDatas(object.getMasters());
        }
    }

    /**
     * Checks the class button whose trimmed text equals className; a RadioGroup keeps one checked
     * child, so if two buttons match, the later one stays checked, and a null or unknown name
     * checks nothing.
     */
    void setClassCheck(String className){
        for (int i = 0; i < class_contain.getChildCount(); i++) {
            View view = class_contain.getChildAt(i);
            if (view instanceof RadioButton) {
                RadioButton rb = (RadioButton) view;
                if(rb.getText().toString().trim().equals(className)){
                    rb.setChecked(true);
                }
            }
        }
    }

    /**
     * Each view built here carries the server id, so getPhotoIds counts it and uploadImage skips
     * it.
     */
    void setPhotos(List<AccessoryJson> images){
        for(int i = 0; i<images.size(); i++){
            UpLoadImageBean upLoadImageBean = new UpLoadImageBean();
            DelImageview imageview = new DelImageview(context);
            upLoadImageBean.setImageUrl(images.get(i).getImageUrl());
            upLoadImageBean.setId(""+images.get(i).id);
            imageview.setBean(upLoadImageBean);
            // Appended after any views already present; setView and the image picker handle
            // clearing and adding separately.
            image_contain.addView(imageview,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Like setPhotos, each video view keeps its server id, thumbnail and url, so it counts as
     * already uploaded.
     */
    private void setVideos(List<FileJson> videos) {
        for(int i = 0; i<videos.size();i++){
            UpLoadVideoBean bean = new UpLoadVideoBean();
            bean.setId(""+videos.get(i).getId());
            DelVideoview videoview = new DelVideoview(context);
            bean.setImageUrl(videos.get(i).getThumbnail());
            bean.setVideoUrl(videos.get(i).getUrl());
            videoview.setBean(bean);
            video_contain.addView(videoview,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    void getClassName() {
        HttpUtil.post(new HashMap<String, String>(), CUrl.getDayCharityClass, new BaseParser<DayCharityClassJson>() {

            @Override
            public void pareserAll(CoreDomain coreDomain, List<DayCharityClassJson> object) {
                super.pareserAll(coreDomain, object);
                // Cleared again so a repeated response does not stack a second set of buttons.
                class_contain.removeAllViews();
                // Button ids run from 1 upward, for example three classes give ids 1, 2 and 3, so
                // getCheckedRadioButtonId never returns -1 for a real button.
                int index = 1;
                for (DayCharityClassJson data : object) {
                    RadioButton tv = new RadioButton(context);
                    tv.setBackgroundResource(R.drawable.exam_paper_choce_default_selector);
                    tv.setLayoutParams(params);
                    tv.setButtonDrawable(android.R.color.transparent);
                    tv.setPadding(10, 10, 10, 10);
                    // The tag holds the server class id that validate later sends, while the text
                    // holds the name that setClassCheck matches.
                    tv.setTag("" + data.id);
                    tv.setText(data.className);
                    tv.setId(index);
                    ++index;
                    tv.setTextColor(getResources().getColor(R.color.textGray));
                    class_contain.addView(tv);
                }
                // classes must exist before the edited record can check its class
                initEditData();
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String msg) {
                super.pareserError(coreDomain, msg);

            }
        });
    }

    /**
     * One handler for the five clickable views; the switch on the view id picks the action.
     */
    @Event({R.id.add_image, R.id.add_video, R.id.btn_sign_in, R.id.upload_image, R.id.upload_video})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.add_image: {
                Intent intent = new Intent();
                // The picker is started by class name, and the current parameter object goes in
                // the extras under the key the result handler reads back.
                intent.setClassName(getApplication(), "com.muzhi.camerasdk.PhotoPickActivity");
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra_camerasdk_parameter", mCameraSdkParameterInfo);
                intent.putExtras(bundle);
                startActivityForResult(intent, SELECT_IMAGE);
            }
            break;
            case R.id.add_video:
                startActivityForResult(new Intent(context, VideoListActivity.class), SELECT_VIDEO);
                break;
            case R.id.btn_sign_in:
                validate();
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
     * Description: 验证输入
     */
    private void validate() {
        if (CommonUtil.isNullOrEmpty(title.getText().toString())) {
            showToastMsg("请填写标题");
            return;
        }
        // A RadioGroup returns -1 when no button is checked.
        if (class_contain.getCheckedRadioButtonId() == -1) {
            showToastMsg("请选择事迹类别");
            return;
        }
        if (CommonUtil.isNullOrEmpty(content.getText().toString())) {
            showToastMsg("请输入文字说明");
            return;
        }
        // Only views whose bean has an id count, so images picked but not yet uploaded do not
        // satisfy this check.
        if (getPhotoIds().size() <= 0 && getVideoIds().size() <= 0) {
            showToastMsg("请至少上传一张图片或者上传一段视频");
            return;
        }
        // The checked id is one of the index-based ids set in getClassName, so this lookup finds
        // the button created there.
        RadioButton rb = (RadioButton) class_contain.findViewById(class_contain.getCheckedRadioButtonId());
        saveData(dayCharId,rb.getTag() + "", title.getText().toString(), content.getText().toString());
    }

    /**
     * Description: 上传图片
     */
    private void uploadImage() {
        if (image_contain.getChildCount() <= 0) {
            showToastMsg("您还没选择图片");
            return;
        }
        for (int i = 0; i < image_contain.getChildCount(); i++) {
            View view = image_contain.getChildAt(i);
            if (view instanceof DelImageview) {
                DelImageview imageview = (DelImageview) view;
                if (CommonUtil.isNullOrEmpty(imageview.getBean().getId()))
                    imageview.uploadFile(new DelImageview.OnUploadCommpleteListener() {
                        @Override
                        public void commplete(UpLoadImageBean bean) {
                        }
                    });
            }
        }
    }

    /**
     * Description: 上传视频
     */
    private void uploadVideo() {
        if(video_contain.getChildCount()<=0){
            showToastMsg("您还没选择视频");
            return;
        }
        // A single map with type "2" is passed to every video upload in this loop.
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "2");
        for (int i = 0; i < video_contain.getChildCount(); i++) {
            View view = video_contain.getChildAt(i);
            if (view instanceof DelVideoview) {
                DelVideoview videoview = (DelVideoview) view;
                // As with images, only views without an id are uploaded.
                if (CommonUtil.isNullOrEmpty(videoview.getBean().getId()))
                    videoview.uploadVideo(map
                            , new DelVideoview.OnUploadCommpleteListener() {
                                @Override
                                public void commplete(UpLoadVideoBean bean) {
                                }
                            });
            }
        }
    }

    /**
     * Description: 获取图片的ID集合
     */
    private List<String> getPhotoIds() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < image_contain.getChildCount(); i++) {
            View view = image_contain.getChildAt(i);
            if (view instanceof DelImageview) {
                DelImageview imageview = (DelImageview) view;
                UpLoadImageBean bean = imageview.getBean();
                if (!CommonUtil.isNullOrEmpty(bean.getId()))
                    list.add(bean.getId());
            }
        }
        return list;
    }

    /**
     * Description: 获取视频的ID集合
     */
    private List<String> getVideoIds() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < video_contain.getChildCount(); i++) {
            View view = video_contain.getChildAt(i);
            if (view instanceof DelVideoview) {
                DelVideoview vidoeview = (DelVideoview) view;
                UpLoadVideoBean bean = vidoeview.getBean();
                if (!CommonUtil.isNullOrEmpty(bean.getId()))
                    list.add(bean.getId());
            }
        }
        return list;
    }

    /**
     * Description: 提交数据
     */
    private void saveData(String id,String classId, String title, String content) {
        Map<String, String> map = new HashMap<>();
        if(this.dayCharId!=null)
            map.put("id",this.dayCharId);
        map.put("classId", classId);
        map.put("title", title);
        map.put("content", content);
        // Ids are comma-joined, for example "12" and "15" become "12,15", and an empty list
        // becomes an empty string.
        map.put("photos", TextUtils.join(",", getPhotoIds()));
        map.put("videos", TextUtils.join(",", getVideoIds()));
        map.put("mastersId",selectMemberView.getIds());
        // The dialog is closed in both callbacks, so it does not outlive the request.
        showProgressDialog("正在发表,请稍等",false);
        HttpUtil.post(map, CUrl.writeDayCharity, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, String object) {
                super.pareserAll(coreDomain, object);
                showToastMsg(coreDomain.getMessage());
                closeProgressDialog();
                // The screen closes only on success; on error it stays open with the entered data.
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and results without data are ignored.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case SELECT_IMAGE:
                    // The picker's returned parameters replace the field, and the new paths are
                    // appended after the existing image views.
                    mCameraSdkParameterInfo = (CameraSdkParameterInfo) data.getExtras().getSerializable("extra_camerasdk_parameter");
                    ArrayList<String> path = mCameraSdkParameterInfo.getImage_list();
                    if (path != null) {
                        for (int i = 0; i < path.size(); i++) {
                            UpLoadImageBean bean = new UpLoadImageBean();
                            DelImageview imageview = new DelImageview(context);
                            bean.setImageUrl(path.get(i));
                            imageview.setBean(bean);
                            image_contain.addView(imageview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        }
                    }
                    break;
                case SELECT_VIDEO:
                    ArrayList<MediaInfo> videos = (ArrayList<MediaInfo>) data.getExtras().get(VideoListActivity.RESULT_SELECT);
                    if (videos != null) {
                        // A returned list clears every video view first, including ones loaded
                        // from the server, before the new picks are added.
                        video_contain.removeAllViews();
                        for (MediaInfo mdf : videos) {
                            UpLoadVideoBean bean = new UpLoadVideoBean();
                            DelVideoview videoview = new DelVideoview(context);
                            bean.setVideoUrl(mdf.getPath());
                            // The video path is also set as the thumbnail url.
                            bean.setImageUrl(mdf.getPath());
                            videoview.setBean(bean);
                            // Size is checked in megabytes: a 30 MB file (31,457,280 bytes) gives
                            // 30 and is kept, while a 31 MB file (32,505,856 bytes) gives 31 and
                            // is skipped with a toast.
                            if (mdf.getSize() / 1024 / 1024 > 30) {
                                showToastMsg("只允许上传小于30M视频，当前视频(" + mdf.getSize() / 1024 / 1024 + "M)");
                                continue;
                            }
                            MyLogger.d(TAG, CommonUtil.ObjectToString(mdf));
                            video_contain.addView(videoview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected int getContentView() {
        // Uses the same layout as the publish screen; setView renames the header and button for
        // editing.
        return R.layout.pub_daychart_activity;
    }

}
