/*
 * Shows the detail of one reunion, fetched by id, and handles its comment, like, image and video
 * actions. The detail shows the title, text, date, creator, image strip, counts, the first video
 * and a grid of comments. The id and a launch-time display size come through the intent that
 * toActivity builds. Both are read in onCreate before super.onCreate. Rotating to landscape while
 * a video is shown calls enterFullScren and sets screenModel to 1. Back then forces portrait, and
 * the portrait change calls exitFullScren to restore the layout. Liking and commenting need login,
 * and their results are applied to the current views without reloading the detail.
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
import com.elretec.zhdj.adapter.ReunionCommentGridListAdapter;
import com.elretec.zhdj.entity.ReunionCommentListJson;
import com.elretec.zhdj.entity.ReunionDetailJosn;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.ui.dialog.SeePhotoDialog;
import com.elretec.zhdj.ui.dialog.WriteCommentDialog;
import com.elretec.zhdj.util.CUrl;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import com.zxg.common.R;
import com.zxg.videoplayer.VideoPlayFragment;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;
import core.windget.AutoHeightViewGroup;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class ReunionDetailActivity extends CBaseActivity {
    private static final String TAG = "ReunionDetailActivity";
    /**
     * Read from the intent extra that toActivity sets, so each screen keeps its own id.
     */
    private static final String INTENT_REUNION_ID = "reunionId";
    private String reunionId;
    @ViewInject(com.elretec.zhdj_sjkg.R.id.header_lay)
    View header_lay;
    @ViewInject(R.id.content)
    TextView content;
    @ViewInject(com.elretec.zhdj_sjkg.R.id.pubTime)
    TextView pubTime;
    @ViewInject(com.elretec.zhdj_sjkg.R.id.creator)
    TextView creator;
    @ViewInject(com.umeng.cconfig.R.id.title)
    TextView title;

    @ViewInject(R.id.scrollView)
    ScrollView scrollView;
    @ViewInject(com.elretec.zhdj_sjkg.R.id.scrollLinearLayout)
    ViewGroup scrollLinearLayout;
    @ViewInject(R.id.jcvideoplayer)
    VideoPlayFragment jcvideoplayer;

    @ViewInject(com.elretec.zhdj_sjkg.R.id.comment_title)
    View comment_title;
    @ViewInject(com.elretec.zhdj_sjkg.R.id.commment)
    TextView commment;
    @ViewInject(com.elretec.zhdj_sjkg.R.id.zan)
    TextView zan;
    @ViewInject(com.elretec.zhdj_sjkg.R.id.image_lay)
    AutoHeightViewGroup image_lay;
    @ViewInject(R.id.bottom)
    View bottom;
    @ViewInject(com.elretec.zhdj_sjkg.R.id.head_title)
    TextView head_title;
    @ViewInject(com.elretec.zhdj_sjkg.R.id.head_goback)
    ImageView head_goback;
    @ViewInject(com.elretec.zhdj_sjkg.R.id.line_1)
    View line_1;
    @ViewInject(com.elretec.zhdj_sjkg.R.id.line_2)
    View line_2;
    /**
     * The pattern ends in a space, so the formatted publish date always carries a trailing blank.
     */
    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");
    ImageListAdapter imageListAdapter;
    @ViewInject(com.elretec.zhdj_sjkg.R.id.gridview)
    GridView gridview;
    private ReunionCommentGridListAdapter adapter;
    private Boolean isZan = false;
    private int zanSum = 0;
    /**
     * Original horizontal padding of the scroll view, saved in setView so exitFullScren can put it
     * back after full screen zeroes it; vertical padding is restored as 0.
     */
    private int scrollViewPadingLeft;
    private int scrollViewPadingRight;
    ReunionDetailJosn reunionDetailJosn;
    /**
     * Holds the display's widthPixels read in toActivity and passed in the intent. enterFullScren
     * uses it as the player height.
     */
    private int screenHeight;

    public static void toActivity(Context context, String dCId) {
        Intent intent = new Intent(context, ReunionDetailActivity.class);
        intent.putExtra(INTENT_REUNION_ID, dCId);
        // The width is measured once at launch, so the full-screen player height stays fixed even
        // if the display changes later.
        intent.putExtra("screenHeight", context.getResources().getDisplayMetrics().widthPixels);
        context.startActivity(intent);
    }


    @Override
    protected int getContentView() {
        return com.elretec.zhdj_sjkg.R.layout.reunion_details;
    }

    /**
     * 0 for the normal layout, 1 for video full screen; only onConfigurationChanged sets it and
     * only onBackPressed reads it.
     */
    private int screenModel = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both extras are read before super.onCreate, so the fields already hold their values by
        // the time that call returns.
        reunionId = getIntent().getStringExtra(INTENT_REUNION_ID);
        screenHeight = getIntent().getIntExtra("screenHeight", 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setView() {
        head_title.setText("");
        // The player stays hidden until setData finds a video; onConfigurationChanged checks this
        // visibility, so a landscape rotation without a video leaves the layout alone.
        jcvideoplayer.setVisibility(View.GONE);
        imageListAdapter = new ImageListAdapter(context);
        initLoadViewHelper(scrollView);
        // Captured before any full-screen change, while the scroll view still has its layout
        // padding.
        scrollViewPadingLeft = scrollView.getPaddingLeft();
        scrollViewPadingRight = scrollView.getPaddingRight();
        adapter = new ReunionCommentGridListAdapter(context, new ReunionCommentGridListAdapter.OnCommentListener() {
            @Override
            public void onComment(final ReunionCommentListJson childComment) {

            }
        }, false);
        gridview.setFocusable(false);
        // Any tap on the comment grid opens the full comment list for the reunion; the tapped
        // position is not used.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, ReunionCommentListActivity.class);
                intent.putExtra(ReunionCommentListActivity.INTENT_ID, reunionId);
                startActivity(intent);
            }
        });
        gridview.setAdapter(adapter);
        image_lay.setAdapter(imageListAdapter);
        image_lay.setOnItemClickListener(new AutoHeightViewGroup.OnItemClickListener() {
            @Override
            public void onItemClick(AutoHeightViewGroup autoHeightViewGroup, View view, int position) {
                try {
                    // Items are cast to String image URLs; any exception here is printed and
                    // swallowed, so a bad tap does not close the screen.
                    String item = (String) autoHeightViewGroup.getAdapter().getItem(position);
                    SeePhotoDialog dialog = new SeePhotoDialog(context, imageListAdapter.getmObjects(), item);
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void initData() {
        Map<String, String> maps = new HashMap<>();
        maps.put("id", "" + reunionId);
        helper.showLoading("正在加载");
        HttpUtil.post(maps, CUrl.detailReunion, new BaseParser<ReunionDetailJosn>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, ReunionDetailJosn object) {
                helper.restore();
                setData(object);
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String msg) {
                helper.restore();
                showToastMsg(msg);
            }
        });

    }

    protected void setData(ReunionDetailJosn object) {
        reunionDetailJosn = object;
        // Only the first entry of videosJson is played, with its thumbnail as the poster.
        if (object.videosJson != null && object.videosJson.size() > 0) {
            jcvideoplayer.setVisibility(View.VISIBLE);
            jcvideoplayer.setUp(this, object.videosJson.get(0).getUrl(), object.title);
            jcvideoplayer.setPoster(object.videosJson.get(0).getThumbnail());
        }
        // Concatenating with "" avoids passing null to setText, but a null field then shows as the
        // text "null".
        title.setText(object.title + "");
        content.setText(object.content + "");
        if (object.addTime != null) {
            pubTime.setText(formateDate.format(object.addTime) + "");
        } else {
            pubTime.setText("");
        }
        creator.setText(object.creator + "");
        // The images are cleared before adding because addZan calls setData again on the same
        // object; without this they would repeat.
        imageListAdapter.clear();
        imageListAdapter.addAll(object.images);
        commment.setText(object.comment + "");
        zan.setText(object.support + "");
        if (object.commentList != null && object.commentList.size() > 0) {
            comment_title.setVisibility(View.VISIBLE);
            adapter.clear();
            adapter.addAll(object.commentList);
        } else {
            comment_title.setVisibility(View.GONE);
        }
    }

    /*上传评论*/
    private void addComment(String msg, final ReunionCommentListJson comment) {
        Map<String, String> map = new HashMap<>();
        map.put("reunionId", "" + reunionId);
        if (comment != null) {
            map.put("commentId", "" + comment.id);
        }
        if (CommonUtil.isNullOrEmpty(msg)) {
            showToastMsg("评论内容不能为空");
            return;
        }
        map.put("content", "" + msg);
        showProgressDialog("正在提交评论", false);
        HttpUtil.post(map, CUrl.writeReunionCommentList, new BaseParser<ReunionCommentListJson>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, ReunionCommentListJson object) {
                super.pareserAll(coreDomain, object);
                showToastMsg(coreDomain.getMessage());
                closeProgressDialog();
                // A null result is ignored, so neither the grid nor the parent comment is changed.
                if (object != null) {
                    if (comment != null) {
                        comment.childs.add(object);
                        comment.childCount++;
                        adapter.onDataChange(comment);
                    } else {
                        adapter.add(object);
                        // The scroll is posted to run after the grid has taken the new item, so
                        // fullScroll reaches the real bottom.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                //滚动到底部
                                scrollView.fullScroll(View.FOCUS_DOWN);
                            }
                        });
                    }
                }
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String msg) {
                super.pareserError(coreDomain, msg);
                closeProgressDialog();
                showToastMsg(msg);
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player is paused along with the activity and torn down before super.onDestroy.
        jcvideoplayer.onPause();
    }

    @Override
    protected void onDestroy() {
        jcvideoplayer.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // 监听系统横竖屏切换
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait always restores the normal layout; landscape goes full screen only when the
        // player is visible.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (jcvideoplayer != null) {
                exitFullScren();
                screenModel = 0;
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (jcvideoplayer != null && jcvideoplayer.getVisibility() == View.VISIBLE) {
                enterFullScren();
                screenModel = 1;
            }
        }
    }

    // 全屏幕
    void enterFullScren() {
        header_lay.setVisibility(View.GONE);
        bottom.setVisibility(View.GONE);
        comment_title.setVisibility(View.GONE);
        gridview.setVisibility(View.GONE);
        line_1.setVisibility(View.GONE);
        line_2.setVisibility(View.GONE);
        scrollView.setPadding(0, 0, 0, 0);
        // Every child of the scroll content except the player is hidden, and the player's height
        // is set to screenHeight so it fills the landscape screen.
        for (int i = 0; i < scrollLinearLayout.getChildCount(); i++) {
            View childAt = scrollLinearLayout.getChildAt(i);
            if (childAt instanceof VideoPlayFragment) {
                childAt.getLayoutParams().height = screenHeight;
            } else {
                childAt.setVisibility(View.GONE);
            }
        }
    }

    // 退出全屏幕
    void exitFullScren() {
        line_1.setVisibility(View.VISIBLE);
        line_2.setVisibility(View.VISIBLE);
        header_lay.setVisibility(View.VISIBLE);
        bottom.setVisibility(View.VISIBLE);
        comment_title.setVisibility(View.VISIBLE);
        gridview.setVisibility(View.VISIBLE);
        scrollView.setPadding(scrollViewPadingLeft, 0, scrollViewPadingRight, 0);
        for (int i = 0; i < scrollLinearLayout.getChildCount(); i++) {
            View childAt = scrollLinearLayout.getChildAt(i);
            if (childAt instanceof VideoPlayFragment) {
                // The player returns to a fixed 300dp height, converted to pixels for the current
                // display.
                childAt.getLayoutParams().height = CommonUtil.dip2px(context, 300.0F);
            } else {
                childAt.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In full screen, back does not leave: it clears FLAG_FULLSCREEN and requests portrait,
        // and the resulting change resets screenModel to 0, so the next back press finishes
        // normally.
        if (screenModel == 1) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }


    @Event({com.elretec.zhdj_sjkg.R.id.comment_edit, com.elretec.zhdj_sjkg.R.id.commment_p, com.elretec.zhdj_sjkg.R.id.zan_p, com.elretec.zhdj_sjkg.R.id.head_goback})
    private void click(View view) {
        switch (view.getId()) {
            // Starts a top-level comment; a null parent is passed so addComment adds it to the
            // grid and scrolls down.
            case com.elretec.zhdj_sjkg.R.id.comment_edit:
                if (!appContext.isLogin()) {
                    startLogin();
                    return;
                }
                WriteCommentDialog dialog = new WriteCommentDialog(context, "评论不能少于10个字符", new WriteCommentDialog.OnSelectSuccess() {
                    @Override
                    public void succress(String text) {
                        addComment(text, null);
                    }
                }, 10);
                dialog.show();
                break;
            case com.elretec.zhdj_sjkg.R.id.commment_p:
                Intent intent = new Intent(context, ReunionCommentListActivity.class);
                intent.putExtra(ReunionCommentListActivity.INTENT_ID, reunionId);
                startActivity(intent);
                break;
            // Liking needs login; the count shown is updated only after the server confirms.
            case com.elretec.zhdj_sjkg.R.id.zan_p:
                if (!appContext.isLogin()) {
                    startLogin();
                    return;
                }
                addZan();
                break;
            case com.elretec.zhdj_sjkg.R.id.head_goback:
                onBackPressed();
                break;
        }
    }

    // 添加赞
    private void addZan() {
        Map<String, String> map = new HashMap<>();
        map.put("reunionId", "" + reunionId);
        showProgressDialog("正在提交", false);
        HttpUtil.post(map, CUrl.supportReunion, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, String object) {
                super.pareserAll(coreDomain, object);
                closeProgressDialog();
                showToastMsg(coreDomain.getMessage());
                // The like is applied locally: support is incremented and the whole detail
                // re-rendered from the stored object. Example: a count of 4 shows 5 without a new
                // detail request.
                if (reunionDetailJosn != null) {
                    reunionDetailJosn.support = reunionDetailJosn.support + 1;
                    setData(reunionDetailJosn);
                }
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String msg) {
                super.pareserError(coreDomain, msg);
                closeProgressDialog();
                showToastMsg(msg);
            }
        });

    }
}
