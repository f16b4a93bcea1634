/*
 * Activity screen for composing and publishing a post with a title, text, a category chosen from a
 * server-fetched radio list, and picked images or videos. initData fetches the categories and
 * builds radio buttons; click launches the pickers or starts uploads; onActivityResult fills
 * image_contain and video_contain with DelImageview and DelVideoview children. uploadImage and
 * uploadVideo send items that have no id yet, and validate then saveData publish the ids gathered
 * from those same containers. Picked media counts toward publishing only once its bean carries an
 * id.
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elretec.zhdj.entity.DayCharityClassJson;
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

public class PubDayCharityActivity extends CBaseActivity {

    @ViewInject(R.id.title)
    EditText title;
    @ViewInject(R.id.content)
    EditText content;

    @ViewInject(R.id.class_contain)
    RadioGroup class_contain;
    /**
     * One shared layout instance (full width, wrap height) given to every category radio button
     * built in getClassName.
     */
    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    @ViewInject(R.id.image_contain)
    ViewGroup image_contain;

    @ViewInject(R.id.video_contain)
    ViewGroup video_contain;

    @ViewInject(R.id.selectMemberView)
    SelectMemberView selectMemberView;

    public static void toActivity(Context context) {
        context.startActivity(new Intent(context, PubDayCharityActivity.class));
    }

    //小视频
    public static final int SELECT_VIDEO = 1;
    /**
     * Request codes that onActivityResult switches on to tell a video pick from an image pick.
     */
    public static final int SELECT_IMAGE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ADJUST_PAN shifts the window so the focused edit field stays visible above the soft
        // keyboard, instead of resizing the layout.
        super.onCreate(savedInstanceState);
        //软键盘弹出时平移窗口
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    public void initEditData() {
    }

    @Override
    protected int getContentView() {
        return R.layout.pub_daychart_activity;
    }

    @Override
    protected void setView() {
        setHeadText("发布日扬一善");

        // Caps one picker launch at 6 images; this object travels to the picker and is replaced by
        // the one it returns.
        mCameraSdkParameterInfo.setMax_image(6);

        hideSoftKeyboard();

        // Starts all three containers empty, so the category check and the id collectors see only
        // children added at runtime.
        class_contain.removeAllViews();
        image_contain.removeAllViews();
        video_contain.removeAllViews();
    }

    @Override
    public void initData() {
        getClassName();
    }

    /*获取日常分类信息*/
    void getClassName() {
        // The category request posts no fields.
        Map<String, String> map = new HashMap<String, String>();
        HttpUtil.post(map, CUrl.getDayCharityClass,
                new BaseParser<DayCharityClassJson>() {
                    @Override
                    public void pareserAll(CoreDomain t, List<DayCharityClassJson> result) {
                        super.pareserAll(t, result);
                        // Cleared first so a repeated response does not duplicate buttons.
                        class_contain.removeAllViews();
                        // Ids start at 1 because RadioGroup reports -1 when nothing is checked;
                        // three categories get ids 1, 2 and 3, which validate later resolves with
                        // findViewById.
                        int i = 1;
                        for (DayCharityClassJson item : result) {
                            RadioButton rb = new RadioButton(context);
                            rb.setBackgroundResource(R.drawable.exam_paper_choce_default_selector);
                            rb.setLayoutParams(params);
                            // A transparent button drawable hides the radio circle, so only the
                            // background selector shows the checked state.
                            rb.setButtonDrawable(android.R.color.transparent);
                            rb.setPadding(10, 10, 10, 10);
                            // The category id is kept as a string tag and read back in validate as
                            // classId.
                            rb.setTag(item.id + "");
                            rb.setText(item.className);
                            rb.setId(i);
                            rb.setTextColor(getResources().getColor(R.color.textGray));
                            class_contain.addView(rb);
                            i++;
                        }
                    }

                    @Override
                    public void pareserError(CoreDomain t, String result) {
                        // On failure no buttons are added, so validate keeps blocking with the
                        // select-category message.
                        super.pareserError(t, result);
                    }
                });
    }

    @Event({R.id.add_video, R.id.add_image, R.id.btn_sign_in, R.id.upload_image, R.id.upload_video})
    private void click(View V) {
        switch (V.getId()) {
            case R.id.add_video://选择视频
                Intent v = new Intent(context, VideoListActivity.class);
                // The picked videos come back through onActivityResult under SELECT_VIDEO.
                startActivityForResult(v, SELECT_VIDEO);
                break;

            case R.id.upload_image://图片上传按钮
                uploadImage();
                break;

            case R.id.upload_video://视频上传按钮
                uploadVideo();
                break;

            case R.id.btn_sign_in:
                validate();//发布
                break;
            case R.id.add_image:
                Intent intent = new Intent();
                // The picker is started by class name, and the parameter object goes under the
                // same key that onActivityResult reads back.
                intent.setClassName(getApplication(), "com.muzhi.camerasdk.PhotoPickActivity");
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra_camerasdk_parameter", mCameraSdkParameterInfo);
                intent.putExtras(bundle);
                startActivityForResult(intent, SELECT_IMAGE);
                break;
        }
    }


    /**
     * Checks run in order (title, category, content, media), and the first failure shows its toast
     * and returns, so only one message appears per tap. The media check counts uploaded items
     * only, so picked but unsent files fail it.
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


        //获得选中的类别
        RadioButton rb = (RadioButton) class_contain.findViewById(class_contain.getCheckedRadioButtonId());
        // The tag of the checked button is the category id set in getClassName.
        saveData(rb.getTag() + "", title.getText().toString(), content.getText().toString());
    }

    /**
     * Collects ids from DelImageview children whose bean id is non-empty; other child types and
     * items without an id are skipped.
     */
    private List<String> getPhotoIds() {
        //1.处理
        List<String> photos = new ArrayList<>();
        for (int i = 0; i < image_contain.getChildCount(); i++) {
            View child = image_contain.getChildAt(i);
            if (child instanceof DelImageview) {
                DelImageview item = (DelImageview) child;
                UpLoadImageBean bean = item.getBean();
                if (!CommonUtil.isNullOrEmpty(bean.getId())) {
                    photos.add(bean.getId());
                }
            }
        }
        return photos;
    }

    /**
     * Same rule as getPhotoIds, applied to DelVideoview children in video_contain.
     */
    private List<String> getVideoIds() {
        //2.处理
        List<String> photos = new ArrayList<>();
        for (int i = 0; i < video_contain.getChildCount(); i++) {
            View child = video_contain.getChildAt(i);
            if (child instanceof DelVideoview) {
                DelVideoview item = (DelVideoview) child;
                UpLoadVideoBean bean = item.getBean();
                if (!CommonUtil.isNullOrEmpty(bean.getId())) {
                    photos.add(bean.getId());
                }
            }
        }
        return photos;
    }

    //2.上传
    private void uploadImage() {
        // Nothing to send when no image has been added yet.
        if (image_contain.getChildCount() <= 0) {
            showToastMsg("您还没选择图片");
            return;
        }
        for (int i = 0; i < image_contain.getChildCount(); i++) {
            View child = image_contain.getChildAt(i);
            if (child instanceof DelImageview) {
                DelImageview item = (DelImageview) child;
                final UpLoadImageBean bean = item.getBean();
                // Only items without an id are sent, so tapping again does not resend finished
                // ones; the empty listener means the result shows up only through the item's bean.
                if (CommonUtil.isNullOrEmpty(bean.getId())) {
                    item.uploadFile(new DelImageview.OnUploadCommpleteListener() {
                        @Override
                        public void commplete(UpLoadImageBean upLoadImageBean) {

                        }
                    });
                }
            }
        }
    }


    //3.上传
    private void uploadVideo() {
        if (video_contain.getChildCount() <= 0) {
            showToastMsg("您还没选择视频");
            return;
        }
        // A single map holding type "2" is passed with every video upload in the loop.
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "2");
        for (int i = 0; i < video_contain.getChildCount(); i++) {
            View child = video_contain.getChildAt(i);
            if (child instanceof DelVideoview) {
                DelVideoview item = (DelVideoview) child;
                final UpLoadVideoBean bean = item.getBean();
                if (CommonUtil.isNullOrEmpty(bean.getId())) {
                    item.uploadVideo(params, new DelVideoview.OnUploadCommpleteListener() {
                        @Override
                        public void commplete(UpLoadVideoBean upLoadVideoBean) {

                        }
                    });
                }
            }
        }
    }

    //4.数据上传
    private void saveData(final String classId, final String title, final String content) {
        // Id lists are joined with commas, for example ["5","9"] becomes "5,9", and an empty list
        // becomes an empty string; mastersId comes from the member picker.
        Map<String, String> params = new HashMap<String, String>();
        params.put("classId", classId);
        params.put("title", title);
        params.put("content", content);
        params.put("photos", TextUtils.join(",", getPhotoIds()));
        params.put("videos", TextUtils.join(",", getVideoIds()));
        params.put("mastersId",selectMemberView.getIds());
        // The progress dialog is closed in both the success and the error callback.
        showProgressDialog("正在发表,请稍等",false);
        HttpUtil.post(params, CUrl.writeDayCharity,
                new BaseParser<String>() {
                    @Override
                    public void pareserAll(CoreDomain t, String result) {
                        // On success the server message is shown, the dialog closes and the
                        // activity finishes, returning to the screen that started it.
                        super.pareserAll(t, result);
                        showToastMsg(t.getMessage());
                        closeProgressDialog();
                        finish();
                    }

                    @Override
                    public void pareserError(CoreDomain t, String result) {
                        // On error the activity stays open with its inputs, so the user can
                        // publish again.
                        closeProgressDialog();
                        showToastMsg(result);
                    }
                });
    }


    /**
     * Field initializers run before onCreate, so setView can set the limit on this object; the
     * image branch of onActivityResult replaces it.
     */
    private CameraSdkParameterInfo mCameraSdkParameterInfo = new CameraSdkParameterInfo();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks, and results with no data, leave the containers untouched.
        if (resultCode == RESULT_OK && data != null) {
            ArrayList<MediaInfo> result;
            UpLoadVideoBean bean;
            switch (requestCode) {
                case SELECT_VIDEO:
                    result = (ArrayList<MediaInfo>) data.getExtras().get(VideoListActivity.RESULT_SELECT);
                    if (result != null) {
                        // A new video pick replaces every earlier video item, including ones
                        // already uploaded.
                        video_contain.removeAllViews();
                        for (MediaInfo info : result) {
                            bean = new UpLoadVideoBean();
                            DelVideoview item = new DelVideoview(context);
                            bean.setVideoUrl(info.getPath());
                            // Both the video and image URL fields get the same local path.
                            bean.setImageUrl(info.getPath());
                            item.setBean(bean);
                            // Bytes are integer-divided down to MB. 220,200,960 bytes gives 210,
                            // which is over 200, so the file is rejected with a toast; a file of
                            // 200.9 MB truncates to 200 and is accepted. The bean and view built
                            // above are dropped for rejected files.
                            if ((info.getSize() / 1024 / 1024) > 200) {
                                showToastMsg("只允许上传小于200M视频，当前视频(" + (info.getSize() / 1024 / 1024) + "M)");
                                continue;
                            }
                            MyLogger.d(TAG, CommonUtil.ObjectToString(info));
                            video_contain.addView(item, new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        }
                    }
                    break;
                case SELECT_IMAGE:
                    CameraSdkParameterInfo info = (CameraSdkParameterInfo) data.getExtras().getSerializable("extra_camerasdk_parameter");
                    // Storing the returned object means the next picker launch receives it back.
                    this.mCameraSdkParameterInfo = info;
                    // Returned images are appended to the existing children, whereas the video
                    // branch clears first.
                    ArrayList<String> images = mCameraSdkParameterInfo.getImage_list();
                    if (images != null) {
                        for (int i = 0; i < images.size(); i++) {
                            UpLoadImageBean imageBean = new UpLoadImageBean();
                            DelImageview item = new DelImageview(context);
                            imageBean.setImageUrl(images.get(i));
                            item.setBean(imageBean);
                            image_contain.addView(item, new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        }
                    }
                    break;
            }
        }
    }


    /**
     * Log tag used by the MyLogger call in the video branch; note the trailing space.
     */
    private static final String TAG = "PubDayCharityActivity ";
}
