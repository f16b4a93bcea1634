/*
 * Binds the user's own list entries to RecyclerView rows that add an edit button to the title,
 * creator, class name, optional photo and date. Each bind stores the entry as the tag of both the
 * row and the edit button. The two handlers set once in the holder each read their own view's tag,
 * so a row click goes to onItemClick and a button click to onEditClick, each passed the tag as it
 * is.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elretec.zhdj.entity.ReunionListJosn;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperRecycleAdapter;
import core.util.CommonUtil;
import core.windget.AutoLoadImageView;

import java.text.SimpleDateFormat;

public class ReunionMyListAdapter extends ArrayWapperRecycleAdapter<ReunionListJosn>
{
	private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");
	private OnItemClickListener listener;
	public ReunionMyListAdapter(Context context, OnItemClickListener listener)
	{
		super(context);
		this.listener = listener;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
	{
		MyViewHolder holder = (MyViewHolder)viewHolder;
		final ReunionListJosn data = getItem(position);
		// Both tags must be refreshed on every bind, because each handler reads only the view it
		// is attached to.
		holder.itemView.setTag(data);
		holder.edit_btn.setTag(data);
		holder.title.setText(""+data.title);
		holder.creator.setText(data.creator);
		holder.className.setText(data.className);
		// Visibility is set in both branches because a reused holder may carry the state of the
		// previous entry.
		if(CommonUtil.isNullOrEmpty(data.photo)){
			holder.photo.setVisibility(View.GONE);
		}
		else {
			holder.photo.setVisibility(View.VISIBLE);
			holder.photo.load(data.photo);
		}
		// A missing date clears the text; otherwise the date is formatted with the yyyy/MM/dd
		// pattern plus a trailing space.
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
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.day_charity_my_list_item, viewGroup, false);
		return new MyViewHolder(view);
	}

	public class MyViewHolder extends RecyclerView.ViewHolder
	{
		@ViewInject(R.id.title) TextView title;
		@ViewInject(R.id.creator) TextView creator;
		@ViewInject(R.id.className) TextView className;
		@ViewInject(R.id.pubTime) TextView pubTime;
		@ViewInject(R.id.photo) AutoLoadImageView photo;
		@ViewInject(R.id.edit_btn) Button edit_btn;

		public MyViewHolder(View itemView)
		{
			super(itemView);
			x.view().inject(this, itemView);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ReunionListJosn data = (ReunionListJosn) v.getTag();
					if (listener != null) {
						listener.onItemClick(data);
					}
				}
			});
			edit_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ReunionListJosn data = (ReunionListJosn) v.getTag();
					if (listener != null) {
						listener.onEditClick(data);
					}
				}
			});
		}

	}
	public interface OnItemClickListener{
		public void onEditClick(ReunionListJosn data);
		public void onItemClick(ReunionListJosn data);
	}
}
