/*
 * Builds a title-less dialog in code: a centered vertical LinearLayout on a rounded, translucent
 * black drawable, holding a spinning ProgressBar above a TextView that starts hidden. setMessage
 * changes that text and shows the TextView only when the text is non-empty. dp turns the
 * constructor's density-independent sizes into pixels.
 */
package core.windget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 居中的等待对话框：圆形进度条加一行提示文字。界面在构造时建好，show() 前后都可调用 setMessage。
 */
public class MyProgressDialog extends Dialog {

    private TextView messageView;

    public MyProgressDialog(Context context) {
        super(context);
        // requestWindowFeature has to run before setContentView, so it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = dp(16);

        LinearLayout contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setGravity(Gravity.CENTER);
        contentView.setPadding(padding, padding, padding, padding);
        contentView.setMinimumWidth(dp(120));
        GradientDrawable background = new GradientDrawable();
        // Alpha 0xCC out of 0xFF is about 80% opacity behind the white text.
        background.setColor(Color.argb(0xCC, 0, 0, 0));
        background.setCornerRadius(dp(8));
        contentView.setBackground(background);

        ProgressBar progressBar = new ProgressBar(context);
        contentView.addView(progressBar);

        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(0, dp(8), 0, 0);
        messageView.setVisibility(View.GONE);
        contentView.addView(messageView);

        setContentView(contentView);
        // The window's own background is made transparent so that only the rounded drawable shows,
        // with no rectangular frame around it.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * 提示文字；空串时只显示进度条。
     */
    public void setMessage(String message) {
        messageView.setText(message);
        // null and "" both hide the text row, leaving only the spinner.
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    private int dp(float value) {
        // Multiplies by the display density and truncates; at xhdpi (density 2), dp(16) gives 32
        // px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }
}
