/*
 * Linear layout manager that turns on auto-measure in its constructor, so the RecyclerView sizes
 * itself to its laid-out children rather than to the space offered.
 */
package core.util;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 按全部子项测量高度的 LinearLayoutManager，RecyclerView 放在 ScrollView 中时用它显示全部数据
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        setAutoMeasureEnabled(true);
    }
}
