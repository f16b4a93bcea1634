/*
 * Base BaseAdapter that owns an ArrayList of items and a LayoutInflater. Subclasses supply getView
 * and read rows through getItem. addAll and clear change the list and then call
 * notifyDataSetChanged so the attached ListView redraws.
 */
package com.zxg.videoplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 持有一个列表的 Adapter，子类实现 getView。
 */
public abstract class ArrayWapperAdapter<T> extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    private final List<T> objects = new ArrayList<>();

    public ArrayWapperAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public Context getContext() {
        return context;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public T getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change when items are inserted before others or
        // removed.
        return position;
    }

    public void addAll(List<T> collection) {
        // Items are appended after the existing ones; the ListView redraws only because
        // notifyDataSetChanged follows.
        objects.addAll(collection);
        notifyDataSetChanged();
    }

    public void clear() {
        objects.clear();
        notifyDataSetChanged();
    }
}
