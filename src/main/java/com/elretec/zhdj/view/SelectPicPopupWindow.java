/*
 * Builds a bottom popup that offers to hand navigation to whichever external map apps are
 * installed, plus a cancel button. Each app button is hidden when its package is not installed,
 * and when shown it launches that app with an intent URI built from the given coordinates. Tapping
 * above the popup's content area dismisses it.
 */
package com.elretec.zhdj.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.amap.api.maps2d.model.LatLng;
import com.elretec.zhdj_sjkg.R;

import core.util.CommonUtil;

import java.net.URISyntaxException;

public class SelectPicPopupWindow extends PopupWindow {

	private Button btn_baidu, btn_gd, btn_cancel;
	private View mMenuView;
	private String sName, dName;
	
	/**
	 * The start and end coordinates and the destination name are captured by the click listeners
	 * and read only when a button is pressed.
	 */
	public SelectPicPopupWindow(final Context context, final  LatLng start, final LatLng end, String sName,final String dName) {
		super(context);
		this.sName = sName;
		this.dName = dName;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.alert_dialog, null);
		btn_baidu = (Button) mMenuView.findViewById(R.id.btn_baidu);
		btn_gd = (Button) mMenuView.findViewById(R.id.btn_gd);
		// Buttons are hidden by package name, so an app that is not installed is never offered.
		if(!CommonUtil.isInstallSoft(context, "com.baidu.BaiduMap")) {
			btn_baidu.setVisibility(View.GONE);
		}
		if(!CommonUtil.isInstallSoft(context, "com.autonavi.minimap")) {
			btn_gd.setVisibility(View.GONE);
		}
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		btn_baidu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
	                // Builds an intent from a URI string that carries the origin and destination
	                // as latitude,longitude pairs and driving mode; a malformed URI is only
	                // printed and nothing is launched.
	                Intent intent = Intent.getIntent("intent://map/direction?" //路径规划
	                        + "origin=latlng:"
	                        + start.latitude+","   //我的位置坐标
	                        + start.longitude+"|name:我的位置"   //我的位置名字
	                        + "&destination=latlng:"
	                        + end.latitude+","+end.longitude+"|name:我的位置"+ //终点信息
	                        "&mode=driving&" + //导航路线方式
	                        "src=yourCompanyName|yourAppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
	                context.startActivity(intent); //启动调用
	            } catch (URISyntaxException e) {
	                e.printStackTrace();
	            }
			}
		});
		btn_gd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
	                // Passes only the destination latitude, longitude and name, so the launched
	                // app plans from its own current position.
	                Intent intent = Intent.getIntent("androidamap://viewMap?sourceApplication=新动力&" 
	                											+ "&lat="+end.latitude+"&lon="+end.longitude
	                											+"&poiname="+dName+"&dev=0&m=0&t=1&pkg=com.dzuo.zhdj_sjkg");
	                context.startActivity(intent); //启动调用
	            } catch (URISyntaxException e) {
	                e.printStackTrace();
	            }
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(mMenuView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable lets the popup take touches and back presses, so it can be dismissed.
		setFocusable(true);
		setAnimationStyle(com.zxg.common.R.style.AnimBottom);
		// A semi-transparent black background fills the area around the content; the popup's size
		// rules above make it full width and as tall as its content.
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// The top of the content layout marks the boundary; for example, with a top of 600
				// px, lifting a finger at y = 300 dismisses the popup, while y = 700 does not.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every touch on the popup's root view, so no touch passes
				// through to views behind it.
				return true;
			}
		});

	}

}
