/*
 * Runs an ordinary translate animation and, once setView has been called, also resizes the
 * animated view's parent on every frame, interpolating its height from a start value to an end
 * value. Without setView the parent stays null and only the translation happens.
 */
package core.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

/*
简述：重写TranslateAnimation类为其动画效果设置监控，可用于动态改变高度
*/
public class MyTranslateAnimation extends TranslateAnimation {
    private View view;
    private int startHeight = 0;
    private int deltaHeight = 0;
    private View parent;

    public MyTranslateAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTranslateAnimation(float fromXDelta, float toXDelta,
                                float fromYDelta, float toYDelta) {
        super(fromXDelta, toXDelta, fromYDelta, toYDelta);
    }

    public MyTranslateAnimation(int fromXType, float fromXValue,
                                int toXType, float toXValue, int fromYType, float fromYValue,
                                int toYType, float toYValue) {
        super(fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue, toYType, toYValue);
    }

    /**
     * 传入执行高度动画控件及其改变高度
     *
     * @param view      执行画面控件
     * @param endHeight 所进行动画到达高度
     */
    public void setView(View view, int startHeight, int endHeight) {
        this.view = view;
        // The parent is captured now, so the view must already be attached; the height change is
        // kept as a signed delta, so shrinking works as well as growing.
        this.parent = (View) view.getParent();
        this.startHeight = startHeight;
        MyLogger.d("startHeight", startHeight + ";" + endHeight + parent + ";" + view);
        this.deltaHeight = endHeight - startHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        MyLogger.d("applyTransformation", interpolatedTime + "");
        super.applyTransformation(interpolatedTime, t);
        // Resizing stops once interpolatedTime reaches 1, so the end height itself is not applied
        // here; it is also skipped while the view is GONE.
        if (parent != null && interpolatedTime < 1.f && view.getVisibility() != View.GONE) {
            ViewGroup.LayoutParams parm = parent.getLayoutParams();
            // Linear blend: start 100 and end 300 at time 0.25 give 100 + 200 × 0.25 = 150;
            // results of zero or below are ignored.
            int height = (int) (startHeight + deltaHeight * interpolatedTime);
            if (height > 0) {
                parm.height = height;
                MyLogger.d("parm.height", (int) (startHeight + deltaHeight * interpolatedTime) + "");
                parent.requestLayout();
            }
        }
    }
}
