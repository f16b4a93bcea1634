/*
 * Lets the branch secretary view one member's assessment and submit or change the branch rating
 * and comment. toActivity stores the year, the tapped row and a weak reference to the list adapter
 * in static fields, which setView, initData and doSubmmit read in place of intent extras. initData
 * fetches the member's detail for userId and year, fills the name, content, photos, spinner and
 * comment, and keeps the reply in object. doSubmmit posts the spinner choice and text, plus
 * object's id once it is loaded, then updates the row's status, notifies the adapter and closes
 * the screen.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.elretec.zhdj.adapter.ImageListAdapter;
import com.elretec.zhdj.adapter.ShujiAssessmentUserListAdapter;
import com.elretec.zhdj.entity.SelfAssessmentListUserJson;
import com.elretec.zhdj.entity.ZhiBuDetailJson;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 支书填写评议
 */

public class ShujiWriteAssessmentCommentActivity extends CBaseActivity {

    @ViewInject(R.id.head_operate)
    protected View head_operate;

    @ViewInject(R.id.head_goback)
    ImageView head_goback;
    @ViewInject(R.id.head_title)
    TextView head_title;

    @ViewInject(R.id.userName)
    TextView userName;
    @ViewInject(R.id.content)
    TextView content;

    @ViewInject(R.id.image_lay)
    ViewGroup image_lay;

    @ViewInject(R.id.spinner1)
    Spinner spinner1;

    @ViewInject(R.id.pingjia_tv)
    TextView pingjia_tv;
    @ViewInject(R.id.comment_edit)
    EditText comment_edit;//评议内容
    @ViewInject(R.id.submmit_btn)
    Button submmit_btn;

    @ViewInject(R.id.mScrollView)
    ScrollView mScrollView;

    /**
     * Static, so every instance shares it and each toActivity call replaces it; an instance reads
     * whatever the latest call stored.
     */
    private static String year;
    /**
     * Held weakly so the static field alone does not keep the list's adapter alive; get() may
     * return null once that adapter is collected.
     */
    private static WeakReference<ShujiAssessmentUserListAdapter> adapter;
    /**
     * The tapped row. Its id is sent as userId in initData, and its status is updated after a
     * successful submit.
     */
    private static SelfAssessmentListUserJson data;
    private ImageListAdapter imageListAdapter;

    /**
     * Detail reply from initData; it stays null until that request succeeds, and in that case the
     * submit sends no id.
     */
    private ZhiBuDetailJson object;

    /**
     * This must be used to open the screen. Without a row (e.g. after the process was recreated)
     * initData closes the screen.
     */
    public static void toActivity(Context context, String year, SelfAssessmentListUserJson param,ShujiAssessmentUserListAdapter adapter) {
        ShujiWriteAssessmentCommentActivity.year = year;
        ShujiWriteAssessmentCommentActivity.data = param;
        ShujiWriteAssessmentCommentActivity.adapter = new WeakReference<ShujiAssessmentUserListAdapter>(adapter);
        context.startActivity(new Intent(context, ShujiWriteAssessmentCommentActivity.class));
    }

    @Override
    protected void setView() {
        head_title.setText("支部评议详情");
        head_operate.setVisibility(View.INVISIBLE);

        // The header container's own content is replaced by a single white 14sp label, and the
        // whole container becomes the link to the member's own assessment detail.
        parentGroup.removeAllViews();
        TextView oneTv = new TextView(context);
        oneTv.setTextColor(Color.WHITE);
        oneTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        oneTv.setPadding(0, 0, 9, 0);
        oneTv.setText("查看评议");
        parentGroup.addView(oneTv);
        parentGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the static year and row at the moment of the tap.
                SelfAssessmentDetailActivity.toActivity(context, year, data.id + "",data.getTrueName());
            }
        });
        // Emptied here and filled from the photo list in initData.
        image_lay.removeAllViews();
        imageListAdapter = new ImageListAdapter(context);
        comment_edit.setHint("填写支部评议内容");
        pingjia_tv.setText("支部评议：");
        hideSoftKeyboard();
        this.initLoadViewHelper(mScrollView);
    }

    @Override
    public void initData() {
        if (data == null) {
            finish();
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", data.id + "");
        params.put("year", year);
        helper.showLoading("正在获取数据");
        HttpUtil.post(params, CUrl.getZhiBuDetail, new BaseParser<ZhiBuDetailJson>() {
            @Override
            public void pareserError(CoreDomain coreDomain, String msg) {
                // On error only the retry view is shown; the fields stay empty and object stays
                // null.
                helper.showRetry(msg, null);
            }

            @Override
            public void pareserAll(CoreDomain coreDomain, ZhiBuDetailJson object) {
                helper.restore();
                ShujiWriteAssessmentCommentActivity.this.object = object;
                userName.setText(object.getUserName());
                content.setText(object.getContent() + "");
                // Photo views are built only when the reply has at least one photo. Each one comes
                // from ImageListAdapter.getView with no recycled view and no parent, and is added
                // to image_lay in order.
                if (object.getPhotos() != null && object.getPhotos().size() > 0) {
                    image_lay.removeAllViews();
                    imageListAdapter.addAll(object.getPhotos());
                    for (int i = 0; i < object.getPhotos().size(); i++) {
                        image_lay.addView(imageListAdapter.getView(i, null, null));
                    }
                }

                // democraticStatus is 1-based while spinner positions are 0-based, so status 2
                // selects position 1. A status above 0 marks an existing assessment and labels the
                // button for changing it; any value null2Int turns into 0 or less keeps the submit
                // label.
                if (CommonUtil.null2Int(object.getDemocraticStatus()) > 0) {
                    // Any exception from the selection is caught and printed, and the spinner
                    // keeps its current choice.
                    try {
                        spinner1.setSelection(CommonUtil.null2Int(object.getDemocraticStatus()) - 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    submmit_btn.setText("修改评议");
                } else {
                    submmit_btn.setText("提交评议");
                }
                comment_edit.setText(object.getDemocraticContent());
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.writes_otherassessment_comment_activity;
    }

    @Event(value = {R.id.head_goback, R.id.submmit_btn})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_goback:
                this.finish();
                break;
            case R.id.submmit_btn:
                doSubmmit();
                break;
            default:
                break;
        }
    }

    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;

    /**
     * 提交评议
     */
    private void doSubmmit() {

        // Only an exactly empty comment is rejected; text made only of whitespace passes.
        if (comment_edit.getText().toString().equals("")) {
            showToastMsg("评价内容不能为空");
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        // Without a loaded detail no id is sent, and the inline note says a missing id means a new
        // record.
        if (object != null) {
            params.put("id", object.id + "");// 如果id为空 就是新增
        }
        // Position plus one gives the 1-based status, the inverse of the mapping in initData:
        // position 0 sends "1".
        params.put("type", (spinner1.getSelectedItemPosition()+1)+"");// 评议状态
        params.put("content", comment_edit.getText().toString());// 评议内容
        showProgressDialog("正在提交数据", false);
        HttpUtil.post(params, CUrl.writeDemocraticAssessment, new BaseParser<String>() {
            @Override
            public void pareserError(CoreDomain coreDomain, String msg) {
                closeProgressDialog();
                showToastMsg(msg + "");
            }

            @Override
            public void pareserAll(CoreDomain coreDomain, String object) {
                closeProgressDialog();
                showToastMsg(coreDomain.getMessage());
                // Copies the submitted status onto the shared row, so the list shows it without
                // reloading. notifyItemChanged is given the row object, not a position.
                data.setDemocraticStatus(spinner1.getSelectedItemPosition() + 1);
                // Both the reference and its target are checked, because the list's adapter may
                // already have been collected.
                if (adapter != null) {
                    if (adapter.get() != null)
                        adapter.get().notifyItemChanged(data);
                }
                // The screen closes only on success; on error the dialog closes, the message is
                // shown and the user can submit again.
                finish();
            }
        });
    }
}
