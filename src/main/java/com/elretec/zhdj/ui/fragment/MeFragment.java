/*
 * Shows the signed-in user's name, organisation and photo above a grid of personal menu entries.
 * initData posts to the user-centre endpoint, and setData fills the header and keeps the profile
 * in userdetailJson, which the settings, feedback and dues entries need before they act. Login and
 * logout events arrive through the event bus registered in onCreateView: logout resets the header
 * to the not-logged-in text and the default icon, and login reloads the profile. The display
 * options used by setPhoto are built in initView, which must have run before a photo is shown.
 */
package com.elretec.zhdj.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.elretec.zhdj.adapter.GridMenuListAdapter;
import com.elretec.zhdj.entity.GridMenu;
import com.elretec.zhdj.entity.UserdetailJson;
import com.elretec.zhdj.tools.MenuTools;
import com.elretec.zhdj.ui.CBaseFragment;
import com.elretec.zhdj.ui.activity.FeedBackMailboxListActivity;
import com.elretec.zhdj.ui.activity.MainSjkgActivity;
import com.elretec.zhdj.ui.activity.MyCollectListActivity;
import com.elretec.zhdj.ui.activity.MyJoinPartyMeetingListActivity;
import com.elretec.zhdj.ui.activity.MyMessageListActivity;
import com.elretec.zhdj.ui.activity.MyPartScoreActivity;
import com.elretec.zhdj.ui.activity.PerfectActivity;
import com.elretec.zhdj.ui.activity.PublicExamListActivity;
import com.elretec.zhdj.ui.activity.ShujiYearListActivity;
import com.elretec.zhdj.ui.activity.WebUrlActivityNoTitleBar;
import com.elretec.zhdj.ui.dialog.SettingDialog;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;
import core.view.CircleImageView;

import java.util.HashMap;
import java.util.Map;

public class MeFragment extends CBaseFragment {

    /**
     * Points at the most recently created instance; it is set in onCreateView.
     */
    public static MeFragment mFragment;

    private MainSjkgActivity activity;

    private static final String TAG = "MeFragment";

    private MainSjkgActivity mainActivity;
    /**
     * Null until the first successful profile response; the menu entries that need it return
     * silently while it is null.
     */
    private UserdetailJson userdetailJson;

    @ViewInject(R.id.photoUrl)
    CircleImageView photoUrl;
    @ViewInject(R.id.trueName)
    TextView trueName;

    @ViewInject(R.id.organizationName)
    TextView organizationName;


    @ViewInject(R.id.menu)
    GridView menu;
    GridMenuListAdapter adapter;

    private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registering here, before the view is built, lets login and logout events reach
        // onLoginInEvent and onNoLoginInEvent.
        initEventBus();
        mFragment = this;

        return inflater.inflate(R.layout.me_fragment, container, false);
    }




    @Override
    public void initData() {
        initUserData();
    }

    protected void initUserData() {
        String url = CUrl.usercenter;
        Map<String, String> param = new HashMap<>();
        // Sends an empty parameter map; the whole result is handed to setData on success.
        HttpUtil.post(param, url, new BaseParser<UserdetailJson>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, UserdetailJson bean) {
                setData(bean);
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String message) {
                // On failure the data-loaded flag is cleared and, when a response object came
                // back, the header shows the not-logged-in text; a null coreDomain leaves the
                // header unchanged.
                isDataLoad = false;
                if (coreDomain != null) {
                    trueName.setText("未登录");
                }
            }
        });

    }

    protected void setData(UserdetailJson bean) {
        this.userdetailJson = bean;
        // The "" + concatenation turns a null field into the text "null" rather than throwing.
        trueName.setText("" + bean.trueName);
        organizationName.setText("" + bean.organizationName);
        setPhoto(bean.photoUrl);
    }

    public void setPhoto(String url){
        // The listener falls back to the app icon both when loading fails and when it completes
        // without a bitmap, so a missing or broken photo shows the icon.
        ImageLoader.getInstance().displayImage(url, photoUrl, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage == null) {
                    photoUrl.setImageResource(R.drawable.app_icon);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                photoUrl.setImageResource(R.drawable.app_icon);
            }
        });
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // activity stays null when the fragment is hosted by any other kind of activity.
        if (context instanceof MainSjkgActivity) {
            activity = (MainSjkgActivity) context;
        }
    }

    @Override
    public void onVisableChange(boolean isVisibleToUser) {
        // Touches the text view only after the view is loaded; for a logged-in user the header
        // keeps whatever setData last wrote.
        if (isViewLoad && isVisibleToUser) {
            if (!appContext.isLogin()) {
                trueName.setText("未登录");
            }
        }
    }

    @Override
    protected void initView() {

        // The app icon shows while the photo loads, and results are cached in memory and on disk,
        // so repeated displays of the same URL can be served from cache.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.app_icon)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();

        adapter = new GridMenuListAdapter(context, com.zxg.common.R.color.black);
        menu.setAdapter(adapter);

        adapter.addAll(MenuTools.getMePage1());


        menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GridMenu menu = (GridMenu) parent.getAdapter().getItem(position);
                // Items marked disabled show a coming-soon toast and stop before the title
                // dispatch.
                if (!menu.getEnable()) {
                    MeFragment.this.showToastMsg("计划于六月下旬上线，敬请期待");
                    return;
                }
                // Dispatches on the displayed title; every entry except 公开问卷 first sends a
                // logged-out user to the login screen.
                switch (menu.getTitle()) {

                    case "我的学分":
                        if (!appContext.isLogin()) {
                            startLogin();
                            return;
                        }
                        startActivity(new Intent(context, MyPartScoreActivity.class));
                        break;

                    case "我的消息":
                        if (!appContext.isLogin()) {
                            startLogin();
                            return;
                        }
                        startActivity(new Intent(context, MyMessageListActivity.class));
                        break;
                    case "我的收藏":
                        if (!appContext.isLogin()) {
                            startLogin();
                            return;
                        }
                        startActivity(new Intent(context, MyCollectListActivity.class));
                        break;

                    case "公开问卷":
                        PublicExamListActivity.toActivity(context);

                        break;

                    case "个人资料":
                        if (!appContext.isLogin()) {
                            startLogin();
                            return;
                        }
                        startActivity(new Intent(context, PerfectActivity.class));
                        break;

                    case "学习笔记":
                        if (!appContext.isLogin()) {
                            startLogin();
                            return;
                        }
                        startActivity(new Intent(context, MyJoinPartyMeetingListActivity.class));
                        break;

                    case "系统设置":
                        if (!appContext.isLogin()) {
                            startLogin();
                            return;
                        }
                        // The settings dialog is built from the loaded profile; until initUserData
                        // succeeds, this entry does nothing.
                        if (userdetailJson == null) return;
                        new SettingDialog(context, userdetailJson).show();
                        break;

                    case "书记评议":
                        if (!appContext.isLogin()) {
                            startLogin();
                            return;
                        }
                        startActivity(new Intent(context, ShujiYearListActivity.class));
                        break;
                    case "意见反馈":
                        if (!appContext.isLogin()) {
                            startLogin();
                            return;
                        }
                        if (userdetailJson == null) return;
                        // The profile is only checked for presence here; it is not passed to the
                        // feedback screen.
                        FeedBackMailboxListActivity.toActivity(context);
                        break;
                    case "党费缴纳":
                        if (!appContext.isLogin()) {
                            startLogin();
                            return;
                        }
                        if (userdetailJson == null) return;
                        // The dues page address is the payDuesUrl of the loaded profile.
                        WebUrlActivityNoTitleBar.toActivity(context, new String[]{userdetailJson.payDuesUrl});
                        break;
                }
            }
        });
    }

    @Override
    protected void onNoLoginInEvent() {
        // The isViewLoad check keeps this from touching views that have not been loaded.
        if (isViewLoad) {
            trueName.setText("未登录");
            photoUrl.setImageResource(R.drawable.app_icon);
        }
    }

    @Override
    protected void onLoginInEvent() {
        if (isViewLoad) {
            // Rerunning initData refreshes the header with the newly logged-in user's profile.
            initData();
        }
    }
}
