/*
 * Generic BaseAdapter that holds a List of items and a LayoutInflater for subclasses. Every method
 * that changes the list then calls notifyDataSetChanged, so the bound ListView or GridView
 * refreshes in full; getCount and getItem read the same list.
 */
package core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView / GridView 的列表适配器：持有数据，增删改后刷新列表。
 * 子类实现 getView，用 getItem(position) 取数据。
 */
public abstract class ArrayWapperAdapter<T> extends BaseAdapter {

    private final Context mContext;

    private final LayoutInflater mInflater;

    private final List<T> mObjects;

    public ArrayWapperAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    /**
     * 直接使用传入的列表
     */
    public ArrayWapperAdapter(Context context, List<T> objects) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // The given list is kept, not copied, so changes made through getmObjects or by the caller
        // show up only after the next notify. Until then the view and the count can disagree.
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
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public T getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when items move.
        return position;
    }

    public void add(T object) {
        mObjects.add(object);
        notifyDataSetChanged();
    }

    public void addAll(List<T> collection) {
        mObjects.addAll(collection);
        notifyDataSetChanged();
    }

    public void insert(T object, int index) {
        // index must be between 0 and the current size, otherwise the list throws
        // IndexOutOfBoundsException.
        mObjects.add(index, object);
        notifyDataSetChanged();
    }

    public void remove(T object) {
        // Removes the first element equal to object. If there is none, the list stays the same but
        // the view is still notified.
        mObjects.remove(object);
        notifyDataSetChanged();
    }

    public void clear() {
        mObjects.clear();
        notifyDataSetChanged();
    }
}
