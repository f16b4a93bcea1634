/*
 * Draws menu entries as grid cells, each with an icon, a title and an optional count badge, using
 * an icon size and text size fixed per adapter instance. getView reuses views and on each call
 * rebinds the title, icon and badge. It also sets a color filter that grays out the icon of
 * disabled entries. The current entry is kept on the view under the layout id as tag key, separate
 * from the holder tag. That lets the click listener, set once in the holder, find whichever entry
 * the view shows and pass it to the OnClickListener.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeLinearLayout;

import com.elretec.zhdj.entity.GridMenu;
import com.elretec.zhdj_sjkg.R;

import core.adapter.ArrayWapperAdapter;

/**
 * 可以自定义图标大小和文字大小；使用setColorFilter方法处理图标颜色
 */
public class GridMenuAdapter extends ArrayWapperAdapter<GridMenu> {
    /**
     * These defaults hold only until the constructor overwrites them. imageSize goes straight into
     * the layout params, so it is in pixels, while textSize is applied in sp.
     */
    private int imageSize = 15;
    private int textSize = 14;
    private ColorMatrixColorFilter grayFilter;
    private ColorMatrixColorFilter filter;
    private OnClickListener listener;

    public GridMenuAdapter(Context context, int imageSize, int textSize, OnClickListener listener) {
        super(context);

        /**创建一个颜色矩阵**/
        ColorMatrix cm = new ColorMatrix();
        /**设置饱和度；饱和度为0时，为黑白色**/
        cm.setSaturation(0);
        /**将颜色矩阵作为颜色过滤器创建一个ColorMatrixColorFilter对象**/
        grayFilter = new ColorMatrixColorFilter(cm);

        // Saturation 1 leaves colors unchanged, so enabled icons look as drawn, and setting this
        // filter replaces the gray filter a recycled view may still carry.
        ColorMatrix cm1 = new ColorMatrix();
        cm1.setSaturation(1);
        filter = new ColorMatrixColorFilter(cm1);

        this.imageSize = imageSize;
        this.textSize = textSize;
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder holder;
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.grid_menu_item, null);
            holder = new MyViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }
        GridMenu item = getItem(position);
        convertView.setTag(R.layout.grid_menu_item, item);
        holder.title.setText(item.getTitle());
        holder.icon.setImageResource(item.getResId());
        // A count of zero or less hides the badge, so a reused view does not keep the previous
        // entry's badge.
        if (getItem(position).getMessageCount() > 0) {
            holder.badgeLinearLayout.showTextBadge("" + item.getMessageCount());
        } else {
            holder.badgeLinearLayout.hiddenBadge();
        }

        if (item.getEnable()) {
            holder.icon.setColorFilter(filter);
        } else {
            holder.icon.setColorFilter(grayFilter);
        }

        return convertView;
    }

    public class MyViewHolder {
        public ImageView icon;
        TextView title;
        public BGABadgeLinearLayout badgeLinearLayout;

        public MyViewHolder(View view) {
            icon = (ImageView) view.findViewById(com.umeng.cconfig.R.id.icon);
            ViewGroup.LayoutParams params = icon.getLayoutParams();
            params.height = imageSize;
            params.width = imageSize;
            icon.setLayoutParams(params);
            title = (TextView) view.findViewById(com.umeng.cconfig.R.id.title);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

            badgeLinearLayout = (BGABadgeLinearLayout) view.findViewById(R.id.badgeLinearLayout);

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // This reads the entry set in getView; a view clicked before it was bound has
                    // no entry and is ignored.
                    GridMenu item = (GridMenu) v.getTag(R.layout.grid_menu_item);
                    if (item != null && listener != null) {
                        listener.onClick(item);
                    }
                }
            });
        }
    }

    public interface OnClickListener {
        public void onClick(GridMenu item);
    }

}
