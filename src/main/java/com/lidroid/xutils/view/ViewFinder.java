/*
 * Looks up child views by id in either a View or an Activity, whichever was passed to the
 * constructor. The two-argument lookup first narrows the search to a parent view.
 */
package com.lidroid.xutils.view;

import android.app.Activity;
import android.view.View;

/**
 * 在 View 或 Activity 中按 id 查找控件（org.xutils.view.ViewFinder 不是 public，InjectUtil 用这个）
 */
public class ViewFinder {

    private View view;

    private Activity activity;

    public ViewFinder(View view) {
        this.view = view;
    }

    public ViewFinder(Activity activity) {
        this.activity = activity;
    }

    public View findViewById(int id) {
        // Each instance has exactly one of view or activity set, and view is used whenever it is
        // present.
        return view == null ? activity.findViewById(id) : view.findViewById(id);
    }

    /**
     * parentId 大于 0 时在该父控件中查找，否则在整个 View / Activity 中查找
     */
    public View findViewById(int id, int parentId) {
        View parent = null;
        // If parentId is 0 or less, or no parent with that id is found, the search falls back to
        // the whole view or Activity.
        if (parentId > 0) {
            parent = findViewById(parentId);
        }
        return parent == null ? findViewById(id) : parent.findViewById(id);
    }
}
