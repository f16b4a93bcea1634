/*
 * Binds menu entries into list rows with an icon, a title and a count badge, as the grid menu
 * adapter does, but without click handling and with a title color fixed per instance. getView
 * looks up the child views once per inflated row and keeps them in a plain ViewHolder tag. On
 * every call it resets the title, its color, the icon, the badge and the icon's color filter.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeLinearLayout;

import com.elretec.zhdj.entity.GridMenu;
import com.elretec.zhdj_sjkg.R;

import core.adapter.ArrayWapperAdapter;

/**
 * 可以自定义标题颜色；使用setColorFilter方法处理图标颜色
 */
public class GridMenuListAdapter extends ArrayWapperAdapter<GridMenu> {
    /**
     * Black applies when the one-argument constructor is used; the two-argument constructor
     * replaces it.
     */
    private int textColor = Color.BLACK;
    private ColorMatrixColorFilter grayFilter;
    private ColorMatrixColorFilter filter;

    public GridMenuListAdapter(Context context) {
        super(context);

        // Saturation 0 renders disabled icons in gray, while saturation 1 in the second filter
        // leaves colors as drawn.
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        grayFilter = new ColorMatrixColorFilter(cm);

        ColorMatrix cm1 = new ColorMatrix();
        cm1.setSaturation(1);
        filter = new ColorMatrixColorFilter(cm1);
    }

    public GridMenuListAdapter(Context context, int textColor) {
        super(context);

        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        grayFilter = new ColorMatrixColorFilter(cm);

        ColorMatrix cm1 = new ColorMatrix();
        cm1.setSaturation(1);
        filter = new ColorMatrixColorFilter(cm1);

        this.textColor = textColor;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = getInflater().inflate(R.layout.grid_menu_list_item, null);
            holder.icon = (ImageView) convertView.findViewById(com.umeng.cconfig.R.id.icon);
            holder.title = (TextView) convertView.findViewById(com.umeng.cconfig.R.id.title);
            holder.badgeLinearLayout = (BGABadgeLinearLayout) convertView.findViewById(R.id.badgeLinearLayout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(getItem(position).getTitle());
        holder.title.setTextColor(textColor);
        holder.icon.setImageResource(getItem(position).getResId());

        // Counts of zero or less hide the badge so a reused row loses the previous entry's badge.
        if (getItem(position).getMessageCount() > 0) {
            holder.badgeLinearLayout.showTextBadge("" + getItem(position).getMessageCount());
        } else {
            holder.badgeLinearLayout.hiddenBadge();
        }
        // One of the two filters is set on every bind, replacing whichever the recycled view had
        // before.
        if (getItem(position).getEnable()) {
            holder.icon.setColorFilter(filter);
        } else {
            holder.icon.setColorFilter(grayFilter);
        }
        return convertView;
    }

    public class ViewHolder {
        public ImageView icon;
        TextView title;
        public BGABadgeLinearLayout badgeLinearLayout;
    }

}
