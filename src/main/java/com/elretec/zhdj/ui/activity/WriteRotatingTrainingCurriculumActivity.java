/*
 * Adds a course to a rotating training, or edits an existing course, with any number of photos.
 * setView works out the training id and an optional course id, either from a dangjianapp link
 * (which may also set the header title) or from toActivity's extras. When the course id is
 * non-empty, initData loads the course, and setData and setPhotos fill the fields and add
 * thumbnails to image_contain. Each picked image becomes another DelImageview in that container
 * and starts uploading. saveData reads the uploaded image ids back out of the container through
 * getImageIds and posts them with the text fields. cid and rotatingTrainingId are static, so every
 * instance shares them and they keep their values after the screen closes.
 */
package com.elretec.zhdj.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.elretec.zhdj.entity.AccessoryJson;
import com.elretec.zhdj.entity.CurriculumEditJson;
import com.elretec.zhdj.entity.UpLoadImageBean;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.ui.dialog.SelectDateTimeDialog;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj.view.DelImageview;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import com.muzhi.camerasdk.model.CameraSdkParameterInfo;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;
import core.util.MyLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen to add or edit a course inside a rotating training. The training id, the optional course
 * id and the header title come from a dangjianapp link, or the ids from toActivity.
 */
public class WriteRotatingTrainingCurriculumActivity extends CBaseActivity {
    /**
     * Handed to every SelectDateTimeDialog opened here. The time sent to the server is read from
     * the pub_date text, not from this Calendar.
     */
    Calendar pubDate = Calendar.getInstance();
    @ViewInject(R.id.pub_date)
    EditText pub_date;
    @ViewInject(R.id.address)
    EditText address;
    @ViewInject(R.id.title)
    EditText title;
    @ViewInject(R.id.content)
    EditText content;
    /**
     * Holds the photo thumbnails. Its DelImageview children are the only source of the ids that
     * saveData sends.
     */
    @ViewInject(R.id.image_contain)
    ViewGroup image_contain;

    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    /**
     * Request code for the photo picker; onActivityResult handles only this code.
     */
    public static final int SELECT_IMAGE = 2;
    /**
     * Sent to the picker as an extra and replaced by the object it returns, so the picker settings
     * carry over to the next pick.
     */
    private CameraSdkParameterInfo mCameraSdkParameterInfo = new CameraSdkParameterInfo();

    /**
     * Static, so the values are shared by all instances. setView overwrites both on each launch,
     * from the link or from the extras.
     */
    private static String cid;
    private static String rotatingTrainingId;

    /**
     * The training id travels under the extra "id" and the course id under "cid". The course id is
     * also written straight into the static field before the screen starts.
     */
    public static void toActivity(Context ctx, String rotatingTrainingId, String cid) {
        WriteRotatingTrainingCurriculumActivity.cid = cid;
        Intent intent = new Intent(ctx, WriteRotatingTrainingCurriculumActivity.class);
        intent.putExtra("id", rotatingTrainingId);
        intent.putExtra("cid", cid);
        ctx.startActivity(intent);
    }

    SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private String titleStr;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Unlike the sibling screens, nothing is read here; setView resolves both ids.
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    protected void setView() {

        setHeadText("发布新课程");
        hideSoftKeyboard();
        Intent intent = getIntent();
        String action = intent.getScheme();
        Uri uri = intent.getData();
        System.out.println("scheme:" + action);
        // A data URI means a link launch, and any scheme other than dangjianapp closes the screen.
        // Missing query parameters come back as null, and in this branch a null training id does
        // not close the screen.
        if (uri != null) {
            if (!"dangjianapp".equals(uri.getScheme())) {
                finish();
                return;
            }
            rotatingTrainingId = uri.getQueryParameter("id");
            cid = uri.getQueryParameter("cid");
            titleStr = uri.getQueryParameter("title");
        } else {
            // Without a data URI the ids come from the extras set by toActivity, and the screen
            // closes when no training id is given.
            rotatingTrainingId = intent.getStringExtra("id");
            cid = intent.getStringExtra("cid");
            // finish does not return from setView, so the title update and container clearing
            // below still run.
            if (rotatingTrainingId == null) {
                finish();
            }
        }

        if (titleStr != null) {
            head_title.setText(titleStr);
        }
        // Empties the container so it holds only the thumbnails that setPhotos and the picker add
        // later.
        image_contain.removeAllViews();
    }

    /**
     * Walks the container's children in order and keeps the non-empty ids of DelImageview
     * children. For example, thumbnails with ids "5", "" and "9" give ["5", "9"], and saveData
     * joins these as "5,9". Images with no id yet are left out.
     */
    private List<String> getImageIds() {
        int num = image_contain.getChildCount();
        List<String> sb = new ArrayList<>();
        for (int i = 0; i < num; i++) {
            View child = image_contain.getChildAt(i);
            if (child instanceof DelImageview) {
                DelImageview imageview = (DelImageview) child;
                UpLoadImageBean bean = imageview.getBean();
                if (!CommonUtil.isNullOrEmpty(bean.getId())) {
                    sb.add(bean.getId());
                }
            }
        }
        return sb;
    }

    @Override
    public void initData() {
        // A non-empty course id means edit mode; otherwise the form starts blank.
        if (!CommonUtil.isNullOrEmpty(cid)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("id", cid);
            showProgressDialog("正在获取数据,请稍等", false);
            HttpUtil.post(params, CUrl.getCurriculumEditJson, new BaseParser<CurriculumEditJson>() {
                @Override
                public void pareserAll(CoreDomain ds, CurriculumEditJson bean) {
                    super.pareserAll(ds, bean);
                    closeProgressDialog();
                    setData(bean);
                }

                public void pareserError(CoreDomain ds, String message) {
                    closeProgressDialog();
                    showToastMsg(message);
                }
            });
        }
    }

    /**
     * Reads the entity's public fields directly. A null startTime leaves pub_date empty for the
     * user to pick.
     */
    protected void setData(CurriculumEditJson object) {
        title.setText(object.title);
        if (object.startTime != null) {
            pub_date.setText(formate.format(object.startTime));
        }
        address.setText(object.address);
        content.setText(object.description);
        if (object.photosJson != null && object.photosJson.size() > 0) {
            setPhotos(object.photosJson);
        }
    }

    /**
     * Appends one thumbnail per attachment after any that already exist. Each bean gets its server
     * id, for example 17 becomes "17", so getImageIds includes loaded photos without uploading
     * them again.
     */
    void setPhotos(List<AccessoryJson> images) {
        int leng = images.size();
        for (int i = 0; i < leng; i++) {
            UpLoadImageBean bean = new UpLoadImageBean();
            DelImageview imageView = new DelImageview(context);
            bean.setImageUrl(images.get(i).getImageUrl());
            bean.setId(images.get(i).id + "");
            imageView.setBean(bean);
            image_contain.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Photos are optional here; only the four text fields are checked, each stopping at its first
     * failure with a toast.
     */
    private void validate() {
        if (CommonUtil.isNullOrEmpty(title.getText().toString())) {
            showToastMsg("请填写议题");
            return;
        }
        if (CommonUtil.isNullOrEmpty(pub_date.getText().toString())) {
            showToastMsg("请选择时间");
            return;
        }
        if (CommonUtil.isNullOrEmpty(address.getText().toString())) {
            showToastMsg("请输入地址");
            return;
        }
        if (content.getText().toString().equals("")) {
            showToastMsg("内容不能为空");
            return;
        }

        if (content.getText().toString().equals("")) {
            showToastMsg("内容不能为空");
            return;
        }
        saveData(title.getText().toString(),
                content.getText().toString(), pub_date.getText().toString(), address.getText().toString());
    }

    /**
     * curriculumId is added only when a course id exists, which makes the post an edit; the
     * training id always goes under "id". With no usable image ids, TextUtils.join gives "", so
     * photos is sent empty.
     */
    private void saveData(String title, String description, String startTime, String address) {
        Map<String, String> params = new HashMap<String, String>();
        if (cid != null) {
            params.put("curriculumId", cid);
        }
        params.put("id", rotatingTrainingId);
        params.put("title", title);
        params.put("description", description);
        params.put("startTime", startTime);
        params.put("address", address);
        params.put("photos", TextUtils.join(",", getImageIds()));
        showProgressDialog("正在发表,请稍等", false);
        HttpUtil.post(params, CUrl.addRotatingTrainingCurriculum, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain ds, String bean) {
                super.pareserAll(ds, bean);
                showToastMsg(ds.getMessage());
                closeProgressDialog();
                // Raises the detail screen's static refresh flag before closing.
                MyRotatingTrainingDetailActivity.isRefresh = true;
                finish();
            }

            // On failure the dialog closes and the form and thumbnails stay as they were.
            public void pareserError(CoreDomain ds, String message) {
                closeProgressDialog();
                showToastMsg(message);
            }
        });
    }

    @Event({R.id.head_goback, R.id.btn_sign_in, R.id.add_image, R.id.pub_date})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sign_in:
                validate();
                break;
            case R.id.head_goback:
                finish();
                break;
            // Opens the camera SDK picker with a limit of 9 per pick. The limit applies to each
            // pick only, not to the total shown in the container.
            case R.id.add_image:
                Intent intentImage = new Intent();
                intentImage.setClassName(getApplication(),
                        "com.muzhi.camerasdk.PhotoPickActivity");
                Bundle args = new Bundle();
                mCameraSdkParameterInfo.setMax_image(9);
                args.putSerializable("extra_camerasdk_parameter",
                        mCameraSdkParameterInfo);
                intentImage.putExtras(args);
                startActivityForResult(intentImage, SELECT_IMAGE);
                break;
            case R.id.pub_date:
                // The dialog's commplete callback writes the chosen string into pub_date, which
                // validate checks and saveData sends.
                new SelectDateTimeDialog(context, pubDate, new SelectDateTimeDialog.OnselectListener() {
                    @Override
                    public void commplete(String str) {
                        pub_date.setText(str);
                        MyLogger.d("commplete", pubDate.getTime().toLocaleString());
                    }
                }).show();
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks, and results that carry no Intent, are ignored.
        if (resultCode == Activity.RESULT_OK && data != null) {

            Bundle bundle;
            switch (requestCode) {
                case SELECT_IMAGE:
                    bundle = data.getExtras();

                    mCameraSdkParameterInfo = (CameraSdkParameterInfo) bundle
                            .getSerializable("extra_camerasdk_parameter");
                    ArrayList<String> image_list = mCameraSdkParameterInfo
                            .getImage_list();
                    // Each returned path becomes a new thumbnail after the existing ones and
                    // starts uploading straight away. A thumbnail's id only counts in getImageIds
                    // once it has been set on its bean.
                    if (image_list != null) {
                        for (int i = 0; i < image_list.size(); i++) {
                            UpLoadImageBean bean = new UpLoadImageBean();
                            bean.setUploadType("3");
                            DelImageview imageView = new DelImageview(context);
                            bean.setImageUrl(image_list.get(i));
                            imageView.setBean(bean);
                            image_contain.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            imageView.uploadFile(null);
                        }

                    }
                    break;
            }
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.write_rotating_training_curriculum_activity;
    }

}
