/*
 * Renders home-page grid menu entries with an icon, a title, an unread-count badge and a coloured
 * or greyed look, and passes taps to a listener. Two colour filters are built once in the
 * constructor and reused for every row. getView recycles rows through the holder stored in the
 * plain tag, while the bound GridMenu goes into a second tag keyed by R.layout.index_menu_item, so
 * the two never overwrite each other. The click listener set up in MyViewHolder reads that keyed
 * tag.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeLinearLayout;

import com.elretec.zhdj.entity.GridMenu;
import com.elretec.zhdj_sjkg.R;

import core.adapter.ArrayWapperAdapter;
import core.windget.AutoLoadImageView;

/**
 * <b>功能描述：</b>首页菜单适配器<br />
 */
public class IndexMenuAdapter extends ArrayWapperAdapter<GridMenu> {

    private OnClickListener listener;
    private ColorMatrixColorFilter grayFilter;
    private ColorMatrixColorFilter filter;

    public IndexMenuAdapter(Context context, OnClickListener listener) {
        super(context);
        //初始化灰色滤镜，可预先初始化 要不后面会频繁创建 影响性能
        ColorMatrix cm = new ColorMatrix();
        // Saturation 0 removes all colour, which gives the grayscale look used for disabled
        // entries.
        cm.setSaturation(0);
        grayFilter = new ColorMatrixColorFilter(cm);

        //初始化普通滤镜，可预先初始化 要不后面会频繁创建 影响性能
        ColorMatrix cm1 = new ColorMatrix();
        // Saturation 1 leaves colours unchanged; setting it explicitly replaces a grey filter left
        // on a recycled icon.
        cm1.setSaturation(1);
        filter = new ColorMatrixColorFilter(cm1);

        this.listener = listener;
    }


    @Override
    public View getView(int postion, View convertView, ViewGroup parent) {
        MyViewHolder viewHolder = null;

        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.index_menu_item, null);
            viewHolder = new MyViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MyViewHolder) convertView.getTag();
        }

        GridMenu menu = getItem(postion);
        // A keyed tag keeps the menu separate from the holder stored in the plain tag, and the
        // click listener reads the menu back by this same key.
        convertView.setTag(R.layout.index_menu_item, menu);

        viewHolder.title.setText(menu.getTitle());

        viewHolder.icon.load(menu.getResId());
        // A count of 3 shows the badge text 3, and any count of 0 or less hides the badge. Hiding
        // it is needed because a recycled row may still show the badge of its previous item.
        if (getItem(postion).getMessageCount() > 0) {
            viewHolder.badgeLinearLayout.showTextBadge("" + menu.getMessageCount());
        } else {
            viewHolder.badgeLinearLayout.hiddenBadge();
        }

        // Both branches set a filter, so a recycled icon never keeps the enabled or disabled look
        // of the row it showed before.
        if (menu.getEnable()) {
            viewHolder.icon.setColorFilter(filter);
        } else {
            viewHolder.icon.setColorFilter(grayFilter);
        }


        return convertView;
    }

    public class MyViewHolder {

        AutoLoadImageView icon;

        TextView title;
        public BGABadgeLinearLayout badgeLinearLayout;

        public MyViewHolder(View view) {

            icon = (AutoLoadImageView) view.findViewById(R.id.icon);

            title = (TextView) view.findViewById(R.id.title);



            badgeLinearLayout = (BGABadgeLinearLayout)view.findViewById(R.id.badgeLinearLayout);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GridMenu menu = (GridMenu) v.getTag(R.layout.index_menu_item);

                    // The menu is null only if the row is tapped before any bind, and a null
                    // listener makes taps do nothing.
                    if (menu != null && listener != null) {

                        listener.onClick(menu);

                    }

                }
            });
        }


    }

    public interface OnClickListener {
        void onClick(GridMenu menu);
    }

}
