/*
 * Binds training entries to RecyclerView rows showing a title, start time, status label and logo
 * image. Each bind tags the row view with its entry. The click handler installed once in the
 * holder passes that entry to OnCallbackListener when both the entry and the listener are present.
 * onDataChange redraws only the row whose entry equals the one passed in.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.RotatingTrainingLsitJson;
import com.elretec.zhdj.tools.SpannableStringBuilderTools;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperRecycleAdapter;
import core.util.CommonUtil;
import core.windget.AutoLoadImageView;

import java.text.SimpleDateFormat;

public class RotatingTrainingListAdapter extends ArrayWapperRecycleAdapter<RotatingTrainingLsitJson>
{
	/**
	 * Four-digit year, two-digit month and day, then 24-hour hours and minutes.
	 */
	private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd HH:mm");
	private OnCallbackListener listener;
	public RotatingTrainingListAdapter(Context context, OnCallbackListener listener)
	{
		super(context);
		this.listener = listener;

	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
	{
		MyViewHolder holder = (MyViewHolder)viewHolder;
		final RotatingTrainingLsitJson data = getItem(position);
		holder.itemView.setTag(data);
		holder.title.setText(""+data.title);
		// A missing start time clears the text, so a reused row does not keep the previous entry's
		// time; otherwise the time follows a fixed label.
		if(data.startTime != null){
			holder.dateName.setText("时间:"+formateDate.format(data.startTime));
		}
		else {
			holder.dateName.setText("");
		}

		// The raw status goes through CommonUtil.null2Int before SpannableStringBuilderTools turns
		// the number into the displayed status text.
		holder.status.setText(SpannableStringBuilderTools.getRotatingTrainingStatus(CommonUtil.null2Int(data.status)));
		holder.photo.load(data.logoUrl);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
	{
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rotating_training_list_item, viewGroup, false);
		return new MyViewHolder(view);
	}

	public void onDataChange(RotatingTrainingLsitJson data) {
		// indexOf compares by equals; an entry not in the list gives -1 and nothing is refreshed.
		int i = getmObjects().indexOf( data);
		if(i >= 0){
			notifyItemChanged(i);
		}
	}


	public class MyViewHolder extends RecyclerView.ViewHolder
	{
		@ViewInject(R.id.title) TextView title;
		@ViewInject(R.id.status) TextView status;
		@ViewInject(R.id.dateName) TextView dateName;
		@ViewInject(R.id.photo) AutoLoadImageView photo;

		public MyViewHolder(View itemView)
		{
			super(itemView);
			x.view().inject(this, itemView);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RotatingTrainingLsitJson data = (RotatingTrainingLsitJson) v.getTag();
					if (data != null && listener != null) {
						listener.onItemClick(data);
					}
				}
			});
		}

	}
	public interface OnCallbackListener{
		public void onItemClick(RotatingTrainingLsitJson data);
	}
}
