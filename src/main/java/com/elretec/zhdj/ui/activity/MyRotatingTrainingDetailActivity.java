/*
 * Shows one rotating-training record as a web page loaded from the record's url, with a comment
 * grid under it and a header action that cancels or finishes the training depending on its status.
 * The record id lives in a static field that toActivity sets before starting the screen. It is
 * saved to and restored from the instance-state bundle so it survives recreation. Every onResume
 * posts that id to the detail endpoint, and the reply goes through setData, which caches it,
 * reloads the page, relabels the action and refills the grid. Cancel and finish re-fetch
 * afterwards through initData, while a new comment is merged into the cached record and redrawn
 * through setData.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.elretec.zhdj.adapter.RotatingTrainingCommentGridListAdapter;
import com.elretec.zhdj.entity.RotatingTrainingCommentJson;
import com.elretec.zhdj.entity.RotatingTrainingDetailJson;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.ui.dialog.WriteCommentDialog;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj.util.Tips;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import com.tencent.smtt.sdk.WebView;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;
import core.webview.TencentWebView;

import java.util.HashMap;
import java.util.Map;

public class MyRotatingTrainingDetailActivity extends CBaseActivity {
    static String tag = "NewsDetailsActivity";


    /**
     * Static, so every instance shares one id, and a later toActivity call changes the id an open
     * instance posts. Requests build it with "" + id, so a null id is sent as the text "null".
     */
    private static String id;

    /**
     * onResume resets this to false after it has reloaded.
     */
    public static boolean isRefresh;

    /**
     * The intent carries no extras; the new instance reads the id from the static field set just
     * before startActivity.
     */
    public static void toActivity(Context context, String id) {
        MyRotatingTrainingDetailActivity.id = id;
        context.startActivity(new Intent(context, MyRotatingTrainingDetailActivity.class));
    }

    @ViewInject(R.id.webview)
    private TencentWebView webView;
    @ViewInject(R.id.gridview)
    GridView gridview;
    private RotatingTrainingCommentGridListAdapter adapter;
    @ViewInject(R.id.comment_title)
    View comment_title;
    @ViewInject(R.id.scrollLinearLayout)
    ViewGroup scrollLinearLayout;
    @ViewInject(R.id.parentGroup)
    private ViewGroup parentGroup;
    private TextView tvoper;

    /**
     * Details are fetched on every resume, including the first one after creation. A return from
     * login or another screen therefore shows the current status and comments.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isRefresh) {
            initData();
            isRefresh = false;
        } else {
            initData();
        }
    }

    /**
     * Named after its type, so inside this class the name means the field. It stays null until the
     * first successful load, and the header action ignores clicks until then.
     */
    private RotatingTrainingDetailJson RotatingTrainingDetailJson;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A static field does not survive a process restart. The saved copy is put back before
        // super.onCreate runs the base setup.
        if (savedInstanceState != null) {
            id = savedInstanceState.getString("id");
        }
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the static id in the bundle so that onCreate can restore it.
        outState.putString("id", id);
    }

    @Override
    protected void setView() {
        setHeadText("党员轮训信息");

        // The header arrow first walks back through the web page history and finishes only when
        // there is no earlier page, matching onKeyDown.
        head_goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });

        // The group's views are replaced by a single white 16sp label. setData later changes its
        // text to match the status.
        parentGroup.removeAllViews();
        tvoper = new TextView(context);
        tvoper.setTextColor(Color.WHITE);
        tvoper.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvoper.setPadding(0, 0, 9, 0);
        tvoper.setText("取消轮训");
        parentGroup.addView(tvoper);
        // Status 0 asks to cancel and status 1 asks to finish; each confirmation posts to its own
        // endpoint. Any other status does nothing here, and setData hides the label in that case.
        parentGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RotatingTrainingDetailJson != null) {
                    if (RotatingTrainingDetailJson.status == 0) {
                        new AlertDialog.Builder(context).setMessage("确定取消？")
                                .setPositiveButton(Tips.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        cancleData();
                                    }
                                }).setNegativeButton(Tips.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                    }

                    if (RotatingTrainingDetailJson.status == 1) {
                        new AlertDialog.Builder(context).setMessage("确定结束？")
                                .setPositiveButton(Tips.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finlshData();
                                    }
                                }).setNegativeButton(Tips.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                    }

                }
            }
        });


        // The loading overlay covers the scroll layout until page progress passes 90. restore is
        // called on every report above that, for example at 95 and again at 100.
        initLoadViewHelper(scrollLinearLayout);
        helper.showLoading("正在加载");
        webView.setOnProgressListener(new TencentWebView.OnProgressListener() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress > 90) {
                    helper.restore();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });
        // While a finger is down or moving, the scroll layout is told not to intercept, so the web
        // page scrolls itself. ACTION_UP hands scrolling back. Returning false still lets the web
        // view handle the event.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    scrollLinearLayout.requestDisallowInterceptTouchEvent(false);
                } else {
                    scrollLinearLayout.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });

        // Created empty; setData fills it each time the record changes.
        adapter = new RotatingTrainingCommentGridListAdapter(context);
        gridview.setFocusable(false);

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
            }
        });
        gridview.setAdapter(adapter);
    }

    @Event({R.id.comment_edit, R.id.head_goback, R.id.commment_p})
    private void click(View v) {

        switch (v.getId()) {
            case R.id.head_goback:
                finish();
                break;

            // Posting a comment needs login. The dialog's last argument, 10, goes with its
            // minimum-length hint, and the accepted text is posted as a top-level comment with no
            // parent.
            case R.id.comment_edit:
                if (!appContext.isLogin()) {
                    startLogin();
                    return;
                }
                new WriteCommentDialog(context, "评论不能少于10个字符", new WriteCommentDialog.OnSelectSuccess() {
                    @Override
                    public void succress(String text) {
                        addComment(text, null);
                    }
                }, 10).show();
                break;
        }
    }

    /**
     * A non-null comment makes this a reply: its id is sent as commentId, and on success the reply
     * joins that comment's children. On error the progress dialog is closed and the message is
     * shown.
     */
    private void addComment(String content, final RotatingTrainingCommentJson comment) {
        Map<String, String> map = new HashMap<>();
        map.put("id", "" + id);
        if (comment != null) {
            map.put("commentId", "" + comment.id);
        }
        // The check runs before the progress dialog opens, so empty text never leaves a dialog
        // that would need closing.
        if (CommonUtil.isNullOrEmpty(content)) {
            showToastMsg("评论内容不能为空");
            return;
        }

        map.put("content", "" + content);
        showProgressDialog("正在提交评论", false);
        HttpUtil.post(map, CUrl.writeRotatingTrainingCommentList,
                new BaseParser<RotatingTrainingCommentJson>() {

                    @Override
                    public void pareserAll(CoreDomain coreDomain,
                                           RotatingTrainingCommentJson object) {
                        super.pareserAll(coreDomain, object);
                        showToastMsg(coreDomain.getMessage());
                        closeProgressDialog();
                        // If the details have not loaded yet, or the server returns no comment,
                        // the server message is shown but nothing is added to the grid.
                        if (RotatingTrainingDetailJson != null && object != null) {
                            if (comment != null) {
                                comment.childs.add(object);
                                comment.childCount++;
                                adapter.onDataChange(comment);
                            } else {
                                RotatingTrainingDetailJson.comments.add(object);
                            }
                            // setData also calls loadUrlNew, so adding a comment reloads the web
                            // page as well as the grid.
                            setData(RotatingTrainingDetailJson);
                        }
                    }

                    @Override
                    public void pareserError(CoreDomain coreDomain,
                                             String message) {
                        super.pareserError(coreDomain, message);
                        closeProgressDialog();
                        showToastMsg(message);

                    }

                });
    }

    /**
     * On success the reply is passed straight to setData. Errors get only the base parser's
     * handling, and nothing here changes the overlay.
     */
    @Override
    public void initData() {
        Map<String, String> map = new HashMap<>();
        map.put("id", "" + id);


        HttpUtil.post(map, CUrl.getMyRotatingTrainingDetail, new BaseParser<RotatingTrainingDetailJson>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, RotatingTrainingDetailJson object) {
                super.pareserAll(coreDomain, object);
                setData(object);
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String message) {
                super.pareserError(coreDomain, message);

            }
        });


    }

    /**
     * On success the details are fetched again, so the status and label come from the server, not
     * from a local guess.
     */
    protected void cancleData() {
        Map<String, String> map = new HashMap<>();
        map.put("id", "" + id);

        HttpUtil.post(map, CUrl.cancleRotatingTraining, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, String object) {
                super.pareserAll(coreDomain, object);
                initData();
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String message) {
                super.pareserError(coreDomain, message);
            }
        });
    }

    /**
     * Works the same way as cancleData but posts to the finish endpoint.
     */
    protected void finlshData() {
        Map<String, String> map = new HashMap<>();
        map.put("id", "" + id);

        HttpUtil.post(map, CUrl.finlshRotatingTraining, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, String object) {
                super.pareserAll(coreDomain, object);
                initData();
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String message) {
                super.pareserError(coreDomain, message);
            }
        });
    }

    /**
     * Label text follows the status: 0 shows the cancel text, 1 shows the finish text, and any
     * other value makes the label INVISIBLE, which keeps its space. The grid is cleared before it
     * is refilled, so repeated calls do not duplicate comments. For example, three comments make
     * the title and grid visible with three items, while a null or empty list hides both.
     */
    protected void setData(RotatingTrainingDetailJson object) {
        RotatingTrainingDetailJson = object;
        adapter.clear();
        comment_title.setVisibility(View.GONE);
        webView.loadUrlNew(object.url);

        if (object.status == 0) {
            tvoper.setText("取消轮训");
        } else if (object.status == 1) {
            tvoper.setText("结束轮训");
        } else {
            tvoper.setVisibility(View.INVISIBLE);
        }


        if (object.comments != null && object.comments.size() > 0) {
            comment_title.setVisibility(View.VISIBLE);
            gridview.setVisibility(View.VISIBLE);
            adapter.addAll(object.comments);
        } else {
            comment_title.setVisibility(View.GONE);
            gridview.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        // The web view is stopped and destroyed before the activity's own steps.
        webView.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        webView.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back behaves like the header arrow: it goes back through the page history
        // first.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getContentView() {
        return R.layout.rotating_training_details;
    }
}
