/*
 * Builds its five star image views in the constructor and keeps no rating field; the displayed
 * stars are the only state. Clicks and setStar both repaint through setStar, and only clicks
 * notify the listener.
 */
package core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 一排 5 颗星的评分条。点第 n 颗星评 n 分，并通知 OnRatingChangeListener；setStar 只显示不通知。
 * 星数按四舍五入点亮。
 */
public class RatingBar extends LinearLayout {

    private static final int STAR_COUNT = 5;

    private OnRatingChangeListener onRatingChangeListener;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < STAR_COUNT; i++) {
            // Captured per star, so the third star rates 3.
            final int rating = i + 1;
            ImageView star = new ImageView(context);
            star.setImageResource(android.R.drawable.btn_star_big_off);
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setStar(rating);
                    if (onRatingChangeListener != null) {
                        onRatingChangeListener.onRatingChange(rating);
                    }
                }
            });
            addView(star);
        }
    }

    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        this.onRatingChangeListener = onRatingChangeListener;
    }

    public void setStar(float starCount) {
        // Math.round rounds halves up, so 2.5 lights three stars and 2.4 lights two. Values above
        // 5 light all of them and values below 0.5 light none.
        int lit = Math.round(starCount);
        for (int i = 0; i < STAR_COUNT; i++) {
            ((ImageView) getChildAt(i)).setImageResource(i < lit
                    ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
        }
    }

    public interface OnRatingChangeListener {
        /**
         * Clicks always pass whole numbers, even though the type is float.
         */
        void onRatingChange(float ratingCount);
    }
}
