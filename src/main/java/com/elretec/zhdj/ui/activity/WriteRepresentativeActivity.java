/*
 * Runs a form for creating or editing a representative studio record: topic, time, address,
 * representative, liaison, description, agenda and pictures. The id comes from toActivity's extra
 * or, when the intent carries a "dangjianapp" URI, from its query. A non-empty id makes initData
 * fetch the record from CUrl.getRepresentativeEdit, and setData fills the form with it. The
 * btn_sign_in button runs validate, which checks the fields in a fixed order and hands them to
 * saveData. saveData posts them with the picture ids to CUrl.writeRepresentative, then sets
 * MyRotatingTrainingDetailActivity.isRefresh and closes. Pictures come from loaded records or from
 * the photo picker, which uploads new ones through DelImageview.
 */
package com.elretec.zhdj.ui.activity;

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
import com.elretec.zhdj.entity.RepresentativeEditJson;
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
 * 新建党代表工作室
 */
public class WriteRepresentativeActivity extends CBaseActivity {

    /**
     * Holds one DelImageview per picture, either loaded by setPhotos or picked in
     * onActivityResult; getImageIds reads their bean ids.
     */
    @ViewInject(R.id.image_contain)
    ViewGroup image_contain;

    @ViewInject(com.umeng.cconfig.R.id.title)
    EditText title;
    @ViewInject(R.id.pub_date)
    EditText pub_date;
    @ViewInject(R.id.address)
    EditText address;

    @ViewInject(R.id.representUser)
    EditText representUser;
    @ViewInject(R.id.liaisonUser)
    EditText liaisonUser;

    @ViewInject(com.zxg.common.R.id.content)
    EditText content;
    @ViewInject(R.id.agenda)
    EditText agenda;

    /**
     * Set only from a "dangjianapp" link's "title" query parameter; when non-null it replaces the
     * header text.
     */
    private String titleStr;

    /**
     * Passed to SelectDateTimeDialog on each pub_date click.
     */
    Calendar pubDate = Calendar.getInstance();

    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    /**
     * Sent to the picker and replaced by the returned copy after each pick, so the next launch
     * carries the last pick's state.
     */
    private CameraSdkParameterInfo mCameraSdkParameterInfo = new CameraSdkParameterInfo();
    /**
     * 选择图片
     */
    public static final int SELECT_IMAGE = 0x002;

    /**
     * Passed by toActivity in the launch intent and read in onCreate, or overwritten by a
     * "dangjianapp" link. When non-empty, initData loads that record; when non-null, saveData
     * sends it as "id".
     */
    private String id;

    /**
     * Formats a loaded start time as, for example, "2020-03-01 14:30:00" for the pub_date field.
     */
    SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static void toActivity(Context context, String id) {
        context.startActivity(new Intent(context, WriteRepresentativeActivity.class).putExtra("id", id));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the field is set before the base class's onCreate runs.
        id = getIntent().getStringExtra("id");
        super.onCreate(savedInstanceState);
        // ADJUST_PAN pans the window when the keyboard opens instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    protected void setView() {
        setHeadText("新建党代表工作室");
        hideSoftKeyboard();

        Intent intent = getIntent();
        String scheme = intent.getScheme();
        Uri uri = intent.getData();
        System.out.println("scheme:" + scheme);
        // With no URI the id from the extra stays. A URI with scheme "dangjianapp" supplies both
        // id and title. Any other scheme closes the screen and returns before the picture area is
        // cleared.
        if (uri != null) {
            String uriScheme = uri.getScheme();
            if ("dangjianapp".equals(uriScheme)) {
                // Overwrites the extra's id, and becomes null if the link has no "id" parameter.
                id = uri.getQueryParameter("id");
                titleStr = uri.getQueryParameter("title");
            } else {
                finish();
                return;
            }
        }

        if (titleStr != null) {
            head_title.setText(titleStr);
        }

        image_contain.removeAllViews();
    }

    /**
     * Collects ids from DelImageview children in view order and skips beans whose id is null or
     * empty. Pictures loaded by setPhotos always carry an id, so they are resent with the new
     * ones.
     */
    private List<String> getImageIds() {
        List<String> strings = new ArrayList<>();
        for (int i = 0; i < image_contain.getChildCount(); i++) {
            View child = image_contain.getChildAt(i);
            if (child instanceof DelImageview) {
                UpLoadImageBean bean = ((DelImageview) child).getBean();
                if (!CommonUtil.isNullOrEmpty(bean.getId())) {
                    strings.add(bean.getId());
                }
            }
        }
        return strings;
    }

    @Override
    public void initData() {
        // Nothing is fetched for a null or empty id, and the form stays blank.
        if (!CommonUtil.isNullOrEmpty(id)) {
            Map<String, String> body = new HashMap<String, String>();
            body.put("id", id);
            showProgressDialog("正在获取数据,请稍等", false);
            HttpUtil.post(body, CUrl.getRepresentativeEdit, new BaseParser<RepresentativeEditJson>() {
                @Override
                public void pareserAll(CoreDomain coreDomain, RepresentativeEditJson object) {
                    super.pareserAll(coreDomain, object);
                    closeProgressDialog();
                    setData(object);
                }

                @Override
                public void pareserError(CoreDomain coreDomain, String error) {
                    closeProgressDialog();
                    showToastMsg(error);
                }
            });
        }
    }


    /**
     * Called only from initData's success callback. Fields that may be missing are guarded: the
     * start time is formatted only when present, liaison and representative are set only when
     * non-null, and pictures are added only when the list is non-empty.
     */
    protected void setData(RepresentativeEditJson object) {

        this.title.setText(object.getTitle());
        if (object.getStartTime() != null) {
            this.pub_date.setText(formate.format(object.getStartTime()));
        }
        this.address.setText(object.getAddress());
        this.content.setText(object.getDescription());
        this.agenda.setText(object.getAgenda());
        if (object.getLiaisonUser() != null)
            this.liaisonUser.setText(object.getLiaisonUser());
        if (object.getRepresentUser() != null)
            this.representUser.setText(object.getRepresentUser());
        if (object.getPhotosJson() != null && object.getPhotosJson().size() > 0) {
            setPhotos(object.getPhotosJson());
        }

    }

    /**
     * Builds one DelImageview per record picture. Its bean id is the picture's id as a string, and
     * no upload is started for these. Views are appended after any already in the container.
     */
    void setPhotos(List<AccessoryJson> images) {
        for (int i = 0; i < images.size(); i++) {
            UpLoadImageBean bean = new UpLoadImageBean();

            DelImageview imageview = new DelImageview(context);
            bean.setImageUrl(images.get(i).getImageUrl());
            bean.setId(images.get(i).id + "");
            imageview.setBean(bean);
            image_contain.addView(imageview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

    }

    /**
     * Checks run in order and stop at the first empty field, which shows its own message. If every
     * field has text, the values go to saveData by position: topic, description, time, address,
     * agenda.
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
        if (CommonUtil.isNullOrEmpty(representUser.getText().toString())) {
            showToastMsg("请选择驻室党代表");
            return;
        }
        if (CommonUtil.isNullOrEmpty(liaisonUser.getText().toString())) {
            showToastMsg("请选择驻室联络员");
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
        if (agenda.getText().toString().equals("")) {
            showToastMsg("议程不能为空");
            return;
        }

        // Argument order matters: saveData maps its parameters to "title", "description",
        // "startTime", "address" and "agenda" in that order.
        saveData(title.getText().toString(), content.getText().toString(), pub_date.getText().toString(), address.getText().toString(), agenda.getText().toString());
    }

    /**
     * The representative and liaison are read straight from their fields instead of passed in.
     * "id" is added only when non-null, so a new record is posted without it.
     */
    private void saveData(String userName, String desc, String content4, String address, String content1) {
        Map<String, String> body = new HashMap<String, String>();

        if (id != null) {
            body.put("id", id);
        }
        body.put("representUser", "" + representUser.getText().toString());
        body.put("liaisonUser", "" + liaisonUser.getText().toString());
        body.put("agenda", content1);
        body.put("title", userName);
        body.put("description", desc);
        body.put("startTime", content4);
        body.put("address", address);
        // Comma-joined ids of loaded and uploaded pictures, for example "12,40"; with none the
        // value is an empty string.
        body.put("photos", TextUtils.join(",", getImageIds()));
        showProgressDialog("正在发表,请稍等", false);

        HttpUtil.post(body, CUrl.writeRepresentative, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, String object) {
                // On success the base handler runs first, then the server message is shown, the
                // flag is set and the screen closes. On error the form stays filled for another
                // try.
                super.pareserAll(coreDomain, object);
                showToastMsg(coreDomain.getMessage());
                closeProgressDialog();
                MyRotatingTrainingDetailActivity.isRefresh = true;
                finish();
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String error) {
                closeProgressDialog();
                showToastMsg(error);
            }
        });
    }


    @Event({R.id.btn_sign_in, R.id.head_goback, R.id.pub_date, R.id.add_image})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_goback:

                finish();
                break;
            case R.id.btn_sign_in:
                validate();
                break;
            case R.id.pub_date:
                // The dialog reports the chosen time as text, and that text becomes the pub_date
                // field and the value posted as "startTime".
                new SelectDateTimeDialog(context, pubDate, new SelectDateTimeDialog.OnselectListener() {
                    @Override
                    public void commplete(String date) {
                        pub_date.setText(date);
                        MyLogger.d("commplete", pubDate.getTime().toLocaleString());
                    }
                }).show();
                break;
            case R.id.add_image:

                Intent mIntent = new Intent();
                mIntent.setClassName(getApplication(), "com.muzhi.camerasdk.PhotoPickActivity");
                Bundle mBundle = new Bundle();
                // Caps each pick at 9 pictures; the limit applies per pick, so pictures from
                // earlier picks still add up in the container.
                mCameraSdkParameterInfo.setMax_image(9);
                mBundle.putSerializable("extra_camerasdk_parameter", mCameraSdkParameterInfo);
                mIntent.putExtras(mBundle);
                startActivityForResult(mIntent, SELECT_IMAGE);

                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks or missing data leave the pictures unchanged.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case SELECT_IMAGE:
                    Bundle bundle = data.getExtras();
                    mCameraSdkParameterInfo = (CameraSdkParameterInfo) bundle.getSerializable("extra_camerasdk_parameter");
                    ArrayList<String> image_path_list = mCameraSdkParameterInfo.getImage_list();
                    if (image_path_list != null) {
                        for (int i = 0; i < image_path_list.size(); i++) {
                            UpLoadImageBean bean = new UpLoadImageBean();
                            // Each picked path becomes a bean with upload type "3", is shown in a
                            // new view and starts uploading right away.
                            bean.setUploadType("3");
                            DelImageview imageview = new DelImageview(context);
                            bean.setImageUrl(image_path_list.get(i));
                            imageview.setBean(bean);
                            image_contain.addView(imageview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            imageview.uploadFile(null);
                        }
                    }
                    break;
            }
        }

    }

    @Override
    protected int getContentView() {
        return R.layout.write_representative_activity;
    }


}
