/*
 * A vertical LinearLayout whose first child is a header and whose second child is a body that a
 * click opens or closes with a 200 ms height animation. onFinishInflate takes the two children,
 * gives both the same click handling and hides the body. onMeasure records the body's and header's
 * natural heights, and the click listener animates the body's layout height between 0 and that
 * recorded height. getInstance and attatchView build one statically held instance in code and fill
 * its two child containers, so repeated calls keep adding views to that same layout. An optional
 * arrow image switches between two drawables to show the state.
 */
package core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zxg.common.R;

public class ExpandableLayout extends LinearLayout {

    /**
     * Natural body height, measured in onMeasure only while it is still 0; it is the end height of
     * the opening animation and the start height of the closing one.
     */
    int mContentHeight = 0;
    /**
     * Recorded the same way as mContentHeight but not read by the animations.
     */
    int mTitleHeight = 0;

    /**
     * False while collapsed; flipped by each click.
     */
    private boolean isExpand;

    /**
     * Overwritten by every constructor call and by attatchView, so it holds the most recently used
     * context.
     */
    public static Context mContext;

    /**
     * Created on the first getInstance call and then returned for every later call, whatever
     * context is passed.
     */
    private static ExpandableLayout expandableLayout;

    private ViewGroup mHandleView;
    private ViewGroup mContentView;

    private ImageView arrow;

    /**
     * Each is created on first use and then reused; it captures mContentHeight at creation, so a
     * later change to that height does not reach it.
     */
    private Animation animationDown, animationUp;

    /**
     * Does in code what inflation does: adds two empty LinearLayouts as header and body, then
     * calls onFinishInflate by hand so the body is hidden and both get the click listener.
     */
    public static ExpandableLayout getInstance(Context c) {
        if (expandableLayout == null) {
            expandableLayout = new ExpandableLayout(c);
            expandableLayout.setOrientation(VERTICAL);
            expandableLayout.addView(new LinearLayout(c));
            expandableLayout.addView(new LinearLayout(c));
            expandableLayout.onFinishInflate();
        }
        return expandableLayout;
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    /**
     * A measure spec of 0 means UNSPECIFIED with size 0, so each child reports its full wanted
     * height; the body is measured even while GONE, and a height still 0 is retried on the next
     * pass.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mContentHeight == 0) {
            mContentView.measure(widthMeasureSpec, 0);
            mContentHeight = mContentView.getMeasuredHeight();
        }

        if (mTitleHeight == 0) {
            mHandleView.measure(widthMeasureSpec, 0);
            mTitleHeight = mHandleView.getMeasuredHeight();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Expects exactly the header and the body as children.
        if (getChildCount() == 2) {
            mHandleView = (ViewGroup) getChildAt(0);
            mContentView = (ViewGroup) getChildAt(1);
        }

        mHandleView.setOnClickListener(new ExpandListener());
        mContentView.setOnClickListener(new ExpandListener());
        // Starts collapsed; DropDownAnim makes the body visible again on its first frame.
        mContentView.setVisibility(View.GONE);
    }

    /**
     * Adds head and content to the shared instance's containers, each filling its container, and
     * requests a layout so onMeasure can record their heights.
     */
    public static ExpandableLayout attatchView(Context c, View head, View content) {
        ExpandableLayout layout = ExpandableLayout.getInstance(c);
        mContext = c;

        layout.getmHandleView().addView(head, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.getmContentView().addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.requestLayout();
        return layout;
    }

    public ViewGroup getmHandleView() {
        return mHandleView;
    }

    public ViewGroup getmContentView() {
        return mContentView;
    }

    public void setArrow(ImageView arrow) {
        this.arrow = arrow;
    }

    private class ExpandListener implements OnClickListener {

        @Override
        public final void onClick(View v) {
            // Cancels any running animation; the next one still runs over the full range between 0
            // and mContentHeight.
            clearAnimation();
            if (!isExpand) {
                if (animationDown == null) {
                    animationDown = new DropDownAnim(mContentView, mContentHeight, true);
                    animationDown.setDuration(200);
                }
                startAnimation(animationDown);
                if (null != arrow)
                    arrow.setImageResource(R.drawable.arrow_d);
                isExpand = true;

            } else {
                // The flag flips before the closing animation runs, so isExpand holds the target
                // state, not the finished one.
                isExpand = false;
                if (null != arrow)
                    arrow.setImageResource(R.drawable.arrow_r);
                if (animationUp == null) {
                    animationUp = new DropDownAnim(mContentView, mContentHeight, false);
                    animationUp.setDuration(200);
                }
                startAnimation(animationUp);
            }
        }
    }

    /**
     * Sets the target view's layout height on each frame, growing from 0 to targetHeight when down
     * is true and shrinking from targetHeight to 0 otherwise.
     */
    class DropDownAnim extends Animation {
        private View view;
        private int targetHeight;
        private boolean down;

        public DropDownAnim(View targetview, int vieweight, boolean isdown) {
            view = targetview;
            targetHeight = vieweight;
            down = isdown;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // With targetHeight 300, interpolatedTime 0.5 gives 150 either way; at 1 it gives 300
            // when opening and 0 when closing.
            int newHeight = (int) (down ? targetHeight * interpolatedTime : targetHeight * (1 - interpolatedTime));
            view.getLayoutParams().height = newHeight;
            view.requestLayout();
            // After closing, the view stays VISIBLE with height 0 and does not go back to GONE.
            if (view.getVisibility() == View.GONE) {
                view.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }

    }

}
