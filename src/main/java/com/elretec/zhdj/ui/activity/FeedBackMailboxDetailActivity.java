/*
 * Shows one mailbox message passed in through the intent, pages its replies from the server into a
 * grid, and lets the user post a reply or delete the message. setView reads the message, builds
 * the header delete button, the reply adapter and the refresh layout. initData then starts a
 * refresh, and the delegate callbacks set currentPage and flag before calling initListData, which
 * either replaces or appends replies. After a successful delete, a running list screen is told to
 * reload, and this screen finishes.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.FeedBackMailboxReplyListAdapter;
import com.elretec.zhdj.entity.FeedBackMailboxJson;
import com.elretec.zhdj.entity.FeedBackMailboxReplyJson;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.ui.dialog.WriteFeedBackMailboxReplyDialog;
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
import core.util.CommonUtil;
import core.util.HttpUtil;
import core.view.CircleImageView;
import core.windget.AutoLoadCircleImageView;
import core.windget.ExGridView;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网上信箱
 *
 */
public class FeedBackMailboxDetailActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;
    @ViewInject(R.id.myScrollView)
    ScrollView myScrollView;
    @ViewInject(R.id.gridview)
    ExGridView gridview;
    @ViewInject(R.id.photoUrl)
    AutoLoadCircleImageView photoUrl;
    @ViewInject(com.umeng.cconfig.R.id.title)
    TextView title;
    @ViewInject(R.id.trueName_tv)
    TextView trueName_tv;
    @ViewInject(R.id.pubTime_tv)
    TextView pubTime_tv;
    @ViewInject(R.id.comment_edit)
    View comment_edit;

    /**
     * Set false once a page comes back empty, or on an error with code -3 while replies are shown;
     * load-more returns it to the refresh layout.
     */
    private boolean isHasMore = true;
    /**
     * Only the very first request shows the full loading view; later refreshes rely on the refresh
     * layout's own indicator.
     */
    private boolean isFirstLoad = true;
    /**
     * 0 means refresh, so the adapter is cleared before adding; 1 means load-more, so rows are
     * appended and a failed page is stepped back.
     */
    private int flag = 0;
    /**
     * 1-based page number sent to the server as currentPage.
     */
    private int currentPage = 1;
    FeedBackMailboxReplyListAdapter adapter;
    FeedBackMailboxJson mailbox;
    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");
    /**
     * Built in setView and used by setPhoto: shows app_icon while loading and caches images in
     * memory and on disk.
     */
    private DisplayImageOptions options;
    /**
     * The message travels as the Serializable extra "mailbox", which setView reads back under the
     * same key.
     */
    public static void toActivity(Context context, FeedBackMailboxJson mailbox) {
        Intent toActivityIntent = new Intent(context, FeedBackMailboxDetailActivity.class);
        toActivityIntent.putExtra("mailbox", mailbox);
        context.startActivity(toActivityIntent);
    }

    @Override
    protected int getContentView() {
        return R.layout.feedbackmailbox_detail_activity;
    }

    @Override
    protected void setView() {
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.app_icon)
                .cacheOnDisk(true).cacheInMemory(true)
                .considerExifParams(true).displayer(new SimpleBitmapDisplayer())    // 设置图片显示方式
                .build();
        setHeadText("信息详情");
        mailbox = (FeedBackMailboxJson) getIntent().getSerializableExtra("mailbox");
        // Any existing children of parentGroup are replaced by a white 14sp "删除" label, and the
        // whole group acts as the delete button.
        parentGroup.removeAllViews();
        TextView textView=new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setPadding(0, 0, 9, 0);
        textView.setText("删除");
        parentGroup.addView(textView);
        // Asks for confirmation first; only the positive button calls deleteData, and both buttons
        // dismiss the dialog.
        parentGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(context).setMessage("确认删除此信息吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (mailbox != null) {
                                    deleteData(mailbox);
                                }
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }
        });
        // Tapping a reply has no effect on this screen.
        adapter = new FeedBackMailboxReplyListAdapter(context, new FeedBackMailboxReplyListAdapter.OnClickListener() {
            @Override
            public void onClick(FeedBackMailboxReplyJson data) {
            }
        });
        gridview.setAdapter(adapter);
        // setDelegate routes pull and load-more gestures to the two delegate methods below;
        // initLoadViewHelper prepares the helper that initListData uses for its loading view.
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);

        // String concatenation turns a null field into the text "null" instead of throwing.
        trueName_tv.setText(""+mailbox.userName+" 提问");
        setPhoto(mailbox.photoUrl,photoUrl);
        title.setText(""+mailbox.content);
        // A missing time shows an empty label.
        if (mailbox.addTime!=null){
            pubTime_tv.setText(""+mailbox.addTime);
        }
        else{
            pubTime_tv.setText("");
        }

        comment_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users who are not logged in are sent to login and no dialog opens.
                if (!appContext.isLogin()) {
                    startLogin();
                    return;
                }
                // The dialog hands the typed text to addComment, which rejects empty text before
                // posting.
                new WriteFeedBackMailboxReplyDialog(context, "", new WriteFeedBackMailboxReplyDialog.OnSelectSuccess() {
                    @Override
                    public void succress(String result) {
                        addComment(result);
                    }
                },5).show();
            }
        });

    }

    @Override
    public void initData() {
        // Through the delegate set in setView, this triggers onBGARefreshLayoutBeginRefreshing,
        // which loads page 1.
        refreshLayout.beginRefreshing();
    }

    /**
     * Posts the message id and currentPage. Both outcomes restore the loading view and end both
     * refresh indicators, because the caller does not track which one is active.
     */
    protected void initListData() {
        String getFeedBackMailboxReply = CUrl.getFeedBackMailboxReply;
        Map<String, String> params = new HashMap<String, String>();
        params.put("mailboxId", "" + mailbox.id);
        params.put("currentPage", "" + currentPage);
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        HttpUtil.post(params, getFeedBackMailboxReply, new BaseParser<FeedBackMailboxReplyJson>() {
            public void pareserAll(CoreDomain coreDomain,
                                   final List<FeedBackMailboxReplyJson> lists) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // Example: a pull sets page 1 and flag 0, so the old replies are cleared;
                // load-more for page 2 sets flag 1, so the new page is appended.
                if (flag == 0) {
                    adapter.clear();
                }
                // An empty page marks the end, so later load-more calls report no more data.
                if (lists.size() <= 0) {
                    isHasMore = false;
                }
                adapter.addAll(lists);
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String comment) {
                helper.restore();
                // Rolls back a failed load-more so the next attempt asks for the same page again.
                // Example: page 3 fails, currentPage returns to 2, and the next load-more requests
                // 3 again.
                if (flag == 1 && currentPage > 1) {
                    currentPage--;
                }
                if (coreDomain != null) {
                    // Code -3 ends paging only when replies are already shown; with an empty list
                    // only the loading view is restored.
                    if (coreDomain.getCode() == -3) {
                        if (adapter.getCount() > 0) {
                            isHasMore = false;
                            helper.restore();
                        } else {
                            helper.restore();
                        }
                    }
                }
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }
        });
    }





    /**
     * Posts the message id under a progress dialog. On success it shows the server message,
     * reloads the list screen if that screen is running, and closes this screen.
     */
    protected void deleteData(final FeedBackMailboxJson data) {
        String deleteFeedBackMailbox = CUrl.deleteFeedBackMailbox;
        Map<String, String> params = new HashMap<String, String>();
        params.put("mailboxId", "" + data.id);
        showProgressDialog("正在删除", false);
        HttpUtil.post(params, deleteFeedBackMailbox, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, final String ret) {
                closeProgressDialog();
                showToastMsg(coreDomain.getMessage());
                // The running list screen is looked up through appContext and reloaded directly,
                // using whatever page and flag it last set.
                if (appContext.isActivityRuning(FeedBackMailboxListActivity.class)) {
                    FeedBackMailboxListActivity o = (FeedBackMailboxListActivity) appContext.getRuningActivity(FeedBackMailboxListActivity.class);
                    o.initListData();
                }
                finish();
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String comment) {
                // Shows the server message when a response object exists, otherwise the error
                // text.
                closeProgressDialog();
                if (coreDomain != null) {
                    showToastMsg(coreDomain.getMessage());
                } else {
                    showToastMsg(comment);
                }
            }
        });
    }

    /**
     * Posts the reply text for this message. On success the returned reply is appended to the
     * adapter without reloading the list.
     */
    private void addComment(String result) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mailboxId", "" + mailbox.id);
        params.put("content", "" + result);
        // Text that CommonUtil.isNullOrEmpty judges empty stops here with a toast, before any
        // progress dialog opens.
        if (CommonUtil.isNullOrEmpty(result)) {
            showToastMsg("内容不能为空");
            return;
        }
        showProgressDialog("正在提交", false);
        HttpUtil.post(params, CUrl.writeFeedBackMailboxReply, new BaseParser<FeedBackMailboxReplyJson>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, final FeedBackMailboxReplyJson ret) {
                super.pareserAll(coreDomain, ret);
                showToastMsg(coreDomain.getMessage());
                closeProgressDialog();
                // A null reply leaves the list unchanged, although the server message is still
                // shown.
                if(ret!=null) {
                    adapter.add(ret);
                }
            }

            public void pareserError(CoreDomain coreDomain, String comment) {
                super.pareserError(coreDomain, comment);
                closeProgressDialog();
                showToastMsg(comment);
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Refresh always restarts at page 1 in replace mode.
        currentPage = 1;
        flag = 0;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The page is advanced before the request. The returned flag reflects earlier responses,
        // since this request answers later.
        currentPage++;
        flag = 1;
        initListData();
        return isHasMore;
    }

    /**
     * Loads the avatar with options. A failed load, or a completed load with no bitmap, falls back
     * to app_icon.
     */
    public void setPhoto(String url,final CircleImageView photoImageView) {
        ImageLoader.getInstance().displayImage(url, photoImageView, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage == null) {
                    photoImageView.setImageResource(R.drawable.app_icon);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                photoImageView.setImageResource(R.drawable.app_icon);
            }
        });
    }

}
