/*
 * Shows one post fetched by id, with its author, text, photos, short titles and like count, and
 * lets the user like it or open its photos. toActivity passes only the id. initData posts that id
 * and hands the result to setData, which fills the views and stores the data object as the tag of
 * support_lay and photos. The click handlers built in setView read that tag back, so they act on
 * whatever setData stored last. A successful like raises the count locally and calls setData again
 * instead of fetching the post again.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.AccessoryJson;
import com.elretec.zhdj.entity.ShowContrastDetailJosn;
import com.elretec.zhdj.entity.ShowContrastLsitJson;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.ui.dialog.SeePhotoDialog;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj.view.NineGridlayout;
import com.elretec.zhdj.view.PoliticalBirthdayChildListView;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;
import core.view.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShowContrastDetailActivity extends CBaseActivity {

    @ViewInject(R.id.address_tv)
    TextView address_tv;
    @ViewInject(R.id.nickName)
    TextView nickName;
    @ViewInject(R.id.photoUrl)
    CircleImageView photoUrl;
    @ViewInject(R.id.dateName)
    TextView dateName;
    @ViewInject(R.id.photos)
    NineGridlayout photos;
    @ViewInject(R.id.content)
    TextView content;
    @ViewInject(R.id.support)
    TextView support;
    @ViewInject(R.id.support_lay)
    View support_lay;
    @ViewInject(R.id.root)
    ViewGroup root;
    @ViewInject(R.id.shortTitle1)
    TextView shortTitle1;
    @ViewInject(R.id.shortTitle2)
    TextView shortTitle2;
    @ViewInject(R.id.shortTitle3)
    TextView shortTitle3;
    @ViewInject(R.id.title_lay)
    ViewGroup title_lay;
    @ViewInject(R.id.love_lay)
    ViewGroup love_lay;
    @ViewInject(R.id.childView)
    PoliticalBirthdayChildListView childView;
    private DisplayImageOptions options;
    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");


    /**
     * Only the id travels in the intent, as a string; initData fetches everything else.
     */
    public static void toActivity(Context context, ShowContrastLsitJson data) {
        Intent intent = new Intent(context, ShowContrastDetailActivity.class);
        intent.putExtra("id", data.id + "");
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.showcontrast_detail_activity;
    }

    @Override
    protected void setView() {

        setHeadText("三亮三比");
        // Shows the app icon while an image loads and caches images in memory and on disk;
        // setPhoto uses these options.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.app_icon)
                .cacheOnDisk(true).cacheInMemory(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();


        support_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setData sets this tag, so a tap before the details load passes null, and
                // addSupport then sends no showContrastId.
                ShowContrastDetailJosn data = (ShowContrastDetailJosn) v.getTag();
                addSupport(data);
            }
        });
        photos.setOnImageClickListener(new NineGridlayout.OnImageClickListener() {
            @Override
            public void onImageClick(View view, int position, String picUrl) {
                final ShowContrastDetailJosn data = (ShowContrastDetailJosn) view.getTag();
                if (data.getImagesJson().size() > 0) {
                    List<String> list = new ArrayList<>();
                    String imgUrl = "";
                    // The counter starts at 1 and is compared with position, so position is
                    // matched as 1-based: position 2 picks the second image's URL. If nothing
                    // matches, imgUrl stays empty.
                    int i = 1;
                    for (AccessoryJson a : data.getImagesJson()) {

                        // Uses protogeneUrl when it is non-empty and falls back to imageUrl, both
                        // for the full list and for the chosen image.
                        if (CommonUtil.isNullOrEmpty(a.getProtogeneUrl())) {
                            list.add(a.getImageUrl());
                            if (i == position)
                                imgUrl = a.getImageUrl();
                        } else {
                            list.add(a.getProtogeneUrl());
                            if (i == position)
                                imgUrl = a.getProtogeneUrl();
                        }


                        i++;
                    }


                    new SeePhotoDialog(context, list, imgUrl).show();
                }
            }
        });
        initLoadViewHelper(root);
    }


    private void addSupport(final ShowContrastDetailJosn data) {
        Map<String, String> map = new HashMap<>();
        // With no data the map stays empty, but the request is still sent.
        if (data != null) {
            map.put("showContrastId", data.id + "");
        }
        showProgressDialog("正在点赞", false);
        HttpUtil.post(map, CUrl.supportShowContrast, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, String object) {
                super.pareserAll(coreDomain, object);
                showToastMsg(coreDomain.getMessage());
                closeProgressDialog();
                // The count goes up by one locally, for example from 4 to 5, and the views are
                // redrawn from the same object.
                if (object != null && data != null) {
                    data.setSupport(data.getSupport() + 1);
                    setData(data);
                }
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String Comment) {
                super.pareserError(coreDomain, Comment);
                closeProgressDialog();
                showToastMsg(Comment);
            }
        });
    }

    @Override
    public void initData() {
        Map<String, String> map = new HashMap<>();
        // The id comes from the extra set by toActivity.
        map.put("id", getIntent().getStringExtra("id"));
        helper.showLoading("正在获取数据");
        HttpUtil.post(map, CUrl.detailShowContrast, new BaseParser<ShowContrastDetailJosn>() {
            @Override
            public void pareserError(CoreDomain coreDomain, String Comment) {
                closeProgressDialog();
                helper.restore();

                showToastMsg(Comment);
            }

            @Override
            public void pareserAll(CoreDomain coreDomain, ShowContrastDetailJosn object) {
                closeProgressDialog();
                helper.restore();
                setData(object);
            }
        });
    }

    /**
     * Runs both on the first load and after each like, and tags the clickable views with the
     * object passed in.
     */
    protected void setData(ShowContrastDetailJosn data) {
        // These tags are what the like and photo click handlers read.
        support_lay.setTag(data);
        photos.setTag(data);
        nickName.setText(data.getUserName() + "");
        content.setText(data.getTitle() + "");
        photos.setImgs(data.getImages(), 100, 100);

        address_tv.setText(data.getOrganizationName() + "");
        nickName.setText(data.getUserName() + "");
        support.setText(data.getSupport() + "");
        // Only class type 0, as read by CommonUtil.null2Int, shows the short-title block.
        if (CommonUtil.null2Int(data.getClassType()) == 0) {
            title_lay.setVisibility(View.VISIBLE);
            // An empty short title hides its whole parent row instead of showing blank text.
            if (!CommonUtil.isNullOrEmpty(data.getShortTitle1()))
                shortTitle1.setText(data.getShortTitle1() + "");
            else {
                ((View) shortTitle1.getParent()).setVisibility(View.GONE);
            }

            if (!CommonUtil.isNullOrEmpty(data.getShortTitle2()))
                shortTitle2.setText(data.getShortTitle2() + "");
            else {
                ((View) shortTitle2.getParent()).setVisibility(View.GONE);
            }

            if (!CommonUtil.isNullOrEmpty(data.getShortTitle3()))
                shortTitle3.setText(data.getShortTitle3() + "");
            else {
                ((View) shortTitle3.getParent()).setVisibility(View.GONE);
            }
        } else {
            title_lay.setVisibility(View.GONE);
        }

        // The supporters' text is shown in dateName, and the like row is hidden when that text is
        // empty.
        if (!CommonUtil.isNullOrEmpty(data.getSupportUserStr())) {
            dateName.setText(data.getSupportUserStr() + "");
            love_lay.setVisibility(View.VISIBLE);
        } else {
            love_lay.setVisibility(View.GONE);
        }


        setPhoto(data.getPhotoUrl(), photoUrl);


    }

    /**
     * Loads with the options built in setView, so setView must have run first.
     */
    public void setPhoto(String url, final CircleImageView photo) {
        // 加载头像，失败时显示默认图标
        ImageLoader.getInstance().displayImage(url, photo, options,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        if (loadedImage == null) {
                            photo.setImageResource(R.drawable.app_icon);
                        }
                    }
                });
    }

}
