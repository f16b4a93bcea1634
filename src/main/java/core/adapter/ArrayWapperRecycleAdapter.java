/*
 * RecyclerView version of the list adapter. It keeps the caller's list the same way and refreshes
 * all rows through notifyDataSetChanged after every add, insert, remove or clear.
 * notifyItemChanged(T) looks up the item's index and rebinds only that row; getPosition uses
 * indexOf, so matching follows the item's equals.
 */
package core.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 的列表适配器：持有数据，增删改后刷新列表。
 * 子类实现 onCreateViewHolder / onBindViewHolder，用 getItem(position) 取数据。
 */
public abstract class ArrayWapperRecycleAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;

    private final LayoutInflater mInflater;

    private final List<T> mObjects;

    public ArrayWapperRecycleAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    /**
     * 直接使用传入的列表
     */
    public ArrayWapperRecycleAdapter(Context context, List<T> objects) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // The list is kept by reference, so outside changes show up only after a notify.
        mObjects = objects;
    }

    public Context getContext() {
        return mContext;
    }

    public LayoutInflater getInflater() {
        return mInflater;
    }

    public List<T> getmObjects() {
        return mObjects;
    }

    @Override
    public int getItemCount() {
        return mObjects.size();
    }

    public T getItem(int position) {
        return mObjects.get(position);
    }

    /**
     * 数据在列表中的位置，不在时为 -1
     */
    public int getPosition(T item) {
        // indexOf returns the first match by equals, so with duplicates the first one is always
        // found.
        return mObjects.indexOf(item);
    }

    public void add(T object) {
        mObjects.add(object);
        // notifyDataSetChanged rebinds every row even for a single append, and item animations are
        // skipped.
        notifyDataSetChanged();
    }

    public void addAll(List<T> collection) {
        mObjects.addAll(collection);
        notifyDataSetChanged();
    }

    public void insert(T object, int index) {
        mObjects.add(index, object);
        notifyDataSetChanged();
    }

    public void remove(T object) {
        mObjects.remove(object);
        notifyDataSetChanged();
    }

    public void clear() {
        mObjects.clear();
        notifyDataSetChanged();
    }

    /**
     * 刷新该数据所在的一项，不在列表中时不刷新
     */
    public void notifyItemChanged(T item) {
        // Example: with the list [a, b, c] and item b the position is 1, so only row 1 rebinds. An
        // item that is not in the list gives -1, and nothing is notified.
        int position = getPosition(item);
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }
}
