/*
 * Lays out three stacked children and uses this layout's own scrollY, kept between 0 and the first
 * child's height, to slide that header out and back; once the header is out, the second child
 * stays pinned at the top. scrollY changes in three ways: nested pre-scroll and fling callbacks
 * from a scrolling descendant, drags that begin on the header or nav bar and are intercepted here,
 * and OverScroller flings advanced in computeScroll. Every path ends in scrollTo, which clamps to
 * mTopViewHeight. onMeasure sets that bound, so scrolling before the first measure stays at 0.
 */
package core.windget;

import android.content.Context;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.NestedScrollingParentHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.OverScroller;

/**
 * 吸顶导航布局（竖向）。子 View 依次是：0 顶部区域，1 导航条（如 TabPageIndicator），2 内容（如 ViewPager）。
 * 上滑时先把顶部区域滚出去，导航条停在顶端，内容区正好占满导航条以下；下滑到内容的列表顶端后再把顶部区域滚回来。
 * 内容里的列表（RecyclerView）通过嵌套滑动带动本布局；在顶部区域和导航条上直接拖动也可以。
 */
public class StickyNavLayout extends LinearLayout implements NestedScrollingParent {

    private View mTop;
    private View mNav;
    private View mContent;
    /**
     * The scroll range. It is set in each onMeasure and stays zero until the first measure.
     */
    private int mTopViewHeight;

    private final NestedScrollingParentHelper mParentHelper = new NestedScrollingParentHelper(this);
    private final OverScroller mScroller;
    private final int mTouchSlop;
    private final int mMinimumVelocity;
    private final int mMaximumVelocity;
    private VelocityTracker mVelocityTracker;
    private float mLastX;
    private float mLastY;
    /**
     * Set once the current gesture has moved vertically past the touch slop. It is shared by
     * interception and touch handling and cleared on up or cancel.
     */
    private boolean mDragging;

    public StickyNavLayout(Context context) {
        this(context, null);
    }

    public StickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mScroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are taken by index, so they must be declared in this order; if any is missing,
        // onMeasure skips its own sizing.
        mTop = getChildAt(0);
        mNav = getChildAt(1);
        mContent = getChildAt(2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mTop == null || mNav == null || mContent == null) {
            return;
        }
        int width = getMeasuredWidth();
        // The content gets the full height minus the nav bar, so when the header is scrolled out
        // the nav sits at the top and the content fills the rest exactly. For example, 640 px tall
        // with a 48 px nav gives 592 px of content.
        int contentHeight = Math.max(getMeasuredHeight() - mNav.getMeasuredHeight(), 0);
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        // 顶部区域不受本布局高度限制
        mTop.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mContent.measure(widthSpec, MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
        mTopViewHeight = mTop.getMeasuredHeight();
        // The total exceeds the offered height by exactly the header's height, and that overflow
        // is the scroll range.
        setMeasuredDimension(width, mTopViewHeight + mNav.getMeasuredHeight() + contentHeight);
    }

    /**
     * 滚回最上面，顶部区域完整显示。
     */
    public void scrollToTop() {
        mScroller.abortAnimation();
        scrollTo(0, 0);
    }

    @Override
    public void scrollTo(int x, int y) {
        // scrollBy also lands here, so this clamp holds for every path. With a 300 px header,
        // scrollTo(0, 350) gives 300 and scrollTo(0, -20) gives 0.
        if (y < 0) {
            y = 0;
        }
        if (y > mTopViewHeight) {
            y = mTopViewHeight;
        }
        if (y != getScrollY()) {
            super.scrollTo(x, y);
        }
    }

    @Override
    public void computeScroll() {
        // Each frame moves to the scroller's current position and asks for another frame until the
        // fling finishes.
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    private void fling(int velocityY) {
        // The bounds 0..mTopViewHeight mean a fling only ever moves the header, never the content.
        mScroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, mTopViewHeight);
        postInvalidateOnAnimation();
    }

    // ---- 内容列表的嵌套滑动 ----

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Takes part in any vertical nested scroll from any descendant.
        return (nestedScrollAxes & SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        mParentHelper.onNestedScrollAccepted(child, target, axes);
    }

    @Override
    public int getNestedScrollAxes() {
        return mParentHelper.getNestedScrollAxes();
    }

    @Override
    public void onStopNestedScroll(View target) {
        mParentHelper.onStopNestedScroll(target);
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // Upward finger motion (dy > 0) is taken first while part of the header is still visible.
        // Downward motion is taken only once the list cannot scroll further up. The whole dy is
        // reported as consumed even when scrollTo clamps: dy 40 with 10 px of header left moves
        // this layout 10 and the list not at all.
        boolean hideTop = dy > 0 && getScrollY() < mTopViewHeight;
        boolean showTop = dy < 0 && getScrollY() > 0 && !target.canScrollVertically(-1);
        if (hideTop || showTop) {
            scrollBy(0, dy);
            consumed[1] = dy;
        }
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // 顶部区域还没完全收起时，由本布局接住向上的快速滑动
        if (velocityY > 0 && getScrollY() < mTopViewHeight) {
            // Returning true stops the list from flinging, so the header takes the whole fling
            // until it is fully hidden.
            fling((int) velocityY);
            return true;
        }
        return false;
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        // 列表已到顶还向下快速滑动时，把顶部区域带出来
        if (velocityY < 0 && getScrollY() > 0 && !target.canScrollVertically(-1)) {
            // velocityY is negative here, so the scroller runs toward scrollY 0 and brings the
            // header back into view.
            fling((int) velocityY);
            return true;
        }
        return false;
    }

    // ---- 在顶部区域、导航条上直接拖动 ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = ev.getX();
                mLastY = ev.getY();
                mDragging = false;
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mLastX;
                float dy = ev.getY() - mLastY;
                // ev.getY() is measured from the visible top; adding scrollY gives the content
                // position to compare with the nav's laid-out bottom. Only touches on the header
                // or nav are considered.
                boolean onHeader = mNav != null && ev.getY() + getScrollY() < mNav.getBottom();
                // It intercepts only a mostly vertical move past the slop, so taps and sideways
                // swipes on the header still reach its children.
                if (onHeader && Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
                    mDragging = true;
                    // Restarting from the point of interception keeps the slop distance from being
                    // replayed as a jump on the first onTouchEvent move.
                    mLastY = ev.getY();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Created on a gesture's first event and released on up or cancel, so each gesture tracks
        // its own speed.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                // Claiming DOWN keeps the rest of the gesture coming here when no child took it.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mLastY;
                if (!mDragging && Math.abs(dy) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    // A finger moving down (dy > 0) lowers scrollY and brings the header back.
                    scrollBy(0, (int) -dy);
                    mLastY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    // Pixels per second, capped at the system maximum. The sign is flipped for
                    // fling because a finger moving down means scrollY falls.
                    mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    int velocityY = (int) mVelocityTracker.getYVelocity();
                    if (Math.abs(velocityY) > mMinimumVelocity) {
                        fling(-velocityY);
                    }
                }
                recycleVelocityTracker();
                mDragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                recycleVelocityTracker();
                mDragging = false;
                break;
            default:
                break;
        }
        return true;
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }
}
