// Stand-in for cn.bingoogolapple.refreshlayout.BGARefreshScrollingUtil, which the served
// bga-refreshlayout 1.1.7 does not have (later versions do): the two list helpers the app calls.
package cn.bingoogolapple.refreshlayout;

import android.support.v7.widget.RecyclerView;

/**
 * 列表滚动位置工具
 */
public class BGARefreshScrollingUtil {

    /**
     * @return 列表在最顶上（不能再往上滚）
     */
    public static boolean isRecyclerViewToTop(RecyclerView recyclerView) {
        return recyclerView == null || !recyclerView.canScrollVertically(-1);
    }

    /**
     * 滚回第一项
     */
    public static void scrollToTop(RecyclerView recyclerView) {
        recyclerView.scrollToPosition(0);
    }
}
