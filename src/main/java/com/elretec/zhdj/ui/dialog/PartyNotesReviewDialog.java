/*
 * Full-screen dialog showing one party member's meeting notes, loaded from the server each time it
 * is shown. show() sends the member id as userId, together with the meetingId, to the notes
 * endpoint. On success the title goes into the content view, and one image view per photo URL is
 * added to image_contain. Tapping an image opens SeePhotoDialog over the whole photo list,
 * starting at that URL. image_contain is cleared in onCreate, while images are added on every
 * show.
 */
package com.elretec.zhdj.ui.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretec.zhdj.entity.MeetingNotesDetailJosn;
import com.elretec.zhdj.entity.PartyMemberDetailJson;
import com.elretec.zhdj.util.CUrl;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zxg.common.R;

import core.activity.BaseDialog;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;
import core.view.CircleImageView;
import core.windget.ProgressLoadImageView;

import java.util.HashMap;

public class PartyNotesReviewDialog extends BaseDialog {

    @ViewInject(com.elretec.zhdj_sjkg.R.id.head_operate)
    protected View head_operate;
    @ViewInject(com.elretec.zhdj_sjkg.R.id.head_goback)
    protected ImageView head_goback;
    @ViewInject(com.elretec.zhdj_sjkg.R.id.head_title)
    protected TextView head_title;

    @ViewInject(com.elretec.zhdj_sjkg.R.id.image_contain)
    ViewGroup image_contain;
    /**
     * The plain R here is the imported com.zxg.common.R; the other ids name the app's R in full.
     */
    @ViewInject(R.id.content)
    TextView content;
    @ViewInject(com.elretec.zhdj_sjkg.R.id.submmit)
    private Button submmit;

    private DisplayImageOptions options; //头像图片请求参数
    private PartyMemberDetailJson member;

    public PartyNotesReviewDialog(Context context, PartyMemberDetailJson member) {
        super(context, 1f, 1f);

        this.member = member;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(com.elretec.zhdj_sjkg.R.drawable.app_icon)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        head_title.setText("笔记详情");
        head_operate.setVisibility(View.INVISIBLE);
        image_contain.removeAllViews();
    }
    @Override
    public void show() {
        super.show();
        initData();
    }
    private void initData() {

        HashMap<String, String> map = new HashMap<>();
        map.put("userId", member.id+"");
        map.put("meetingId", member.meetingId+"");

        showProgressDialog("正在提交数据", false);
        HttpUtil.post(map, CUrl.readPartyMeetingNotes, new BaseParser<MeetingNotesDetailJosn>() {
            @Override
            public void pareserError(CoreDomain coreDomain, String message) {
                // On failure only the message is shown; the content text and images stay empty.
                closeProgressDialog();
                showToastMsg(""+message);
            }

            @Override
            public void pareserAll(CoreDomain coreDomain, final MeetingNotesDetailJosn object) {
                closeProgressDialog();
                content.setText(object.title);

                // A null or empty photo list adds no images.
                if (object.photos!=null && object.photos.size()>0){
                    for (final String url : object.photos){
                        ProgressLoadImageView loadImageView = new ProgressLoadImageView(getContext());
                        loadImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so each image spans the
                        // full width and its height follows its content.
                        image_contain.addView(loadImageView, new ViewGroup.LayoutParams(-1, -2));
                        loadImageView.load(url);
                        loadImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Each listener captures its own url, so the viewer opens at the
                                // tapped photo while still receiving the whole list.
                                new SeePhotoDialog(getContext(), object.photos, url).show();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 所有的点击事件
     * @param arg0
     */
    @Event({com.elretec.zhdj_sjkg.R.id.head_goback})
    private void onClick(View arg0){
        // The back arrow is the only click handled here, and it closes the dialog.
        switch (arg0.getId()){
            case com.elretec.zhdj_sjkg.R.id.head_goback:
                dismiss();
                break;
        }
    }

    @Override
    protected int getContentViewId() {
        return com.elretec.zhdj_sjkg.R.layout.partynote_review_dialog;
    }

    /**
     * 初始化头像
     */
    public void setPhoto(String photoUrl, final CircleImageView img){
        // If a load completes with a null bitmap, the avatar falls back to the app icon.
        ImageLoader.getInstance().displayImage(photoUrl, img, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage == null)
                    img.setImageResource(com.elretec.zhdj_sjkg.R.drawable.app_icon);
            }
        });
    }

}
