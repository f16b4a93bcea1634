/*
 * Lays children out as equal square cells in three columns with 4 dp gaps, and reports a height
 * that grows with the number of rows, so it can sit inside a scroll view. Children come from a
 * ListAdapter: setAdapter swaps the data observer, and fillViews discards all children and asks
 * the adapter for fresh views on every change, wiring each click to the item listener. onMeasure
 * and onLayout share cellSize and both skip GONE children, so cell positions match the measured
 * height.
 */
package core.windget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * 按列排开的正方形格子（默认每行 3 个），高度随行数自动增长，适合放在 ScrollView 里的图片组。
 * 格子由 ListAdapter 提供，数据变化时全部重建；也可以直接 addView。
 */
public class AutoHeightViewGroup extends ViewGroup {

    private static final int COLUMNS = 3;

    private ListAdapter adapter;
    private OnItemClickListener onItemClickListener;
    private final int spacing;

    /**
     * Change and invalidation both rebuild the same way, so old views are never reused.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillViews();
        }

        @Override
        public void onInvalidated() {
            fillViews();
        }
    };

    public AutoHeightViewGroup(Context context) {
        this(context, null);
    }

    public AutoHeightViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                context.getResources().getDisplayMetrics());
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered first so its changes no longer rebuild this view after
        // it is replaced.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fillViews();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private void fillViews() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // Passing a null convertView makes the adapter create a new view for every item.
            View child = adapter.getView(i, null, this);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(AutoHeightViewGroup.this, v, position);
                    }
                }
            });
            addView(child);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is taken as given; only the height is computed from the content.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = cellSize(width);
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.measure(cellSpec, cellSpec);
            count++;
        }
        // Ceiling division: 7 visible children give (7 + 2) / 3 = 3 rows; gaps are added only
        // between rows.
        int rows = (count + COLUMNS - 1) / COLUMNS;
        int height = rows == 0 ? 0 : rows * cell + (rows - 1) * spacing;
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize(r - l);
        int index = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // index counts only visible children, so a GONE child leaves no hole: the fourth
            // visible child goes to column 0, row 1.
            int left = getPaddingLeft() + (index % COLUMNS) * (cell + spacing);
            int top = getPaddingTop() + (index / COLUMNS) * (cell + spacing);
            child.layout(left, top, left + cell, top + cell);
            index++;
        }
    }

    private int cellSize(int width) {
        // The two gaps between the three columns come out of the width first: at 300 px with no
        // padding and 12 px spacing, cell = (300 - 24) / 3 = 92. Math.max keeps narrow widths from
        // giving a negative size.
        int content = width - getPaddingLeft() - getPaddingRight() - spacing * (COLUMNS - 1);
        return Math.max(content / COLUMNS, 0);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Used when addView gets no params; the actual size is always forced to the cell size by
        // onMeasure.
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public interface OnItemClickListener {
        void onItemClick(AutoHeightViewGroup parent, View view, int position);
    }
}
