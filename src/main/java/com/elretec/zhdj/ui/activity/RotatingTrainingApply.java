/*
 * Shows the detail of one party-member rotating training entry. toActivity puts the list entry's
 * id into the intent; initData posts that id to the detail endpoint with a progress dialog, and on
 * success setData fills the title, status, start time, image and address views. On error the
 * message is shown as a toast, and the screen closes only when the error carries a response
 * object.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.elretec.zhdj.entity.RotatingTrainingDetailJson;
import com.elretec.zhdj.entity.RotatingTrainingLsitJson;
import com.elretec.zhdj.tools.SpannableStringBuilderTools;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;
import core.windget.AutoLoadImageView;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class RotatingTrainingApply extends CBaseActivity {
    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.status)
    TextView status;
    @ViewInject(R.id.startTime)
    TextView startTime;
    @ViewInject(R.id.photo)
    AutoLoadImageView photo;
    @ViewInject(R.id.address)
    TextView address;
    public static void toActivity(Context context, RotatingTrainingLsitJson obj) {
        // Only the id travels in the intent; initData loads the full detail with it.
        context.startActivity(new Intent(context, RotatingTrainingApply.class).putExtra("id", obj.id));
    }

    @Override
    protected void setView() {
        setHeadText("党员轮训信息");
    }

    @Override
    public void initData() {
        // Fetches the detail for the id in the launch intent.
        String url = CUrl.getRotatingTrainingDetail;
        Map<String, String> params = new HashMap<>();
        // String concatenation turns a missing extra into the text "null" rather than dropping the
        // parameter.
        params.put("id", "" + getIntent().getStringExtra("id"));

        showProgressDialog("正在加载数据", false);
        HttpUtil.post(params, url, new BaseParser<RotatingTrainingDetailJson>() {
            @Override
            public void pareserAll(CoreDomain obj1, RotatingTrainingDetailJson obj) {
                setData(obj);
                closeProgressDialog();
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                showToastMsg(Comment);
                closeProgressDialog();
                // With no response object the screen stays open behind the toast.
                if (obj != null) {
                    finish();
                }
            }
        });
    }

    protected void setData(RotatingTrainingDetailJson data) {
        title.setText("" + data.title);
        // The status text is built by SpannableStringBuilderTools from the raw status value.
        status.setText(SpannableStringBuilderTools.getRotatingTrainingStatus(data.status));
        // A missing start time leaves the view empty; otherwise it is prefixed with "时间:" and
        // formatted as year/month/day hour:minute.
        startTime.setText(data.startTime == null ? "" : "时间:" + new SimpleDateFormat("yyyy/MM/dd HH:mm").format(data.startTime));
        photo.load(data.logoUrl);
        // The "" prefix shows a null address as the text "null" instead of failing.
        address.setText("" + data.address);
    }

    @Override
    protected int getContentView() {
        return R.layout.rotatingtraining_apply_activity;
    }

}
