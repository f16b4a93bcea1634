/*
 * Displays one comment with its replies, fetched by the commentId extra, and lets the user like
 * the comment or any reply and post a new reply. setView reads the id and wires the reply grid and
 * the like button. initData then loads the detail, and setData fills the header views and replaces
 * the grid content. A posted reply is inserted at the top of the grid. The loaded detail, with its
 * raised reply count, is also handed to any running comment-list or news-detail activity so their
 * counts match.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elretec.zhdj.adapter.LearningNewsCommentChildGridListAdapter;
import com.elretec.zhdj.entity.EXPLearningNewsCommentDetail;
import com.elretec.zhdj.entity.EXPLearningNewsCommentList;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.ui.dialog.WriteCommentDialog;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;
import core.windget.AutoLoadCircleImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * 评论详情
 */
public class LearningNewsCommentDetailActivity extends CBaseActivity {

    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;
    @ViewInject(com.zxg.common.R.id.scrollView)
    ScrollView scrollView;

    @ViewInject(R.id.photoUrl)
    AutoLoadCircleImageView photoUrl;

    @ViewInject(R.id.nickName)
    TextView nickName;

    @ViewInject(com.zxg.common.R.id.content)
    TextView content;

    @ViewInject(R.id.support)
    TextView support;

    @ViewInject(R.id.pubTimeDesc)
    TextView pubTimeDesc;

    @ViewInject(R.id.support_lay)
    View support_lay;

    @ViewInject(R.id.child_count)
    TextView child_count;

    @ViewInject(R.id.childCommentGridview)
    private GridView listView;

    LearningNewsCommentChildGridListAdapter adapter;

    /**
     * Read from the intent in setView. It is used by the detail request and as the parent id of
     * every new reply.
     */
    private static String commentId;

    /**
     * Null until the detail request succeeds. While it is null, the like button and the post-reply
     * screen update do nothing.
     */
    private EXPLearningNewsCommentDetail data;

    public static void toActivity(Context context, String commentId) {
        Intent intent = new Intent(context, LearningNewsCommentDetailActivity.class);
        intent.putExtra("commentId", commentId);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.learningnews_comment_details;
    }

    @Override
    protected void setView() {
        setHeadText("全部回复");
        commentId = getIntent().getStringExtra("commentId");
        // Likes on a reply go to the overload that refreshes that reply through the adapter.
        // Head-image taps do nothing.
        adapter = new LearningNewsCommentChildGridListAdapter(context, new LearningNewsCommentChildGridListAdapter.OnCommentListener() {
            @Override
            public void onSupportComment(EXPLearningNewsCommentList data) {
                saveSupportLearningComment(data);
            }

            @Override
            public void onHeadImageClick(EXPLearningNewsCommentList data) {

            }
        });
        listView.setAdapter(adapter);
        initLoadViewHelper(this.scrollView);
        support_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data != null) {
                    saveSupportLearningComment(data);
                }
            }
        });
    }

    @Override
    public void initData() {
        initDetailData();
    }

    /**
     * 详情
     */
    protected void initDetailData() {
        String url = CUrl.getLearningNewsCommentDetail;
        Map<String, String> params = new HashMap<>();
        params.put("commentId", commentId + "");
        helper.showLoading("正在加载数据");
        HttpUtil.post(params, url, new BaseParser<EXPLearningNewsCommentDetail>() {

            @Override
            public void pareserAll(CoreDomain coreDomain, EXPLearningNewsCommentDetail data) {
                helper.restore();
                setData(data);
            }

            @Override
            public void pareserNetWorkError(String comment) {
                helper.restore();
            }

            @Override
            public void pareserSystemError(String comment) {
                helper.restore();
            }

            // A server-reported error shows its message and closes the screen. Network and system
            // errors only hide the overlay and leave the empty page open.
            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                helper.restore();
                showToastMsg(Comment);
                finish();
            }
        });
    }

    /**
     * 添加评论
     *
     * @param content
     */
    private void addComment(final String currentCommentId, String content) {
        Map<String, String> params = new HashMap<>();
        params.put("commentId", currentCommentId + "");
        // Empty content stops with a toast before any request is sent, and the parameter map built
        // above is dropped.
        if (CommonUtil.isNullOrEmpty(content)) {
            showToastMsg("评论内容不能为空");
            return;
        }
        params.put("content", content + "");
        showProgressDialog("正在提交评论", false);
        HttpUtil.post(params, CUrl.saveWriteLearningNewsComment, new BaseParser<EXPLearningNewsCommentList>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, EXPLearningNewsCommentList object) {
                super.pareserAll(coreDomain, object);
                showToastMsg(coreDomain.getMessage());
                closeProgressDialog();
                // The screen updates only when the server returns the new reply object and the
                // detail has already loaded.
                if (object != null) {
                    if (LearningNewsCommentDetailActivity.this.data != null) {
                        LearningNewsCommentDetailActivity.this.data.child_count++;
                        // Example: a reply count of 4 becomes 5 and is shown as 5 followed by the
                        // reply suffix.
                        child_count.setText(String.format("%s回复", LearningNewsCommentDetailActivity.this.data.child_count));
                        // getRuningActivity gives null when that screen is not running. Otherwise
                        // that screen receives the updated detail so its own reply count matches.
                        LearningNewsCommentListActivity runingActivity = appContext.getRuningActivity(LearningNewsCommentListActivity.class);
                        if (runingActivity != null) {
                            runingActivity.updateData(LearningNewsCommentDetailActivity.this.data);
                        }
                        LearningNewsDetailsActivity runingActivity1 = appContext.getRuningActivity(LearningNewsDetailsActivity.class);
                        if (runingActivity1 != null) {
                            runingActivity1.updateData(LearningNewsCommentDetailActivity.this.data);
                        }
                        // The new reply goes to index 0 and the grid scrolls there so it is
                        // visible.
                        adapter.insert(object, 0);
                        listView.smoothScrollToPosition(0);
                    }
                }
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String comment) {
                super.pareserError(coreDomain, comment);
                closeProgressDialog();
                showToastMsg(comment);
            }
        });
    }

    /**
     * 点赞
     */
    private void saveSupportLearningComment(final EXPLearningNewsCommentList item) {
        Map<String, String> params = new HashMap<>();
        params.put("id", item.id + "");
        showProgressDialog("正在提交", false);
        HttpUtil.post(params, CUrl.saveSupportLearningComment, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, String bean) {
                super.pareserAll(coreDomain, bean);
                closeProgressDialog();
                showToastMsg(coreDomain.getMessage());
                // The like count rises only when the response string converts to true through
                // CommonUtil.null2Boolean. Otherwise only the server message is shown.
                if (CommonUtil.null2Boolean(bean)) {
                    item.comment_support++;
                    // Refreshes the changed reply inside the grid through its adapter.
                    adapter.onDataChange(item);
                }
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String comment) {
                super.pareserError(coreDomain, comment);
                closeProgressDialog();
                showToastMsg(comment);
            }
        });
    }

    /**
     * 点赞
     */
    private void saveSupportLearningComment(final EXPLearningNewsCommentDetail item) {
        Map<String, String> params = new HashMap<>();
        params.put("id", item.id + "");
        showProgressDialog("正在提交", false);
        HttpUtil.post(params, CUrl.saveSupportLearningComment, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, String bean) {
                super.pareserAll(coreDomain, bean);
                closeProgressDialog();
                showToastMsg(coreDomain.getMessage());
                if (CommonUtil.null2Boolean(bean)) {
                    item.comment_support++;
                    // The top comment is not in the adapter, so its new count is written straight
                    // into the support view.
                    support.setText(item.comment_support + "");
                }
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String comment) {
                super.pareserError(coreDomain, comment);
                closeProgressDialog();
                showToastMsg(comment);
            }
        });
    }

    /**
     * Bound by the xUtils event annotation to clicks on the comment_edit view.
     */
    @Event(R.id.comment_edit)
    private void click(View v) {
        if (v.getId() == R.id.comment_edit) {
            // A user who is not logged in is sent to login, and no dialog opens.
            if (!appContext.isLogin()) {
                startLogin();
                return;
            }
            // The dialog is built with a hint and a length argument of 2. Its callback posts the
            // entered text as a reply to the comment shown here.
            new WriteCommentDialog(context, "评论不能少于2个字符", new WriteCommentDialog.OnSelectSuccess() {
                @Override
                public void succress(String comment) {
                    addComment(commentId, comment);
                }
            }, 2).show();
        }
    }

    public void setData(EXPLearningNewsCommentDetail data) {
        this.data = data;
        // Keeps the detail object as the avatar view's tag.
        photoUrl.setTag(data);
        nickName.setText(data.nick_name + "");
        content.setText(data.content + "");
        support.setText(data.comment_support + "");
        photoUrl.load(data.user_photo);
        pubTimeDesc.setText(data.pubTimeDesc + "");
        child_count.setText(String.format("%s回复", data.child_count));
        // Clearing first makes each load replace the replies rather than add to them.
        adapter.clear();
        adapter.addAll(data.childComments);
    }
}
