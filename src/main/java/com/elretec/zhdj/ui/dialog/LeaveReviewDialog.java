/*
 * Shows one member's leave request in a full-screen dialog and lets the reviewer approve or reject
 * it. The constructor keeps the member and the list adapter. onCreate fills the header, name,
 * leave type, review status, reason, group and avatar from that member. The agree and disagree
 * buttons each ask for confirmation, then post the member id with 1 or 0 to the review endpoint.
 * On success the same member object is marked as reviewed with the chosen result, the adapter is
 * asked to redraw, and the dialog closes, so a list holding that object shows the new state
 * without reloading.
 */
package com.elretec.zhdj.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretec.zhdj.entity.MeetingLeaveMember;
import com.elretec.zhdj.tools.SpannableStringBuilderTools;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj.view.LeaveListChildListView;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import core.activity.BaseDialog;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;
import core.view.CircleImageView;

import java.util.HashMap;

public class LeaveReviewDialog extends BaseDialog{

    @ViewInject(R.id.head_operate)
    protected View head_operate;
    @ViewInject(R.id.head_goback)
    protected ImageView head_goback;
    @ViewInject(R.id.head_title)
    protected TextView head_title;
    @ViewInject(R.id.userName)
    TextView userName;
    @ViewInject(R.id.photoUrl)
    CircleImageView photoUrl;
    @ViewInject(R.id.typeName)
    TextView typeName;
    @ViewInject(R.id.review_name)
    TextView review_name;
    @ViewInject(com.zxg.common.R.id.content)
    TextView content;
    @ViewInject(R.id.groupName_tv)
    TextView groupName_tv;
    @ViewInject(R.id.agree)
    Button agree;
    @ViewInject(R.id.dis_agree)
    Button dis_agree;

    /**
     * Only asked to redraw after a successful review, once the member fields have been changed in
     * place.
     */
    private LeaveListChildListView.Adapter adapter;
    /**
     * Avatar loading options: the app icon is shown while loading, results are cached on disk and
     * in memory, and EXIF orientation is applied.
     */
    private DisplayImageOptions options;
    private MeetingLeaveMember member;

    public LeaveReviewDialog(Context context, MeetingLeaveMember member, LeaveListChildListView.Adapter adapter) {
        super(context, 1f, 1f);
        this.member = member;
        this.adapter = adapter;

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.app_icon)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        head_title.setText("请假原因");
        head_operate.setVisibility(View.INVISIBLE);

        // Concatenating with "" turns a null userName into the text "null" instead of passing null
        // to setText.
        userName.setText(""+ member.userName);
        typeName.setText(SpannableStringBuilderTools.getLeaveTypeName(member.type));
        // The result label appears only once the request has been reviewed, and its text follows
        // isAllow; otherwise it is removed from the layout.
        if (member.isReview){
            review_name.setText(member.isAllow? " (同意)":" (不同意)");
            review_name.setVisibility(View.VISIBLE);
        }else {
            review_name.setVisibility(View.GONE);
        }
        content.setText(member.content);
        groupName_tv.setText(member.groupName);
        setPhoto(member.photoUrl, photoUrl);
    }

    /**
     * 提交审核结果
     * @param isAllow
     */
    private void doSubmmit(final int isAllow){
        // The request body is the member id and isAllow as strings, with 1 meaning agree and 0
        // meaning disagree.
        HashMap<String, String> map = new HashMap<>();
        map.put("id", member.id+"");
        map.put("isAllow", isAllow+"");

        showProgressDialog("正在提交数据", false);
        HttpUtil.post(map, CUrl.reviewLeaveNotes, new BaseParser<String>() {
            @Override
            public void pareserError(CoreDomain coreDomain, String message) {
                // On failure only the message is shown, and the member and dialog stay as they
                // were, so the reviewer can submit again.
                closeProgressDialog();
                showToastMsg(""+message);
            }

            @Override
            public void pareserAll(CoreDomain coreDomain, String object) {
                closeProgressDialog();
                showToastMsg(coreDomain.getMessage());

                // Local state changes only after the server accepts the review: 1 becomes true and
                // 0 becomes false.
                member.isAllow = isAllow==1;
                member.isReview = true;
                adapter.notifyDataSetChanged();
                dismiss();
            }
        });
    }

    @Event({R.id.head_goback, R.id.dis_agree, R.id.agree})
    private void onClick(View arg0){
        // The back arrow closes the dialog without submitting anything.
        switch (arg0.getId()){
            case R.id.head_goback:
                dismiss();
                break;
            case R.id.agree:
                // A confirmation alert comes before submitting; cancelling closes only the alert
                // and leaves the review dialog open.
                new AlertDialog.Builder(getContext()).setMessage("点击‘确定’，同意请假？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                doSubmmit(1);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
                break;
            case R.id.dis_agree:
                new AlertDialog.Builder(getContext()).setMessage("点击‘确定’，不同意请假？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                doSubmmit(0);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
                break;
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.leave_review_dialog;
    }

    /**
     * 初始化头像
     */
    public void setPhoto(String photoUrl, final CircleImageView img){
        // If a load completes with a null bitmap, the avatar falls back to the app icon instead of
        // staying blank.
        ImageLoader.getInstance().displayImage(photoUrl, img, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage == null)
                    img.setImageResource(R.drawable.app_icon);
            }
        });
    }

}
