/*
 * Loads one meeting summary by the id passed at launch and shows its text and a grid of photos.
 * initData posts the id and hands a successful result to setData, which fills the text and
 * replaces the photo list. On error the screen closes. Tapping a photo opens a viewer over all
 * loaded photo URLs, starting at the tapped one.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elretec.zhdj.adapter.ImageListAdapter;
import com.elretec.zhdj.entity.AccessoryJson;
import com.elretec.zhdj.entity.PartyMeetingSummaryJson;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.ui.dialog.SeePhotoDialog;
import com.elretec.zhdj.util.CUrl;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import com.muzhi.camerasdk.model.CameraSdkParameterInfo;
import com.zxg.common.R;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;
import core.windget.AutoHeightViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PartyMeetingSummaryDetailActivity extends CBaseActivity {

    /**
     * The header views are looked up in the app module's R, while content and scrollView use the
     * common library's R.
     */
    @ViewInject(com.elretec.zhdj_sjkg.R.id.head_goback)
    protected ImageView head_goback;

    @ViewInject(com.elretec.zhdj_sjkg.R.id.head_title)
    protected TextView head_title;

    @ViewInject(com.elretec.zhdj_sjkg.R.id.head_operate)
    protected View head_operate;

    @ViewInject(R.id.content)
    TextView content;

    @ViewInject(com.elretec.zhdj_sjkg.R.id.image_contain)
    ViewGroup image_contain;
    @ViewInject(com.elretec.zhdj_sjkg.R.id.image_lay)
    AutoHeightViewGroup image_lay;

    @ViewInject(R.id.scrollView)
    ScrollView scrollView;

    @ViewInject(com.elretec.zhdj_sjkg.R.id.submmit)
    private Button submmit;

    public static final int SELECT_IMAGE = 2;

    ImageListAdapter imageListAdapter;

    private CameraSdkParameterInfo mCameraSdkParameterInfo = new CameraSdkParameterInfo();

    private String id = "";

    /**
     * The id extra is the only input; setView reads it and initData sends it to the server.
     */
    public static void toActivity(Context context, String id) {
        Intent intent = new Intent(context, PartyMeetingSummaryDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void setView() {
        id = getIntent().getStringExtra("id");
        setHeadText("总结详情");
        // The loading view is attached to the scroll view, so showLoading and restore cover the
        // content area.
        initLoadViewHelper(scrollView);
        imageListAdapter = new ImageListAdapter(context);
        image_lay.setAdapter(imageListAdapter);
        image_lay.setOnItemClickListener(new AutoHeightViewGroup.OnItemClickListener() {
            @Override
            public void onItemClick(AutoHeightViewGroup parent, View view, int postion) {
                // Passes every loaded URL plus the tapped one to the viewer. Any exception, such
                // as an item that is not a String, is printed and the tap is ignored.
                try {
                    String obj = (String) parent.getAdapter().getItem(postion);
                    new SeePhotoDialog(context, imageListAdapter.getmObjects(), obj).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void initData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id + "");
        helper.showLoading("正在加载");
        HttpUtil.post(params, CUrl.getPartyMeetingSummary, new BaseParser<PartyMeetingSummaryJson>() {
            @Override
            public void pareserAll(CoreDomain domain, PartyMeetingSummaryJson m) {
                helper.restore();
                setData(m);
            }

            @Override
            public void pareserError(CoreDomain domain, String Comment) {
                // On any error the screen closes and the server's message is shown as a toast.
                finish();
                helper.restore();
                showToastMsg(Comment);
            }
        });
    }

    protected void setData(PartyMeetingSummaryJson m) {
        content.setText(m.content + "");
        // Clearing first stops a reload from duplicating photos. When photos is null, the grid
        // ends up empty.
        imageListAdapter.clear();
        List<String> images = new ArrayList<>();
        if (m.photos != null)
            for (AccessoryJson accessoryJson : m.photos) {
                images.add(accessoryJson.getImageUrl());
            }
        imageListAdapter.addAll(images);
    }

    /**
     * Only the back arrow is bound here, and it closes the screen.
     */
    @Event({com.elretec.zhdj_sjkg.R.id.head_goback})
    private void onClick(View view) {
        switch (view.getId()) {
            case com.elretec.zhdj_sjkg.R.id.head_goback:
                finish();
                break;
        }
    }

    @Override
    protected int getContentView() {
        return com.elretec.zhdj_sjkg.R.layout.partymeeting_summary_detail_activity;
    }
}
