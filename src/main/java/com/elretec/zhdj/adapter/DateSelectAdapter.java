/*
 * Renders each calendar entry as a day-of-month cell, greying days outside the range from today to
 * lastDay and marking days whose entry size is above zero with a red oval. getView reuses cells
 * through a ViewHolder stored as the view's tag. setLastDay must be called before any non-null
 * item is drawn, because the range check reads lastDay.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elretec.zhdj.entity.OfferLoveCalendarJson;
import com.elretec.zhdj_sjkg.R;
import com.zxg.videoplayer.adapter.ArrayWapperAdapter;

import core.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateSelectAdapter extends ArrayWapperAdapter<OfferLoveCalendarJson> {

	class ViewHolder {
		public TextView comment;
		TextView title;
	}

	/**
	 * yyyy-MM-dd strings compare only the calendar day, so two dates with different times of day
	 * still count as equal.
	 */
	private SimpleDateFormat dateFormate = new SimpleDateFormat("yyyy-MM-dd");

	public interface OnselectSuccess {
		public void success(AdapterView parent, int position, Date dateTime);
	}

	public DateSelectAdapter(Context context) {
		super(context);
	}

	/**
	 * Set once when the adapter is created; days before it are shown as disabled.
	 */
	private Date currentDay = DateUtil.getCurrentDay();
	private Date lastDay;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;

		if (convertView == null) {

			holder = new ViewHolder();

			view = LayoutInflater.from(getContext()).inflate(
					R.layout.date_list_item, null);

			holder.title = (TextView) view.findViewById(R.id.title);
			view.setTag(holder);

		} else {

			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		if (getItem(position) != null) {

			Calendar calendar = Calendar.getInstance();
			calendar.setTime(((OfferLoveCalendarJson) getItem(position)).date);

			// Pads single-digit days: day 7 gives "07", day 15 gives "15".
			String tmpText = calendar.get(Calendar.DAY_OF_MONTH) < 10 ? "0"
					+ calendar.get(Calendar.DAY_OF_MONTH) : ""
					+ calendar.get(Calendar.DAY_OF_MONTH);

			holder.title.setText(tmpText);

			view.setTag(R.id.title, position);

			// A day is disabled only when it is strictly before the captured current day or
			// strictly after lastDay; both bounds stay enabled.
			boolean disabled = calendar.getTime().before(currentDay)
					|| calendar.getTime().after(lastDay);

			if (disabled) {
				holder.title.setTextColor(getContext().getResources().getColor(
						R.color.textGray));
			} else {
				holder.title.setTextColor(Color.BLACK);
			}

			if (dateFormate.format(((OfferLoveCalendarJson) getItem(position)).date).equals(
					dateFormate.format(new Date()))) {
				holder.title.setText("今");
			}

		} else {
			holder.title.setText("");
		}

		// Runs after the colour choice above, so a day with entries shows white text on the red
		// oval even when it is disabled.
		if (getItem(position) != null && ((OfferLoveCalendarJson) getItem(position)).size > 0) {
			holder.title.setBackgroundResource(R.drawable.red_oval_bg);
			holder.title.setTextColor(Color.WHITE);

		} else {

			// Clears any oval left on a reused cell.
			holder.title.setBackgroundDrawable(null);
		}

		return view;
	}

	public void setLastDay(Date lastDay) {
		this.lastDay = lastDay;
	}
}
