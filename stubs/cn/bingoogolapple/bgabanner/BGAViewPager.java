// Stand-in for bga-banner's cn.bingoogolapple.bgabanner.BGAViewPager. The only served bga-banner
// (2.1.7) lacks members of BGABanner the app calls, so this folder stands in for the whole
// package and the bga-banner AAR is left out of the build.
package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以禁止手指滑动的 ViewPager
 */
public class BGAViewPager extends ViewPager {

    private boolean allowUserScrollable = true;

    public BGAViewPager(Context context) {
        super(context);
    }

    public BGAViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param allowUserScrollable false 时手指不能左右滑，只能代码切换
     */
    public void setAllowUserScrollable(boolean allowUserScrollable) {
        this.allowUserScrollable = allowUserScrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return allowUserScrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return allowUserScrollable && super.onTouchEvent(ev);
    }
}
