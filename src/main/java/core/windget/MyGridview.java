/*
 * Grid that measures itself tall enough to show every adapter item. It walks the items row by row,
 * measures each one at its column width and adds up the tallest item of each row, plus spacing and
 * padding.
 */
package core.windget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;

import core.util.MyLogger;

public class MyGridview extends GridView {
    private String tag = "MyGridview";

    public MyGridview(Context context) {
        super(context);
    }

    public MyGridview(Context context, AttributeSet attr) {
        super(context, attr);

    }


    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default measure stays in effect when there is no adapter or the adapter is empty.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (getAdapter() != null && getAdapter().getCount() > 0) {
            int columnNum = getNumColumns();
            int totalHeight = 0;
            int maxCount = getAdapter().getCount();
            // Rows round up: 7 items in 3 columns give ceil(7 / 3.0) = 3 rows, and the last row
            // holds only item 6.
            int rows = (int) Math.ceil((getAdapter().getCount() + 0.0) / columnNum);
            View childView = null;
            for (int row = 0; row < rows; row++) {

                int maxRowHeight = 0;
                for (int column = 0; column < columnNum; column++) {
                    int index = row * columnNum + column;
                    // Stops a partial last row at the final item.
                    if (index > maxCount - 1) {
                        break;
                    }
                    // Each item is created afresh through the adapter with no recycled view or
                    // parent, so every measure pass costs one getView per item.
                    childView = getAdapter().getView(index, null, null);
                    MyLogger.d("childView", index + "");
                    // Integer division truncates, so width 301 over 3 columns gives 100.
                    int width_real = (int) Math.floor((width / columnNum));
                    // An exact width and an unspecified height let each item report its natural
                    // height.
                    childView.measure(MeasureSpec.makeMeasureSpec(width_real, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    ViewGroup.LayoutParams params = childView.getLayoutParams();
                    if (params == null) {
                        params = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
                    }
                    if (childView.getMeasuredHeight() > maxRowHeight) {
                        maxRowHeight = childView.getMeasuredHeight();
                    }
                    MyLogger.d("childView.getMeasuredHeight()", childView.getMeasuredHeight() + "");
                }
                totalHeight += maxRowHeight;
            }
            // Total height is the sum of row heights plus vertical spacing between rows and vertical padding.
            totalHeight += getVerticalSpacing() * (rows - 1) + getPaddingTop() + getPaddingBottom();
            // Keeps the width from the spec and replaces the height.
            setMeasuredDimension(width, totalHeight);

        }
    }

}
