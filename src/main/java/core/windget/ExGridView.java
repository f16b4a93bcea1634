/*
 * Lets a GridView grow to the full height of all its cells so it can sit inside a scrolling parent
 * without scrolling itself, and lets a RecyclerView.Adapter supply those cells. The
 * RecyclerView.Adapter overload of setAdapter wraps the adapter in RecyclerListAdapter, which
 * answers the grid's ListAdapter calls from the wrapped adapter. The wrapper keeps a map from each
 * created cell view to its ViewHolder, and it turns every change notice from the wrapped adapter
 * into a full notifyDataSetChanged.
 */
package core.windget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.HashMap;
import java.util.Map;

/**
 * 不滚动、高度随内容全部展开的 GridView，用在 ScrollView 里。
 * 除了普通的 ListAdapter，也能直接放 RecyclerView.Adapter：它的 ViewHolder 照常创建和绑定，
 * 它的 notifyXxx 会刷新整个表格。
 */
public class ExGridView extends GridView {

    public ExGridView(Context context) {
        super(context);
    }

    public ExGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can carry, because its top two
        // bits hold the mode. With AT_MOST the grid measures every row and reports their total
        // height instead of a scrolling window.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        // The grid itself only ever holds a ListAdapter; this wrapper is what forwards cell
        // creation, binding and counts to the RecyclerView.Adapter.
        setAdapter(new RecyclerListAdapter(adapter));
    }

    /**
     * 把 RecyclerView.Adapter 当 ListAdapter 用。复用的格子只有在 viewType 相同时才重新绑定。
     */
    private static class RecyclerListAdapter extends BaseAdapter {
        private final RecyclerView.Adapter adapter;
        /**
         * Keyed by each holder's itemView, so a recycled cell handed back as convertView leads
         * straight to the holder that owns it.
         */
        private final Map<View, RecyclerView.ViewHolder> holders = new HashMap<>();

        RecyclerListAdapter(RecyclerView.Adapter adapter) {
            this.adapter = adapter;
            // Every kind of change ends as notifyDataSetChanged, whatever its range, so the grid
            // rebinds all visible cells; the positions passed in are not used.
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getCount() {
            return adapter.getItemCount();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int viewType = adapter.getItemViewType(position);
            // A convertView is reused only if the map has a holder for it and that holder's type
            // matches. For example, a cell created for type 1 and offered for a type 0 position
            // gets a fresh holder. Both new and reused holders are then bound.
            RecyclerView.ViewHolder holder = convertView == null ? null : holders.get(convertView);
            if (holder == null || holder.getItemViewType() != viewType) {
                holder = adapter.createViewHolder(parent, viewType);
                // Registered under its view so that the next getView receiving this view as
                // convertView can find and rebind it.
                holders.put(holder.itemView, holder);
            }
            adapter.bindViewHolder(holder, position);
            return holder.itemView;
        }
    }
}
