/*
 * Wraps a grid of menu entries in a linear layout: the constructor fixes the column count, icon
 * size, text size and click handler, and setData swaps in a new set of entries.
 */
package com.elretec.zhdj.view;

import android.content.Context;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.elretec.zhdj.adapter.GridMenuAdapter;
import com.elretec.zhdj.entity.GridMenu;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import java.util.List;

public class MenuItemView extends LinearLayout {
    @ViewInject(R.id.menu)
    GridView menu;

    GridMenuAdapter.OnClickListener onClickListener;
    private GridMenuAdapter adapter;

    public MenuItemView(Context context, int spanCount, int imgWidthHeight, int textSize, GridMenuAdapter.OnClickListener onClickListener) {
        super(context);
        this.onClickListener = onClickListener;
        inflate(context, R.layout.menu_itemview_layout, this);
        x.view().inject(this);
        // Keeps the grid itself from taking focus; item taps go through the listener handed to
        // GridMenuAdapter.
        menu.setFocusable(false);
        adapter = new GridMenuAdapter(context, imgWidthHeight, textSize, onClickListener);
        menu.setAdapter(adapter);
        menu.setNumColumns(spanCount);
    }

    public void setData(List<GridMenu> datas) {
        // Clearing the adapter's backing list before addAll makes the grid show only the given
        // entries.
        adapter.getmObjects().clear();
        adapter.addAll(datas);
    }
}
