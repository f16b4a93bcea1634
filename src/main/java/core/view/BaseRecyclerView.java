/*
 * Extends RecyclerView to tell a registered listener when scrolling comes to rest at the top or at
 * the bottom of the list. The constructors install a scroll listener that ignores the first
 * scroll-state change, then calls handleScroll each time scrolling becomes idle. handleScroll
 * reads the layout manager's completely visible positions and calls scrollTotop or scrollToBottom.
 * Only linear and staggered-grid layout managers are checked; any other manager gives no
 * callbacks. Both callbacks can fire in one pass when every item fits on screen.
 */
package core.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Recyclerview的封装
 */
public class BaseRecyclerView extends RecyclerView {

    private static final String TAG = "BaseRecyclerView";

    /**
     * Set on the first scroll-state change, which skips the edge checks, so the very first state
     * change, whatever it is, never triggers a callback.
     */
    private Boolean firstScroll = true;

    /**
     * Optional; every callback site checks it for null, so leaving it unset just turns
     * notifications off.
     */
    private OnScrollToAndBottomListener onScrollToAndBottomListener;

    public void setOnScrollToAndBottomListener(OnScrollToAndBottomListener onScrollToAndBottomListener) {
        this.onScrollToAndBottomListener = onScrollToAndBottomListener;
    }

    /**
     * Called only from the three-argument constructor, which the other two delegate to, so each
     * instance gets exactly one scroll listener.
     */
    private void init() {
        this.addOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the idle state runs the edge checks, so they run once scrolling has
                // stopped, whether after a fling or a plain drag.
                if (!firstScroll) {
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_IDLE:
                            handleScroll();
                            break;
                        default:
                            break;
                    }
                } else
                    firstScroll = false;
            }
        });
    }

    public BaseRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public BaseRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseRecyclerView(Context context) {
        this(context, null);
    }

    /**
     * Returns without callbacks when there are no child views, no layout manager or no items.
     */
    private void handleScroll() {
        if (getChildCount() > 0) {
            MarginLayoutParams marginLayoutParams = (MarginLayoutParams) getChildAt(0).getLayoutParams();
            //顶部偏移
            int distanceTop = getChildAt(0).getTop() - marginLayoutParams.topMargin - getPaddingTop();
            LayoutManager layoutManager = getLayoutManager();
            if (layoutManager == null) {
                return;
            }
            if (layoutManager.getItemCount() == 0) {
                return;
            }

            // For a linear list, top means item 0 is fully visible and the first child's top, less
            // its top margin and the padding, sits exactly at the content start: child top 8,
            // margin 8, padding 0 gives 0 and counts as top. Bottom means the last completely
            // visible position equals the adapter's last index.
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                int position = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                if (position == 0 && distanceTop == 0) {
                    if (onScrollToAndBottomListener != null)
                        onScrollToAndBottomListener.scrollTotop();
                }

                int lastCompletePosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                if (lastCompletePosition == getAdapter().getItemCount() - 1)
                    if (onScrollToAndBottomListener != null)
                        onScrollToAndBottomListener.scrollToBottom();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                // Only the first span's first completely visible position is compared with 0, and
                // distanceTop is not used here; passing null lets the layout manager allocate an
                // array with one entry per span.
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                int[] firstCompletelyPositions = staggeredGridLayoutManager.findFirstCompletelyVisibleItemPositions(null);
                if (firstCompletelyPositions[0] == 0)
                    if (onScrollToAndBottomListener != null)
                        onScrollToAndBottomListener.scrollTotop();

                // The last index here comes from the layout manager's item count, not the
                // adapter's as in the linear branch.
                int last = staggeredGridLayoutManager.getItemCount() - 1;
                int[] lastCompletelyPositions = staggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(null);
                // The callback fires once for every span whose last completely visible item is
                // the last item.
                for (int i : lastCompletelyPositions) {
                    if (i == last && onScrollToAndBottomListener != null)
                        onScrollToAndBottomListener.scrollToBottom();
                }
            }
        }
    }

    /**
     * Set through setOnScrollToAndBottomListener; both methods run on the thread that delivers
     * scroll-state changes.
     */
    public interface OnScrollToAndBottomListener {
        void scrollTotop();

        void scrollToBottom();
    }

}
