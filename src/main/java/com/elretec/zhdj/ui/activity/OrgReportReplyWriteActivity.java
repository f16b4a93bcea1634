/*
 * Shows a form for writing a reply to an org report, with text plus picked photos, and posts it to
 * the server. toActivity passes the report and org ids as extras, and setView reads them back.
 * Photos come from the camera SDK picker through onActivityResult. Each one becomes a DelImageview
 * inside image_contain, which starts its own upload. On submit, the ids of those uploaded images
 * are gathered from the container's children and sent with the text. A successful reply refreshes
 * any open report detail or organization list screens, then closes this one.
 */
package com.elretec.zhdj.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.elretec.zhdj.entity.UpLoadImageBean;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj.view.DelImageview;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import com.muzhi.camerasdk.model.CameraSdkParameterInfo;

import core.activity.SeePhotoDialog;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;
import core.view.GridRadioGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrgReportReplyWriteActivity extends CBaseActivity {
    @ViewInject(com.zxg.common.R.id.content)
    EditText content;
    @ViewInject(R.id.btn_submmit)
    View btn_submmit;
    @ViewInject(R.id.add_image)
    ImageView add_image;
    @ViewInject(R.id.image_contain)
    GridRadioGroup image_contain;
    /**
     * Request code for the photo picker; onActivityResult only acts on results that carry this
     * code.
     */
    public static final int SELECT_ElecLiveAnswer_IMAGE = 6;
    /**
     * Shared with the picker in both directions: it is sent in the launch bundle, and
     * onActivityResult replaces it with the object the picker returns.
     */
    private CameraSdkParameterInfo mCameraSdkParameterInfo = new CameraSdkParameterInfo();
    /**
     * Lowest allowed length of the trimmed reply text.
     */
    private int minLength = 1;
    private String reportId;
    private String orgId;

    /**
     * Both ids travel as Intent extras, so each screen gets its own copy; a null id is passed
     * along as a null extra.
     */
    public static void toActivity(Context context, String reportId, String orgId) {
        Intent intent = new Intent(context, OrgReportReplyWriteActivity.class);
        intent.putExtra("reportId", reportId);
        intent.putExtra("orgId", orgId);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.orgreport_reply_write_activity;
    }

    @Override
    public void initData() {

    }

    @Override
    protected void setView() {
        setHeadText("提交任务");
        // The ids must be read here, before any submit, because doSubmmit sends them.
        reportId = getIntent().getStringExtra("reportId");

        orgId = getIntent().getStringExtra("orgId");

        btn_submmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The length is checked after trimming, so "   " counts as 0 and is rejected while
                // " a " passes. The text actually sent is the untrimmed original.
                if (content.getText().toString().trim().length() < minLength) {
                    showToastMsg("字数不能少于" + minLength + "个字符");
                    return;
                }
                doSubmmit();
            }
        });
        TextWatcher mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        content.addTextChangedListener(mTextWatcher);

        add_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is started by its class name as a string rather than a class
                // reference, so it must be declared in the app's manifest.
                Intent cameraIntent = new Intent();
                cameraIntent.setClassName(context, "com.muzhi.camerasdk.PhotoPickActivity");
                Bundle bundle = new Bundle();

                bundle.putSerializable("extra_camerasdk_parameter", mCameraSdkParameterInfo);
                cameraIntent.putExtras(bundle);
                // The image list is emptied before the picker launches, so each pick starts with
                // no images selected; photos already shown in image_contain are not affected.
                mCameraSdkParameterInfo.getImage_list().clear();
                startActivityForResult(cameraIntent, SELECT_ElecLiveAnswer_IMAGE);
            }
        });
    }

    /**
     * Builds the POST from the ids, the raw text and a comma-joined id list. The progress dialog
     * stays up until one of the parser callbacks closes it.
     */
    private void doSubmmit() {
        if (content.getText().toString().equals("")) {
            showToastMsg("内容不能为空");
            return;
        }
        String url = CUrl.saveOrgReportReply;
        Map<String, String> params = new HashMap<String, String>();

        // Concatenating with "" turns a missing extra into the text "null" instead of throwing.
        params.put("reportId", "" + reportId);
        params.put("orgId", "" + orgId);
        params.put("content", content.getText().toString());
        // TextUtils.join puts commas between the ids, e.g. ["12","15"] becomes "12,15"; with no
        // images the value is an empty string.
        params.put("imageIds",
                TextUtils.join(",", getImageIds()));
        showProgressDialog("正在提交数据", false);
        HttpUtil.post(params, url, new BaseParser<String>() {
            @Override
            public void pareserNetWorkError(String comment) {
                closeProgressDialog();
                // Prefixing "" shows a null error comment as "null" rather than passing null to
                // the toast.
                showToastMsg("" + comment);
            }

            @Override
            public void pareserSystemError(String comment) {
                closeProgressDialog();
                showToastMsg("" + comment);
            }

            @Override
            public void pareserError(CoreDomain obj, String comment) {
                closeProgressDialog();
                showToastMsg("" + comment);
            }

            @Override
            public void pareserAll(CoreDomain obj, String json) {
                closeProgressDialog();
                showToastMsg(obj.getMessage());
                // Each screen is refreshed only if it is still running, so that returning to it
                // shows the new reply. Screens that are not open are skipped.
                OrgReportDetailActivity orgReportDetailActivity =
                        (OrgReportDetailActivity)
                                appContext.getRuningActivity(OrgReportDetailActivity.class);
                if (orgReportDetailActivity != null) {
                    orgReportDetailActivity.initData();
                }

                OrgReportMyOrganizationListActivity organizationListActivity =
                        (OrgReportMyOrganizationListActivity)
                                appContext.getRuningActivity(OrgReportMyOrganizationListActivity.class);
                if (organizationListActivity != null) {
                    organizationListActivity.initData();
                }

                OrgReportOrganizationListActivity myReportListActivity =
                        (OrgReportOrganizationListActivity)
                                appContext.getRuningActivity(OrgReportOrganizationListActivity.class);
                if (myReportListActivity != null) {
                    myReportListActivity.initData();
                }
                // Finishing only on success keeps the typed text and photos on screen after a
                // failed submit.
                finish();
            }

        });
    }

    /**
     * Walks the container in order and keeps only DelImageview children that have a bean. Other
     * children, such as the trailing add view, are skipped, so the id order matches the order of
     * the images on screen.
     */
    private List<String> getImageIds() {
        List<String> imgs = new ArrayList<>();
        for (int i = 0; i < image_contain.getChildCount(); i++) {
            View child = image_contain.getChildAt(i);
            if (child instanceof DelImageview) {
                DelImageview imageview = (DelImageview) child;
                UpLoadImageBean bean = imageview.getBean();
                if (bean != null) {
                    imgs.add(bean.getId());
                }
            }
        }
        return imgs;
    }


    @Override
    public void onActivityResult(int req_code, int res_code, Intent data) {
        // Cancelled picks, and results with no data, leave the existing images untouched.
        if (res_code == Activity.RESULT_OK && data != null) {
            switch (req_code) {
                case SELECT_ElecLiveAnswer_IMAGE:
                    Bundle bundleb = data.getExtras();
                    CameraSdkParameterInfo pInfob = (CameraSdkParameterInfo) bundleb.getSerializable("extra_camerasdk_parameter");
                    // The picker's returned parameters are kept, so the next launch sends this
                    // latest state.
                    mCameraSdkParameterInfo = pInfob;
                    final ArrayList<String> images = pInfob.getImage_list();
                    if (images != null) for (int i = 0; i < images.size(); i++) {

                        final UpLoadImageBean bean = new UpLoadImageBean();
                        // Each picked path gets its own bean marked with upload type "3";
                        // getImageIds later reads this bean's id.
                        bean.setUploadType("3");
                        final DelImageview imageview = new DelImageview(context);
                        bean.setImageUrl(images.get(i));
                        bean.setHideDelete(false);
                        imageview.setBean(bean);
                        // Inserts before the container's last child so that child stays at the
                        // end. With 3 children the new view goes to index 2; with 1 or 0 children
                        // it goes to index 0. Each image is 90dp square.
                        image_contain.addView(imageview, image_contain.getChildCount() - 1 > 0 ? image_contain.getChildCount() - 1 : 0, new ViewGroup.LayoutParams(CommonUtil.dip2px(context, 90), CommonUtil.dip2px(context, 90)));
                        // The upload starts as soon as the view is added, so the images upload
                        // while the user is still typing.
                        imageview.uploadFile(null);

                        final ArrayList<String> allURLS = new ArrayList<>();
                        allURLS.add("file://" + bean.getImageUrl());
                        imageview.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SeePhotoDialog seePhotoDialog = new SeePhotoDialog(context, allURLS, "file://" + bean.getImageUrl());
                                seePhotoDialog.show();
                            }
                        });
                    }
                    break;
            }
        }
    }

}
