/*
 * Creates or edits one rotating-training record with a title, start time, address, description and
 * one logo image. In edit mode initData loads the record and setData fills the fields, including a
 * logo bean that already carries its server id. The add_avatar button opens the camera SDK picker,
 * and onActivityResult puts the first returned image into the avatar view and starts its upload.
 * The pub_date field opens SelectDateTimeDialog, which writes the chosen text back into the field.
 * On submit, validate checks every field plus a logo id, then saveData posts and, on success,
 * raises the refresh flags of two list screens and closes.
 */
package com.elretec.zhdj.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.elretec.zhdj.entity.RotatingTrainingEditJson;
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
import java.util.Map;

/**
 * Screen to create or edit a rotating training. With a non-empty id from toActivity it loads and
 * edits that record; without one it starts blank and creates a new one.
 */
public class WriteRotatingTrainingActivity extends CBaseActivity {
    /**
     * Handed to every SelectDateTimeDialog this screen opens, starting at the current time. The
     * start time sent to the server is read from the pub_date text, not from this Calendar.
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
    @ViewInject(R.id.avatar)
    DelImageview avatar;

    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    /**
     * Request code for the logo picker; onActivityResult handles only this code.
     */
    public static final int SELECT_AVSTAR = 1;
    public static final int SELECT_IMAGE = 2;
    /**
     * Sent to the picker as an extra and replaced by the object the picker returns. The same
     * settings therefore travel into the next pick.
     */
    private CameraSdkParameterInfo mCameraSdkParameterInfo = new CameraSdkParameterInfo();

    /**
     * Passed by toActivity in the launch intent and read in onCreate. Null or empty means create
     * mode.
     */
    private String id;

    /**
     * Passing null or an empty id opens the screen in create mode.
     */
    public static void toActivity(Context ctx, String id) {
        Intent intent = new Intent(ctx, WriteRotatingTrainingActivity.class);
        intent.putExtra("id", id);
        ctx.startActivity(intent);
    }

    SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Read before super.onCreate so the id is in place while the base class's creation code
        // runs.
        id = getIntent().getStringExtra("id");
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    protected void setView() {

        setHeadText("发布党员轮训");
        hideSoftKeyboard();
    }

    @Override
    public void initData() {
        // Only edit mode fetches. In create mode every field starts empty and no request is sent.
        if (!CommonUtil.isNullOrEmpty(id)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("id", id);
            showProgressDialog("正在获取数据,请稍等", false);
            HttpUtil.post(params, CUrl.getRotatingTrainingEdit, new BaseParser<RotatingTrainingEditJson>() {
                @Override
                public void pareserAll(CoreDomain ds, RotatingTrainingEditJson bean) {
                    super.pareserAll(ds, bean);
                    closeProgressDialog();
                    // The base parser handles the response first; only then are the loaded values
                    // copied into the views.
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
     * Copies the loaded record into the views. A null start time leaves pub_date empty, which
     * validate will reject until a date is picked.
     */
    protected void setData(RotatingTrainingEditJson object) {
        title.setText(object.getTitle());
        if (object.getStartTime() != null) {
            pub_date.setText(formate.format(object.getStartTime()));
        }
        address.setText(object.getAddress());
        content.setText(object.getDescription());
        if(object.getLogojson() != null) {
            UpLoadImageBean bean = new UpLoadImageBean();
            // Appending "" turns the numeric id into a string, for example 42 becomes "42".
            // Because the bean has an id, validate accepts the existing logo without a new upload.
            bean.setId(object.getLogojson().id+"");
            bean.setUploadType("3");
            bean.setImageUrl(object.getLogojson().getImageUrl());
            avatar.setBean(bean);
        }

    }

    /**
     * Checks run in a fixed order, and the first failure shows its toast and returns. The content
     * check compares with "" instead of calling isNullOrEmpty.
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

        // A logo bean built in onActivityResult starts without an id. Submitting is refused until
        // an id has been set on the bean.
        if (avatar.getBean() == null) {
            showToastMsg("请选择标志图片");
            return;
        } else {
            if (avatar.getBean().getId() == null) {
                showToastMsg("请选择标志图片");
                return;
            }
        }

        if (content.getText().toString().equals("")) {
            showToastMsg("内容不能为空");
            return;
        }
        saveData(avatar.getBean().getId(), title.getText().toString(),
                content.getText().toString(), pub_date.getText().toString(), address.getText().toString());
    }

    /**
     * Adding id turns the request into an update of that record. When id is null, the key is left
     * out and the post creates a new record.
     */
    private void saveData(String logoId, String title, String description, String startTime, String address) {
        Map<String, String> params = new HashMap<String, String>();
        if (id != null) {
            params.put("id", id);
        }
        params.put("logoId", logoId);
        params.put("title", title);
        params.put("description", description);
        params.put("startTime", startTime);
        params.put("address", address);
        showProgressDialog("正在发表,请稍等", false);
        HttpUtil.post(params, CUrl.writeRotatingTraining, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain ds, String bean) {
                super.pareserAll(ds, bean);
                showToastMsg(ds.getMessage());
                closeProgressDialog();
                // Both list screens get their static refresh flag, since either one may show this
                // record.
                RotatingTrainingLsitActivity.isRefresh = true;
                RotatingTrainingMyLsitActivity.isRefresh = true;
                finish();
            }

            // On failure the dialog closes and the form stays filled, so the user can submit
            // again.
            public void pareserError(CoreDomain ds, String message) {
                closeProgressDialog();
                showToastMsg(message);
            }
        });
    }

    @Event({R.id.head_goback, R.id.btn_sign_in, R.id.add_avatar, R.id.pub_date})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sign_in:
                validate();
                break;
            case R.id.head_goback:
                finish();
                break;
            // Opens the camera SDK picker by class name with a limit of 9 images. onActivityResult
            // keeps only the first path it returns.
            case R.id.add_avatar:
                Intent intentImage = new Intent();
                intentImage.setClassName(getApplication(),
                        "com.muzhi.camerasdk.PhotoPickActivity");
                Bundle args = new Bundle();
                mCameraSdkParameterInfo.setMax_image(9);
                args.putSerializable("extra_camerasdk_parameter",
                        mCameraSdkParameterInfo);
                intentImage.putExtras(args);
                startActivityForResult(intentImage, SELECT_AVSTAR);
                break;
            case R.id.pub_date:
                // The dialog's commplete callback writes the chosen string into pub_date, which is
                // the text validate checks and saveData sends.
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
                case SELECT_AVSTAR:
                    bundle = data.getExtras();

                    mCameraSdkParameterInfo = (CameraSdkParameterInfo) bundle
                            .getSerializable("extra_camerasdk_parameter");
                    ArrayList<String> image_list = mCameraSdkParameterInfo
                            .getImage_list();
                    // Only the first path is used, and an empty list leaves the current logo
                    // untouched. The new bean replaces the old one along with its id, so a loaded
                    // logo must be uploaded again before submitting.
                    if (image_list != null && image_list.size() > 0) {
                        UpLoadImageBean bean = new UpLoadImageBean();
                        bean.setUploadType("3");
                        bean.setImageUrl(image_list.get(0));
                        avatar.setBean(bean);
                        // Starts uploading the chosen file at once rather than at submit time.
                        avatar.uploadFile(null);
                    }
                    break;
            }
        }
    }


    @Override
    protected int getContentView() {
        return R.layout.write_rotating_training_activity;
    }

}
