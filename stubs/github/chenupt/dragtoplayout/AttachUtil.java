// Stand-in for the DragTopLayout library's github.chenupt.dragtoplayout.AttachUtil (not served):
// tells whether a list is at its top, so the drag-top layout may take over the drag.
package github.chenupt.dragtoplayout;

import android.support.v7.widget.RecyclerView;

/**
 * 列表是否滑到顶
 */
public class AttachUtil {

    /**
     * @return 列表在最顶上（不能再往上滚）
     */
    public static boolean isRecyclerViewAttach(RecyclerView recyclerView) {
        return recyclerView == null || !recyclerView.canScrollVertically(-1);
    }
}
