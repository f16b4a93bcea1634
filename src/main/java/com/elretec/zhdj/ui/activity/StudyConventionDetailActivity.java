/*
 * Shows the detail of one study convention: title, text, date, creator, images, an optional video,
 * comment and support counts, and a grid of comments, all loaded by a POST keyed on the id given
 * to toActivity. setView builds the adapters and tap handlers, then initData fetches the detail
 * and hands it to setData, which fills the views and keeps the object. Adding a comment or a
 * support needs login, and otherwise startLogin is called. Each success updates the grid or
 * counter in place rather than reloading. Landscape hides everything but the video and sizes it to
 * the screen, and back in landscape asks for portrait instead of leaving.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elretec.zhdj.adapter.ImageListAdapter;
import com.elretec.zhdj.adapter.StudyConventionCommentGridListAdapter;
import com.elretec.zhdj.entity.StudyConventionCommentListJson;
import com.elretec.zhdj.entity.StudyConventionDetailJosn;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.ui.dialog.SeePhotoDialog;
import com.elretec.zhdj.ui.dialog.WriteCommentDialog;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import com.zxg.videoplayer.VideoPlayFragment;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;
import core.windget.AutoHeightViewGroup;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class StudyConventionDetailActivity extends CBaseActivity {

    private static final String TAG = "StudyConventionDetailActivity";

    /**
     * Every request here reads this static field. Each instance sets it again from its own intent
     * in onCreate and onResume.
     */
    private static String studyConventionId;

    /**
     * Key under which toActivity stores the id in the intent, and under which onCreate and
     * onResume read it back.
     */
    private static final String EXTRA_ID = "studyConventionId";

    @ViewInject(com.umeng.cconfig.R.id.title)
    TextView title;

    @ViewInject(com.zxg.common.R.id.content)
    TextView content;

    @ViewInject(R.id.pubTime)
    TextView pubTime;

    @ViewInject(R.id.creator)
    TextView creator;

    @ViewInject(R.id.image_lay)
    AutoHeightViewGroup image_lay;

    @ViewInject(R.id.commment)
    TextView commment;

    @ViewInject(R.id.comment_title)
    View comment_title;

    /**
     * Comment grid adapter: setData replaces its contents with the loaded comments, and addComment
     * appends new top-level comments or refreshes a parent after a reply.
     */
    private StudyConventionCommentGridListAdapter adapter;

    @ViewInject(R.id.gridview)
    GridView gridview;


    @ViewInject(com.zxg.common.R.id.scrollView)
    ScrollView scrollView;

    @ViewInject(R.id.scrollLinearLayout)
    ViewGroup scrollLinearLayout;

    @ViewInject(com.zxg.common.R.id.jcvideoplayer)
    VideoPlayFragment jcvideoplayer;

    @ViewInject(R.id.header_lay)
    View header_lay;

    @ViewInject(com.zxg.common.R.id.bottom)
    View bottom;

    @ViewInject(R.id.line_1)
    View line_1;

    @ViewInject(R.id.line_2)
    View line_2;

    ImageListAdapter imageListAdapter;

    /**
     * Original horizontal padding of the scroll view, recorded in setView so exitFullScren can
     * restore it after enterFullScren zeroes all four sides; top and bottom come back as 0.
     */
    private int scrollViewPadingLeft;
    private int scrollViewPadingRight;
    /**
     * Video height used in landscape, read from the "screenHeight" extra; it is 0 when the intent
     * lacks it, for example 1080 on a 1080x1920 portrait screen launched through toActivity.
     */
    private int screenHeight;

    /**
     * The pattern ends in a space, so every formatted publish time carries a trailing blank.
     */
    private SimpleDateFormat formateDate = new SimpleDateFormat(
            "yyyy/MM/dd ");
    private Boolean isZan = false;
    private int zanSum = 0;

    @ViewInject(R.id.head_title)
    TextView head_title;

    @ViewInject(R.id.head_goback)
    ImageView head_goback;

    @ViewInject(R.id.zan)
    TextView zan;

    /**
     * Sets the shared id at once and also puts it in the intent, so the new instance can read it
     * back from its own intent.
     */
    public static void toActivity(Context context, String studyConventionId) {
        StudyConventionDetailActivity.studyConventionId = studyConventionId;
        // enterFullScren uses this launch-time width as the video height in landscape, where a
        // portrait screen's short side becomes the height.
        context.startActivity(new Intent(context,
                StudyConventionDetailActivity.class).putExtra(EXTRA_ID, studyConventionId)
                .putExtra("screenHeight", context.getResources().getDisplayMetrics().widthPixels));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both values are read before super.onCreate, so they are already set whatever the base
        // onCreate goes on to run.
        studyConventionId = getIntent().getStringExtra(EXTRA_ID);
        screenHeight = getIntent().getIntExtra("screenHeight", 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentView() {
        return R.layout.studyconvention_details;
    }

    @Event({R.id.head_goback, R.id.commment_p, R.id.comment_edit, R.id.zan_p})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.commment_p: {
                Intent intent = new Intent(context, StudyConventionCommentListActivity.class);
                intent.putExtra(StudyConventionCommentListActivity.INTENT_ID, studyConventionId);
                startActivity(intent);
            }
            break;

            case R.id.comment_edit: {
                if (appContext.isLogin()) {
                    // Opens the comment dialog with a hint that comments need at least 10
                    // characters and the number 10; the callback receives the entered text.
                    new WriteCommentDialog(context, "评论不能少于10个字符", new WriteCommentDialog.OnSelectSuccess() {
                        @Override
                        public void succress(String comment) {
                            // A null parent makes this a top-level comment: no commentId is sent
                            // and the result is appended to the grid.
                            addComment(comment, null);
                        }
                    }, 10).show();
                } else {
                    startLogin();
                }
            }
            break;

            case R.id.zan_p: {
                if (appContext.isLogin()) {
                    addZan();
                } else {
                    startLogin();
                }
            }
            break;

            case R.id.head_goback:
                onBackPressed();
                break;
        }
    }


    @Override
    protected void setView() {
        // The video stays hidden until setData finds at least one video in the loaded detail.
        head_title.setText("");
        jcvideoplayer.setVisibility(View.GONE);
        imageListAdapter = new ImageListAdapter(context);
        // initData calls showLoading and restore on helper, so this setup must happen before data
        // is loaded.
        initLoadViewHelper(scrollView);
        scrollViewPadingLeft = scrollView.getPaddingLeft();
        scrollViewPadingRight = scrollView.getPaddingRight();
        adapter = new StudyConventionCommentGridListAdapter(context, new StudyConventionCommentGridListAdapter.OnCommentListener() {
            @Override
            public void onComment(final StudyConventionCommentListJson childComment) {

            }
        }, false);

        // A focusable GridView inside a ScrollView can take focus and scroll the page to itself,
        // so focus is turned off here.
        gridview.setFocusable(false);
        // Any tapped comment opens the full comment list for the same id; the position is ignored.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(context, StudyConventionCommentListActivity.class);
                intent.putExtra(StudyConventionCommentListActivity.INTENT_ID, studyConventionId);
                startActivity(intent);
            }
        });

        gridview.setAdapter(adapter);
        image_lay.setAdapter(imageListAdapter);
        image_lay.setOnItemClickListener(new AutoHeightViewGroup.OnItemClickListener() {
            @Override
            public void onItemClick(AutoHeightViewGroup parent, View view, int position) {
                // A failing cast or dialog creation is only printed, so the tap then does nothing.
                try {
                    // Items are image URLs; the dialog gets the whole list plus the tapped URL to
                    // show first.
                    String url = (String) parent.getAdapter().getItem(position);
                    new SeePhotoDialog(context, imageListAdapter.getmObjects(), url).show();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }


    @Override
    public void initData() {
        Map<String, String> map = new HashMap<>();
        // Appending "" turns a null id into the text "null" rather than failing.
        map.put("id", studyConventionId + "");
        // Both callbacks call restore, so the loading state ends on success and on error alike.
        helper.showLoading("正在加载");
        HttpUtil.post(map, CUrl.detailStudyConvention, new BaseParser<StudyConventionDetailJosn>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, StudyConventionDetailJosn object) {
                helper.restore();
                setData(object);
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String errorMsg) {
                helper.restore();
                showToastMsg(errorMsg);
            }

        });

    }

    /**
     * The last loaded detail, kept so addZan can change its support count and show it.
     */
    StudyConventionDetailJosn dayCharityDetailJosn;

    /**
     * Each step here should still work on a repeat call. The
     * image list is cleared before refilling so a repeat does not duplicate images.
     */
    protected void setData(StudyConventionDetailJosn object) {
        dayCharityDetailJosn = object;
        // Only the first video is used; with none, the player stays hidden as setView left it.
        if (object.videosJson != null && object.videosJson.size() > 0) {
            jcvideoplayer.setVisibility(View.VISIBLE);
            jcvideoplayer.setUp(this, object.videosJson.get(0).getUrl(), object.title);
            jcvideoplayer.setPoster(object.videosJson.get(0).getThumbnail());
        }
        // The +"" form shows a null title, content or creator as the text "null" instead of
        // throwing.
        title.setText(object.title + "");
        content.setText(object.content + "");
        // A null addTime leaves the publish time blank.
        if (object.addTime != null) {
            pubTime.setText("" + formateDate.format(object.addTime));
        } else {
            pubTime.setText("");
        }

        creator.setText(object.creator + "");

        // Clearing first keeps a repeat call from showing images twice.
        imageListAdapter.clear();
        imageListAdapter.addAll(object.images);

        commment.setText("" + object.comment);
        // The support count is shown as received; addZan later raises it locally by one per
        // successful post.
        zan.setText("" + object.support);

        // With no comments the header is hidden; the grid's old contents are not cleared in that
        // branch.
        if (object.commentList != null && object.commentList.size() > 0) {
            comment_title.setVisibility(View.VISIBLE);
            adapter.clear();
            adapter.addAll(object.commentList);
        } else {
            comment_title.setVisibility(View.GONE);
        }
    }


    /**
     * 增加评论
     */
    private void addComment(String comment, final StudyConventionCommentListJson parent) {
        // A non-null parent makes this a reply: commentId is added and the result goes into that
        // parent's children.
        Map<String, String> map = new HashMap<>();
        map.put("studyConventionId", studyConventionId + "");
        if (parent != null) {
            map.put("commentId", parent.id + "");
        }
        // Null or empty text stops here with a toast, before any dialog or request.
        if (CommonUtil.isNullOrEmpty(comment)) {
            showToastMsg("评论内容不能为空");
            return;
        } else {
            map.put("content", comment + "");
            showProgressDialog("正在提交评论", false);
            HttpUtil.post(map, CUrl.writeStudyConventionCommentList, new BaseParser<StudyConventionCommentListJson>() {
                @Override
                public void pareserAll(CoreDomain coreDomain, StudyConventionCommentListJson object) {
                    super.pareserAll(coreDomain, object);
                    showToastMsg(coreDomain.getMessage());
                    closeProgressDialog();

                    // A null result still shows the server message but changes no list.
                    if (object != null) {
                        if (parent != null) {
                            // The reply is appended to the parent's children and its count raised,
                            // and onDataChange redraws that comment, e.g. childCount 2 becomes 3.
                            parent.childs.add(object);
                            parent.childCount++;
                            adapter.onDataChange(parent);
                        } else {
                            adapter.add(object);
                            // The scroll is posted so it runs after the grid lays out the new
                            // item; scrolling at once would stop at the old bottom.
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    //滚动到底部
                                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                                }
                            });

                        }
                    }
                }

                @Override
                public void pareserError(CoreDomain coreDomain, String errorMsg) {
                    super.pareserError(coreDomain, errorMsg);
                    closeProgressDialog();
                    showToastMsg(errorMsg);
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player is paused together with the activity.
        jcvideoplayer.onPause();
    }

    @Override
    protected void onDestroy() {
        // The player is released before the base class tears the activity down.
        jcvideoplayer.onDestroy();
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The id is static, so another instance opened on top overwrites it; reading this
        // instance's intent again restores the right id when it returns to the front.
        studyConventionId = getIntent().getStringExtra(EXTRA_ID);
    }


    /**
     * 1 while in landscape full screen, 0 in portrait; onBackPressed reads it to decide whether
     * back leaves the screen.
     */
    private int screenModel = 0;

    /**
     * An orientation that is neither landscape nor portrait changes nothing, and screenModel keeps
     * its value.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;

        int num = Configuration.ORIENTATION_LANDSCAPE;
        if (orientation == num) {
            if (jcvideoplayer != null) {
                enterFullScren();
                screenModel = 1;
            }
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (jcvideoplayer != null) {
                exitFullScren();
                screenModel = 0;
            }
        }
    }

    /**
     * Hides the header, bottom bar, comment header, grid and both divider lines, removes all
     * scroll padding, then walks the scroll content: the video gets screenHeight as its height and
     * every other child is hidden.
     */
    void enterFullScren() {
        header_lay.setVisibility(View.GONE);
        bottom.setVisibility(View.GONE);
        comment_title.setVisibility(View.GONE);
        gridview.setVisibility(View.GONE);
        line_1.setVisibility(View.GONE);
        line_2.setVisibility(View.GONE);
        scrollView.setPadding(0, 0, 0, 0);
        for (int i = 0; i < scrollLinearLayout.getChildCount(); i++) {
            View view = scrollLinearLayout.getChildAt(i);
            if (view instanceof VideoPlayFragment){
                view.getLayoutParams().height = screenHeight;
            }else{
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Undoes enterFullScren: it shows the chrome, comment header and grid again and restores the
     * side padding; the video goes back to 300dp, e.g. 900 pixels at density 3.
     */
    void exitFullScren() {
        line_1.setVisibility(View.VISIBLE);
        line_2.setVisibility(View.VISIBLE);
        header_lay.setVisibility(View.VISIBLE);
        bottom.setVisibility(View.VISIBLE);
        comment_title.setVisibility(View.VISIBLE);
        gridview.setVisibility(View.VISIBLE);
        scrollView.setPadding(scrollViewPadingLeft, 0, scrollViewPadingRight, 0);

        for (int i = 0; i < scrollLinearLayout.getChildCount(); i++) {
            View view = scrollLinearLayout.getChildAt(i);
            if (view instanceof VideoPlayFragment){
                view.getLayoutParams().height = CommonUtil.dip2px(context, 300);
            }else{
                view.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onBackPressed() {
        // In landscape, back clears full screen and requests portrait; the resulting configuration
        // change runs exitFullScren and resets screenModel to 0, so a second back leaves the
        // screen.
        if (screenModel == 1) {
            // 1.关闭全屏
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // 2.切换回竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Each successful post adds 1 to the shown count without reloading, so two taps that both
     * succeed turn 5 into 7.
     */
    private void addZan() {
        Map<String, String> map = new HashMap<>();
        map.put("studyConventionId", studyConventionId + "");
        showProgressDialog("正在提交", false);
        HttpUtil.post(map, CUrl.supportStudyConvention, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, String object) {
                super.pareserAll(coreDomain, object);
                closeProgressDialog();
                showToastMsg(coreDomain.getMessage());
                // Before the detail has loaded there is no object to update, so only the toast
                // appears.
                if (dayCharityDetailJosn != null) {
                    dayCharityDetailJosn.support = dayCharityDetailJosn.support + 1;
                    zan.setText("" + dayCharityDetailJosn.support);
                }
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String errorMsg) {
                super.pareserError(coreDomain, errorMsg);
                closeProgressDialog();
                showToastMsg(errorMsg);
            }
        });

    }
}
