/*
 * Indeterminate spinner view. onMeasure asks for a 36 dp square unless the parent sets the size.
 * onDraw draws a 270° light-grey arc inside the padded area, takes its start angle from the uptime
 * clock and schedules the next frame while the view is shown. Nothing carries over between frames:
 * the angle depends only on the time.
 */
package core.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 不确定进度的圆形转圈：一段圆弧匀速旋转，显示时一直重绘，隐藏后停止。
 */
public class CircularProgressBar extends View {

    /** 转一圈的毫秒数 */
    private static final int ROUND_DURATION = 1000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final int defaultSize;

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        // 36 dp converted to pixels: at density 2.0 this gives 72 px, and the cast drops any
        // fraction.
        defaultSize = (int) (36 * density);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                context.getResources().getDisplayMetrics()));
        paint.setColor(Color.LTGRAY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps the default size for wrap_content, uses an exact size when one is
        // given, and caps the default by an at-most limit.
        setMeasuredDimension(resolveSize(defaultSize, widthMeasureSpec),
                resolveSize(defaultSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = paint.getStrokeWidth();
        // The arc's square side is the smaller padded dimension minus one stroke width, so half a
        // stroke on each side stays inside the view. Example: 72×72 px with no padding and a 6 px
        // stroke gives side 66 with left and top at 3.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) - stroke;
        if (size <= 0) {
            return;
        }
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        oval.set(left, top, left + size, top + size);
        // The angle comes from the clock: an uptime of 12,250 ms gives 250 % 1000 = 250, which is
        // 90°, so the arc turns once per second.
        float start = (SystemClock.uptimeMillis() % ROUND_DURATION) * 360f / ROUND_DURATION;
        canvas.drawArc(oval, start, 270, false, paint);
        // The next frame is requested only while the view and its ancestors are visible, so the
        // redraw loop stops once one of them is hidden.
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }
}
