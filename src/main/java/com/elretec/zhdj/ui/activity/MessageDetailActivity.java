/*
 * Shows one message. setView fills the title, body and send time from the UserMessageJson passed
 * in by toActivity. initData then posts the message id to CUrl.getMyMessageDetail and replaces the
 * body with the returned description. After a successful reply, the shared NotificationFragment
 * instance, if present, reloads its data. initData uses the message read in setView, so setView
 * must run first.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.EXPUserMessageDetail;
import com.elretec.zhdj.entity.UserMessageJson;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.ui.fragment.NotificationFragment;
import com.elretec.zhdj.util.CUrl;
import org.xutils.view.annotation.ViewInject;
import com.zxg.common.R;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class MessageDetailActivity extends CBaseActivity {
    private UserMessageJson data;
    private int flag = 0;
    private boolean isFirstLoad = true;
    @ViewInject(com.umeng.cconfig.R.id.title)
    public TextView title;

    @ViewInject(R.id.content)
    public TextView content;

    @ViewInject(com.elretec.zhdj_sjkg.R.id.time_tv)
    public TextView time_tv;

    /**
     * Formats addTime as year-month-day with 24-hour time.
     */
    public SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @ViewInject(com.elretec.zhdj_sjkg.R.id.parentGroup)
    ViewGroup parentGroup;

    public static void toActivity(Context context, UserMessageJson datas) {
        Intent intent = new Intent(context, MessageDetailActivity.class);
        // Passed as a Serializable extra under "data"; setView reads it back with the same key and
        // casts it to UserMessageJson.
        intent.putExtra("data", datas);
        context.startActivity(intent);
    }


    @Override
    protected void setView() {
        data = (UserMessageJson) getIntent().getSerializableExtra("data");
        setHeadText("消息详情");
        title.setText(data.title);
        // Four leading spaces indent the first line of the body; the server reply below keeps the
        // same indent.
        content.setText("    " + data.description);
        time_tv.setText(formate.format(data.addTime));
    }

    @Override
    protected int getContentView() {
        return com.elretec.zhdj_sjkg.R.layout.message_detail_activity;
    }

    @Override
    public void initData() {
        String url = CUrl.getMyMessageDetail;
        Map<String, String> params = new HashMap<>();
        params.put("id", "" + data.id);
        HttpUtil.post(params, url, new BaseParser<EXPUserMessageDetail>() {
            @Override
            public void pareserAll(CoreDomain obj, EXPUserMessageDetail data1) {
                content.setText("    " + data1.description);
                // The static reference may be null when that fragment does not exist, and the
                // reload is skipped then.
                if (NotificationFragment.notificationFragment != null){
                    NotificationFragment.notificationFragment.initData();
                }
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
            }
        });
    }

}
