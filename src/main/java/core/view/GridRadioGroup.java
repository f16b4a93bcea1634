/*
 * Lays out its children in wrapping rows, like a flow grid, while keeping RadioGroup as the base
 * class. onMeasure measures every child, splits the children into WarpLine rows that fit the
 * measured width, and stores the rows in mWarpLineGroup. onLayout reads that list, so it uses the
 * rows from the latest measure pass. Spacing, fill and alignment come from XML attributes read in
 * init. Children come from either a ListView-style Adapter or a RecyclerView.Adapter; for the
 * latter, mCachedViews keeps one ViewHolder per child at the same index, and the registered
 * observer keeps both lists in step.
 */
package core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.RadioGroup;

import com.zxg.common.R;

import core.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 宫格RadioGroup
 */
public class GridRadioGroup extends RadioGroup {
    // 记录所有的行
    private List<WarpLine>mWarpLineGroup;
    /**
     * Gaps in pixels between items of a row and between rows; they are floats but are added into
     * int totals, so any fraction is dropped at each addition.
     */
    private float         mDividerHorizontal,// 水平方向间距
            mDividerVertical;                // 垂直方向间距
    /**
     * Alignment of a row when isFull is false: 0 shifts the row right by the whole leftover width,
     * 2 centres it, and any other value (default 1) keeps it at the left.
     */
    private int           grivate =1 ;
    /**
     * When true, each row's leftover width is shared equally among its items instead of being used
     * for alignment.
     */
    Boolean isFull =false;
    Map<Integer,Integer> rowCloum =new HashMap<>();

    /**
     * 存放缓存的View对象
     */
     final ArrayList<RecyclerView.ViewHolder> mCachedViews = new ArrayList<>();
    /**
     * Built this way no attributes are read, so both spacings stay 0, isFull stays false and
     * grivate stays 1.
     */
    public GridRadioGroup(Context context) {
        super(context);
    }

    public GridRadioGroup( Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    /**
     * Reads the GridView styleable attributes, each falling back to 0 dp or the field's current
     * value; the TypedArray is recycled in finally even if a read throws.
     */
    protected void init(AttributeSet attrs)  {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.GridView);
        try {
            mDividerVertical = ta.getDimension(R.styleable.GridView_grid_divider_vertical, CommonUtil.dip2px(getContext(),0f));// 垂直方向间距
            mDividerHorizontal = ta.getDimension(R.styleable.GridView_grid_divider_horizontal,  CommonUtil.dip2px(getContext(),0f));// 水平方向间距

            isFull = ta.getBoolean(R.styleable.GridView_grid_isFull,isFull);
            grivate = ta.getInt(R.styleable.GridView_grid_grivate, grivate);
        } finally {
            ta.recycle();
        }
    }

    /**
     * 重写onMeasure方法测量ViewGroup和其中的子控件
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int  sizeWidth = 0,
                sizeHeight = 0,
                modeWidth = MeasureSpec.getMode(widthMeasureSpec),
                modeHeight = MeasureSpec.getMode(heightMeasureSpec);

          sizeWidth = MeasureSpec.getSize(widthMeasureSpec);

          sizeHeight = MeasureSpec.getSize(heightMeasureSpec);

        // 遍历子控件测量自己
        int cCount = getChildCount();

        // Children are measured with this view's own specs first, because the width sums and the
        // row split below both read getMeasuredWidth.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        // For wrap_content the width is all children in one line plus dividers and padding, used
        // only when it fits within the parent's limit; otherwise, and for EXACTLY, the spec size
        // is kept and the rows wrap.
        if (modeWidth == MeasureSpec.AT_MOST) {
            // WRAP_CONTENT
            // 父控件没有约定 自己的规则，依照自己测量的控件决定
            int childrenWidth = 0;
            for (int i = 0; i < cCount; i++) {
                if (i != 0) {
                    childrenWidth += mDividerHorizontal;
                }
                childrenWidth += getChildAt(i).getMeasuredWidth();
            }
            // 自己的尺寸加上左右的padding值
            childrenWidth += getPaddingLeft() + getPaddingRight();

            // 不超过父控件给出的最大宽度
            if (childrenWidth <= sizeWidth) {
                sizeWidth = childrenWidth;
            }
        } else if (modeWidth == MeasureSpec.UNSPECIFIED) {
            int childrenWidth = 0;
            for (int i = 0; i < cCount; i++) {
                if (i != 0) {
                    childrenWidth += mDividerHorizontal;
                }
                childrenWidth += getChildAt(i).getMeasuredWidth();
            }
            sizeWidth = childrenWidth + (getPaddingLeft() + getPaddingRight());
        }

        // 按可用宽度把子控件分行
        WarpLine warpLine = new WarpLine();
        mWarpLineGroup = new ArrayList<WarpLine>();
        for (int i = 0; i < cCount; i++) {

            // 放不下当前子控件时换行
            if (warpLine.lineWidth + getChildAt(i).getMeasuredWidth()+ mDividerHorizontal> sizeWidth) {
                // An item too wide for an empty row is still placed, alone on its own row, so no
                // child is dropped.
                if (warpLine.lineView.size()==0){
                    warpLine.addView(getChildAt(i));
                    mWarpLineGroup.add(warpLine);
                    warpLine = new WarpLine();
                }else{
                    // 把之前的放入集合
                    mWarpLineGroup.add(warpLine);
                    warpLine = new WarpLine();
                    warpLine.addView(getChildAt(i));
                }

            }
            else {
                warpLine.addView(getChildAt(i));
            }

        }
        // Adds the last open row unless it is empty; contains guards against adding the same row
        // object twice.
        if(warpLine.lineView.size()>0&&!mWarpLineGroup.contains(warpLine)){
            mWarpLineGroup.add(warpLine);
        }
        // 自己的高度
        sizeHeight = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < mWarpLineGroup.size(); i++) {
            if (i != 0) {
                sizeHeight += mDividerVertical;
            }
            sizeHeight += mWarpLineGroup.get(i).height;
        }


        // 存储自己的
        switch (modeHeight) {
            // EXACTLY takes the given size whatever the content, AT_MOST caps the summed height at
            // the limit, and UNSPECIFIED keeps the sum.
            case MeasureSpec.EXACTLY:// match parent
            { // 精确的 layout_height="500dp" => 500
                sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
            } break;

            case MeasureSpec.AT_MOST:// wrap_content
                int sizeHeightMeasureSpec = MeasureSpec.getSize(heightMeasureSpec);
                if (sizeHeight > sizeHeightMeasureSpec) {
                    sizeHeight = sizeHeightMeasureSpec;
                }
                break;
        }
        setMeasuredDimension(sizeWidth, sizeHeight);
    }

    /**
     * 重写onLayout方法放置子控件
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // cl tracks the top edge of the current row and cTop the left edge of the next item,
        // starting from the top and left paddings respectively.
        int cl = getPaddingTop();
        // 当前的子控件在View中的位置
        for (int i = 0; i < mWarpLineGroup.size(); i++) {

            int cTop = getPaddingLeft();
            WarpLine warpLine = mWarpLineGroup.get(i);

            // 获取没排满的缺口
            int Gap = getMeasuredWidth()-warpLine.lineWidth;
            for (int j = 0; j < warpLine.lineView.size();j++){
                View view = warpLine.lineView.get(j);
                if (isFull){
                    // Each item is widened by an equal integer share of the gap and the next
                    // starts after it; 90 over two items widens each by 45. Only the layout bounds
                    // grow, not the measured width.
                    view.layout(cTop, cl, cTop + view.getMeasuredWidth() + Gap/warpLine.lineView.size(), cl + view.getMeasuredHeight());
                    cTop += view.getMeasuredWidth() + mDividerHorizontal + Gap/warpLine.lineView.size();
                }else {
                    if (grivate==0){
                        // Every item moves right by the full gap, so the row ends at the right
                        // edge.
                        view.layout(cTop + Gap, cl, cTop + view.getMeasuredWidth() + Gap, cl + view.getMeasuredHeight());
                        cTop += view.getMeasuredWidth() + mDividerHorizontal;
                    }else if (grivate ==2){
                        // Every item moves right by half the gap, 45 in the example, which centres
                        // the row.
                        view.layout(cTop + Gap/2, cl, cTop + view.getMeasuredWidth() + Gap /2, cl + view.getMeasuredHeight());
                        cTop += view.getMeasuredWidth() + mDividerHorizontal;
                    }else {
                        view.layout(cTop, cl, cTop + view.getMeasuredWidth(), cl + view.getMeasuredHeight());
                        cTop += view.getMeasuredWidth() + mDividerHorizontal;
                    }
                }

            }
            // The next row starts below this row's tallest item plus the vertical divider.
            cl += warpLine.height + mDividerVertical;
        }

    }

    // 引入是为了在布局时确认每一行的宽度和高度
    private final class WarpLine {
        private List<View> lineView = new ArrayList<>();// 该行的所有View
        /**
         * Starts with both paddings so a row's width can be compared straight to the view width;
         * the padding is read when the row object is created.
         */
        private int lineWidth = getPaddingLeft() + getPaddingRight();  // 该行的总宽度
        private int height = 0;// 该行的总高度

        /**
         * Adds the item's measured width, with a divider before every item but the first, and
         * raises the row height to the tallest item, so the item must already be measured.
         */
        private void addView(View item){
            // 不是该行第一个View时加上水平间距
            if (lineView.size() != 0){
                lineWidth += mDividerHorizontal;
            }
            int iHeight = item.getMeasuredHeight();
            height = height > iHeight ? height: iHeight;


            lineWidth += item.getMeasuredWidth();
            lineView.add(item);

        }
    }


    /**
     * Removes all children and adds one view per adapter position, passing null so no view is
     * reused; the observer registered here repeats the same full rebuild on each change
     * notification.
     */
    public void setAdapter(final Adapter adapter) {
        removeAllViews();
        for (int i=0;i<adapter.getCount();i++) {
            View view =adapter.getView(i,null,this);
            addView(view);
        }

        adapter.registerDataSetObserver(new DataSetObserver(){
            @Override
            public void onChanged() {
                removeAllViews();
                for (int i=0;i<adapter.getCount();i++) {
                    View view =adapter.getView(i,null,GridRadioGroup.this);
                    addView(view);
                }
            }
        });
    }
    /**
     * Creates and binds one holder per item so that mCachedViews.get(i).itemView is child i; the
     * observer below maps adapter positions to children through that index match.
     */
    public void setAdapter(final RecyclerView.Adapter adapter) {
        removeAllViews();
        mCachedViews.clear();
        for (int i=0;i<adapter.getItemCount();i++) {
            RecyclerView.ViewHolder holder =adapter.createViewHolder(this, adapter.getItemViewType(i));
             mCachedViews.add(holder);
            adapter.onBindViewHolder(holder,i);
            addView(holder.itemView);
        }

        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver(){
            @Override
            public void onChanged() {
                super.onChanged();
                // A general change drops every child and holder and rebuilds them all from the
                // adapter.
                removeAllViews();
                mCachedViews.clear();
                for (int i=0;i<adapter.getItemCount();i++) {
                    RecyclerView.ViewHolder holder =adapter.createViewHolder(GridRadioGroup.this, adapter.getItemViewType(i));
                    mCachedViews.add(holder);
                    adapter.onBindViewHolder(holder,i);
                    addView(holder.itemView);
                }

           }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                super.onItemRangeChanged(positionStart, itemCount);
                // Only positions below the cache size are rebound, so a range reaching past the
                // end is cut short; rebinding updates the existing views in place without adding
                // or removing children.
                int max = positionStart + itemCount;
                int size = mCachedViews.size();
                // 当刷新的个数大于总条数的时候，停止循环
                for (int i = positionStart; i < max && i < size; i++) {
                    // 循环检查，当潜在的缓存View非空的时候，通知数据源发生变化，刷新界面
                    if (mCachedViews.get(i) != null) {
                        RecyclerView.ViewHolder viewHolder = mCachedViews.get(i);
                        adapter.onBindViewHolder(viewHolder, i);

                     }
                }
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                super.onItemRangeChanged(positionStart, itemCount, payload);
                // Same as the two-argument version; the payload is not passed to the bind, so
                // items get a full bind.
                int max = positionStart + itemCount;
                int size = mCachedViews.size();
                // 当刷新的个数大于总条数的时候，停止循环
                for (int i = positionStart; i < max && i < size; i++) {
                    // 循环检查，当潜在的缓存View非空的时候，通知数据源发生变化，刷新界面
                     if (mCachedViews.get(i) != null) {
                        RecyclerView.ViewHolder viewHolder = mCachedViews.get(i);
                        adapter.onBindViewHolder(viewHolder, i);


                    }
                }
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                int max = positionStart + itemCount;
                // Each new holder goes into the cache and the children at the same index, shifting
                // later entries up, so both lists stay aligned; positions rise, so each insert
                // lands after the previous one.
                for (int i = positionStart; i < max; i++) {
                    RecyclerView.ViewHolder holder =adapter.createViewHolder(GridRadioGroup.this, adapter.getItemViewType( i));
                    mCachedViews.add(i,holder);
                    adapter.onBindViewHolder(holder, i);
                    addView(holder.itemView,i);

                }
           }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                // Removing at positionStart each time works because later entries slide forward:
                // removing 2 from position 1 of A B C D removes B, then C, leaving A D. The loop
                // stops early if the cache runs out.
                int max = positionStart + itemCount;
                // 后面的View前移，每次都移除positionStart处的View；缓存不够时停止循环
                for (int i = positionStart; i < max && positionStart < mCachedViews.size(); i++) {
                    // 缓存View非空的时候移除
                     if (mCachedViews.get(positionStart) != null) {
                        removeViewAt(positionStart);
                        mCachedViews.remove(positionStart);
                    }
                }
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                // Items are taken out first and then reinserted with toPosition counted in the
                // shortened list: moving 1 item from 0 to 2 in A B C D gives B C D, then B C A D.
                int max = fromPosition + itemCount;
                int size = mCachedViews.size();
                // 当移动的个数大于总条数的时候，停止循环
                List<RecyclerView.ViewHolder> moved = new ArrayList<>();
                for (int i = fromPosition; i < max && i < size; i++) {
                    // 取出要移动的View，后面的View前移
                    moved.add(mCachedViews.remove(fromPosition));
                    removeViewAt(fromPosition);
                }
                // 按顺序放到目标位置
                for (int i = 0; i < moved.size(); i++) {
                    mCachedViews.add(toPosition + i, moved.get(i));
                    addView(moved.get(i).itemView, toPosition + i);
                }
            }
        });
    }

}
