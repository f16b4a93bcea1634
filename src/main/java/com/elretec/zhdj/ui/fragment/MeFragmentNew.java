/*
 * Shows the user's profile screen: a name label, a round avatar and a grid of menu entries.
 * initData posts to CUrl.usercenter, and setData keeps the parsed UserdetailJson in
 * userdetailJson, puts its name on screen and loads its photo. That stored object also supplies
 * the URLs and the dialog data used by the header buttons and the grid. Most taps check
 * appContext.isLogin() first and call startLogin instead when it is false. Login and logout events
 * refresh or reset the header, but only once isViewLoad is set.
 */
package com.elretec.zhdj.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.adapter.GridMenuAdapter;
import com.elretec.zhdj.entity.GridMenu;
import com.elretec.zhdj.entity.UserdetailJson;
import com.elretec.zhdj.tools.MenuTools;
import com.elretec.zhdj.ui.CBaseFragment;
import com.elretec.zhdj.ui.activity.FeedBackMailboxListActivity;
import com.elretec.zhdj.ui.activity.MainSjkgActivity;
import com.elretec.zhdj.ui.activity.MyCollectListActivity;
import com.elretec.zhdj.ui.activity.MyJoinPartyMeetingListActivity;
import com.elretec.zhdj.ui.activity.MyPartScoreActivity;
import com.elretec.zhdj.ui.activity.NotificationActivity;
import com.elretec.zhdj.ui.activity.PerfectActivity;
import com.elretec.zhdj.ui.activity.WebUrlActivity;
import com.elretec.zhdj.ui.activity.WebUrlActivityNoTitleBar;
import com.elretec.zhdj.ui.dialog.SettingDialog;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;
import core.windget.AutoLoadCircleImageView;
import core.windget.ExGridView;

import java.util.HashMap;
import java.util.Map;

/**
 * @desc 个人中心
 */
public class MeFragmentNew extends CBaseFragment {

    private static final String TAG = "MeFragment";


    /**
     * Holds the instance whose view was created most recently; onCreateView overwrites it each
     * time, and nothing in this class clears it.
     */
    public static MeFragmentNew mFragment;

    @ViewInject(R.id.trueName)
    TextView trueName;


    @ViewInject(R.id.photoUrl)
    AutoLoadCircleImageView photoUrl;

    private GridMenuAdapter adapter;
    @ViewInject(R.id.menu)
    ExGridView menu;

    /**
     * Last successful user-centre response, null until a load succeeds. The QR code, dues,
     * settings and feedback actions, and the "党费查询" and "系统设置" grid entries, do nothing while it
     * is null.
     */
    private UserdetailJson userdetailJson;

    /**
     * Set in onActivityCreated only when the host context is a MainSjkgActivity; otherwise it
     * stays null.
     */
    private MainSjkgActivity activity;
    /**
     * Built in initView: the app icon shows while loading, images are cached in memory and on
     * disk, and EXIF orientation is applied.
     */
    private DisplayImageOptions options;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initEventBus();
        mFragment = this;

        return inflater.inflate(R.layout.me_fragment_new, container, false);
    }

    @Override
    public void initData() {
        initUserData();
    }
    /**
     * Posts an empty parameter map. Success hands the parsed user to setData. An error clears
     * isDataLoad and, when a CoreDomain came back, shows "未登录" in the name label.
     */
    protected void initUserData() {
        String url=CUrl.usercenter;
        Map<String, String> map=new HashMap<>();
        HttpUtil.post(map,url, new BaseParser<UserdetailJson>() {
            @Override
            public void pareserAll(CoreDomain obj, UserdetailJson resObject){
                setData(resObject);
            }
            @Override
            public void pareserError(CoreDomain obj, String message) {
                isDataLoad=false;
                // With a null obj the name label keeps whatever it showed before.
                if(obj!=null){
                    trueName.setText("未登录");
                }
            }
        });
    }

    protected void setData(UserdetailJson resObject) {
        this.userdetailJson=resObject;
        // Concatenating with "" makes a null trueName display as the text "null" instead of
        // throwing.
        trueName.setText(""+resObject.trueName);
        setPhoto(resObject.photoUrl);
    }

    /**
     * Loads url into the avatar using the shared options. If the load fails, or completes without
     * a bitmap, icon_avatar replaces the loading placeholder.
     */
    public void setPhoto(String url) {
        //拉取图片
        ImageLoader.getInstance().displayImage(url, photoUrl, options, new SimpleImageLoadingListener() {

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if(loadedImage==null){
                    photoUrl.setImageResource(R.drawable.icon_avatar);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                photoUrl.setImageResource(R.drawable.icon_avatar);
            }

        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast happens only after the instanceof check, so a different host leaves activity
        // null instead of throwing ClassCastException.
        if(context instanceof MainSjkgActivity){
            activity=(MainSjkgActivity)context;
        }
    }

    @Override
    public void onVisableChange(boolean isVisibleToUser) {
        // Only touches a bound view that is becoming visible. A logged-out state resets the name;
        // a logged-in state keeps what was loaded.
        if(isViewLoad && isVisibleToUser){
            if(!appContext.isLogin()){
                trueName.setText("未登录");
            }
        }
    }

    /**
     * Handles taps on the ids listed in the annotation. Every case except icon_setting sends a
     * logged-out user to startLogin and returns. header_lay does nothing more for a logged-in
     * user, and studyrecord_lay opens MyPartScoreActivity.
     */
    @Event({2131297385, 2131297830, 2131296554, 2131296578, 2131297400, 2131297401})
    private void onClick(View arg0){
        switch (arg0.getId()) {
            case R.id.header_lay:
                if(!appContext.isLogin()){
                    startLogin();
                    return;
                }
                break;
            case R.id.erweima_lay:
                if(!appContext.isLogin()){
                    startLogin();
                    return;
                }
                // Opens ewmUrl in WebUrlActivity, titled with app_name from com.getui.demo.R, only
                // once the user has loaded.
                if(userdetailJson!=null)
                WebUrlActivity.toActivity(context, getContext().getResources().getString(com.getui.demo.R.string.app_name), userdetailJson.ewmUrl, "true");
                break;
            case R.id.dues_lay:
                //缴费查询
                if(!appContext.isLogin()){
                    startLogin();
                    return;
                }
                // Opens payDuesUrl in the title-bar-less web activity; before the user has loaded,
                // the tap does nothing.
                if(userdetailJson!=null){
                    WebUrlActivityNoTitleBar.toActivity(context, userdetailJson.payDuesUrl);
                    break;
                }
                break;
            case R.id.studyrecord_lay:
                //我的积分
                if(!appContext.isLogin()){
                    startLogin();
                    return;
                }
                Intent intentJL = new Intent(context, MyPartScoreActivity.class);
                startActivity(intentJL);
                break;
            case R.id.icon_setting:
                // Needs no login check, but the dialog is built from the loaded user, so the tap
                // is ignored until a load succeeds.
                if (userdetailJson == null){
                    return;
                }
                new SettingDialog(context, userdetailJson).show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initView() {
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.app_icon)
                .cacheOnDisk(true).cacheInMemory(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();
        // The grid adapter gets 32 dp converted to pixels and 13 as passed. Clicks are dispatched
        // on the menu title text, so each case string must match a title from MenuTools.getMePage1
        // exactly; a title with no case does nothing.
        adapter=new GridMenuAdapter(context, CommonUtil.dip2px(context, 32), 13,
                new GridMenuAdapter.OnClickListener() {
            @Override
            public void onClick(GridMenu data){
                switch (data.getTitle()) {
                    case "个人资料":
                        if (!appContext.isLogin()) {
                            startLogin();
                        } else {
                            Intent intentTX = new Intent(context, PerfectActivity.class);
                            startActivity(intentTX);
                        }
                        break;
                    case "学习笔记":
                        if (!appContext.isLogin()) {
                            startLogin();
                        } else {
                            Intent intentHD = new Intent(context, MyJoinPartyMeetingListActivity.class);
                            startActivity(intentHD);
                        }
                        break;
                    case "我的消息":
                        if(!appContext.isLogin()){
                            startLogin();
                        }else{
                            NotificationActivity.toActivity(context);
                        }
                        break;
                    case "我的收藏":
                        if (!appContext.isLogin()) {
                            startLogin();
                        } else {
                            Intent intentSC = new Intent(context, MyCollectListActivity.class);
                            startActivity(intentSC);
                        }
                        break;
                    case "意见反馈":
                        // This entry is ignored until the user has loaded; only after that is the
                        // login check made.
                        if (userdetailJson != null) {
                            if (!appContext.isLogin()) {
                                startLogin();
                            } else {
                                FeedBackMailboxListActivity.toActivity(context);
                            }
                            break;
                        }
                        break;

                    case "党费查询":
                        // A logged-out tap returns after startLogin. Otherwise payDuesUrl opens in
                        // WebUrlActivity titled "党费查询", but only if the user has loaded.
                        if(!appContext.isLogin()){
                            startLogin();
                            return;
                        }
                        if(userdetailJson!=null){
                                WebUrlActivity.toActivity(context, "党费查询", userdetailJson.payDuesUrl, "true");
                            break;
                        }
                        break;
                    case "系统设置":
                        // Shows the settings dialog only when the user is both logged in and
                        // loaded.
                        if(!appContext.isLogin()){
                            startLogin();
                        }else{
                            if (userdetailJson == null){
                                return;
                            }
                            new SettingDialog(context, userdetailJson).show();
                        }
                        break;
                }
            }
        });
        menu.setAdapter(adapter);
        // Fills the grid after the adapter is attached, so the items appear without another
        // setAdapter call.
        adapter.addAll(MenuTools.getMePage1());
    }

    @Override
    protected void onNoLoginInEvent() {
        if(isViewLoad){
            trueName.setText("未登录");
            photoUrl.setImageResource(R.drawable.app_icon);
        }
    }

    @Override
    protected void onLoginInEvent() {
        if(isViewLoad){
            initData();
        }
    }


}
