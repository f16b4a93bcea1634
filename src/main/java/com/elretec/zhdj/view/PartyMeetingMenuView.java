/*
 * A single menu cell with an icon, a title and a badge. intView sets the text and icon resource,
 * setTextColor recolors the title, and setData shows or hides the badge.
 */
package com.elretec.zhdj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeLinearLayout;

import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.util.CommonUtil;

public class PartyMeetingMenuView extends LinearLayout {

	@ViewInject(R.id.icon)
	private ImageView icon;
	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.badgeLinearLayout)
	private BGABadgeLinearLayout badgeLinearLayout;

	public PartyMeetingMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.grid_menu_item, this);
		x.view().inject(this);
	}

	public void intView(String text, int res) {
		title.setText(text);
		icon.setImageResource(res);
	}

	public void setTextColor(int textColor) {
		title.setTextColor(textColor);
	}

	public void setData(String itemName) {
			// When CommonUtil.isNullOrEmpty reports the string as null or empty, the badge is
			// hidden. Any other value becomes the badge text, so "3" shows a badge reading 3.
			if(CommonUtil.isNullOrEmpty(itemName)){
                badgeLinearLayout.hiddenBadge();
			}else{
				badgeLinearLayout.showTextBadge(""+itemName);
			}
	}

}
