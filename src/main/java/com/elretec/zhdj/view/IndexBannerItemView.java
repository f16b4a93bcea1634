/*
 * Shows one banner page: an image loaded from the advert's URL with a half-transparent title bar
 * over it, and the bar is hidden when there is no title.
 */
package com.elretec.zhdj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elretec.zhdj.entity.TopAdvertJson;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.util.CommonUtil;
import core.windget.AutoLoadImageView;

public class IndexBannerItemView extends LinearLayout {
    @ViewInject(R.id.title)
    TextView title;

    @ViewInject(R.id.photo)
    AutoLoadImageView photo;

    public IndexBannerItemView(Context context) {
        this(context, null);
    }

    public IndexBannerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.index_banner_item_view, this);
        x.view().inject(this);
        // mutate gives this view its own copy of the background drawable, so the alpha of 100 does
        // not change other views that share it.
        title.getBackground().mutate().setAlpha(100);//0~255透明度值
    }

    public void setData(TopAdvertJson bannerInfo) {
        photo.load(bannerInfo.imageUrl + "");
        if (!CommonUtil.isNullOrEmpty(bannerInfo.title)) {
            title.setVisibility(VISIBLE);

        } else {
            title.setVisibility(GONE);
        }

        // A title longer than 19 characters is cut to its first 19 plus "...". For example, a
        // 25-character title shows 19 characters and the ellipsis. A null title becomes the text
        // null, but the bar was already hidden above.
        if (CommonUtil.null2String(bannerInfo.title).length() > 19) {
            title.setText(bannerInfo.title.substring(0, 19) + "...");
        } else {
            title.setText(bannerInfo.title + "");
        }

    }
}
