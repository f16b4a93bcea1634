/*
 * ViewPager whose touch interception returns false when the parent's interception throws
 * IllegalArgumentException, so the gesture goes on to the child instead of crashing; all other
 * results come from ViewPager unchanged.
 */
package core.windget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放 PhotoView 的 ViewPager。图片缩放的多点触控会让 ViewPager 在拦截时抛出
 * IllegalArgumentException（pointerIndex out of range），这里吞掉它，当作不拦截。
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
