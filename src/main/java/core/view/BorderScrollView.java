/*
 * ScrollView subclass that adds no behaviour; its three constructors only forward to ScrollView,
 * so it can be created from code or inflated from XML with or without a default style.
 */
package core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 详情页用的 ScrollView（正文 WebView 加下面的评论列表），页面通过 smoothScrollTo 跳到评论处。
 */
public class BorderScrollView extends ScrollView {

    public BorderScrollView(Context context) {
        super(context);
    }

    public BorderScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BorderScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
