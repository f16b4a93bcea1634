/*
 * Binds list entries to RecyclerView rows showing a title, creator, class name, organisation name,
 * optional photo and add date. Each bind stores the entry as the row view's tag. The click handler
 * installed once in the holder reads that tag and passes the entry to OnCallbackListener, skipping
 * nulls.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.ReunionListJosn;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperRecycleAdapter;
import core.util.CommonUtil;
import core.windget.AutoLoadImageView;

import java.text.SimpleDateFormat;

public class ReunionListAdapter extends ArrayWapperRecycleAdapter<ReunionListJosn>
{
	/**
	 * The pattern ends with a space, so formatted dates carry a trailing blank.
	 */
	private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");
	private OnCallbackListener listener;
	public ReunionListAdapter(Context context, OnCallbackListener listener)
	{
		super(context);
		this.listener = listener;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
	{
		MyViewHolder holder = (MyViewHolder)viewHolder;
		final ReunionListJosn data = getItem(position);
		holder.itemView.setTag(data);
		holder.title.setText(""+data.title);
		holder.creator.setText(""+data.creator);
		holder.className.setText(""+data.className);
		holder.ogName.setText(""+data.ogName);
		// Both branches set visibility explicitly because a reused holder may still be hidden or
		// showing from the previous entry.
		if(CommonUtil.isNullOrEmpty(data.photo)){
			holder.photo.setVisibility(View.GONE);
		}
		else {
			holder.photo.setVisibility(View.VISIBLE);
			holder.photo.load(data.photo);
		}

		// Without a date the text is cleared, so a recycled row does not keep the previous entry's
		// time.
		if(data.addTime != null){
			holder.pubTime.setText(""+formateDate.format(data.addTime));
		}
		else {
			holder.pubTime.setText("");
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
	{
		// Inflated into the parent with attachToRoot false, which RecyclerView requires because it
		// attaches rows itself.
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.day_charity_list_item, viewGroup, false);
		return new MyViewHolder(view);
	}

	public class MyViewHolder extends RecyclerView.ViewHolder
	{
		@ViewInject(R.id.title) TextView title;
		@ViewInject(R.id.creator) TextView creator;
		@ViewInject(R.id.className) TextView className;
		@ViewInject(R.id.ogName) TextView ogName;
		@ViewInject(R.id.pubTime) TextView pubTime;
		@ViewInject(R.id.photo) AutoLoadImageView photo;

		public MyViewHolder(View itemView)
		{
			super(itemView);
			x.view().inject(this, itemView);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ReunionListJosn data = (ReunionListJosn) v.getTag();
					if (data != null && listener != null) {
						listener.onItemClick(data);
					}
				}
			});
		}

	}
	public interface  OnCallbackListener{
		public void onItemClick(ReunionListJosn data);
	}
}
