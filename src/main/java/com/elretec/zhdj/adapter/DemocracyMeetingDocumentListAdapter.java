/*
 * Lists uploaded meeting documents in a RecyclerView, each row with a file icon, original file
 * name, size text and upload time. onBindViewHolder tags both the row and its delete text with the
 * document. The listeners created in MyViewHolder then report a row click through onClick and a
 * delete click through onDelete.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.DemocracyMeetingDocumentJson;
import com.elretec.zhdj_sjkg.R;

import core.adapter.ArrayWapperRecycleAdapter;
import core.view.SlidingDeleteMenu;
import core.windget.AutoLoadImageView;

import java.text.SimpleDateFormat;

public class DemocracyMeetingDocumentListAdapter extends
		ArrayWapperRecycleAdapter<DemocracyMeetingDocumentJson> {

	private SlidingDeleteMenu currentMenu;

	/**
	 * Upload times show the date plus hours and minutes.
	 */
	private SimpleDateFormat formateDate = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");

	/**
	 * One callback object serves both actions on a row.
	 */
	public interface OnClickListener{
		public void onClick(DemocracyMeetingDocumentJson item);
		public void onDelete(DemocracyMeetingDocumentJson item);
	}

	OnClickListener listener;

	public DemocracyMeetingDocumentListAdapter(Context context, OnClickListener listener) {
		super(context);

		this.listener = listener;
		
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,
			int position) {

		MyViewHolder holder = (MyViewHolder) viewHolder;
		DemocracyMeetingDocumentJson item = getItem(position);

		holder.itemView.setTag(item);
		holder.delete_tv.setTag(item);
		holder.uploadFileName.setText("" + item.originalFilename);


		// The icon is loaded by URL on each bind, so a reused row gets the new document's icon.
		holder.icon.load(item.iconUrl);



		holder.sizeStr.setText("" + item.sizeStr);



		// addTime is formatted without a null check, so every bound document needs one.
		holder.addTime_info.setText(formateDate.format(item.addTime));




	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup,
			int position) {

		// Inflated with the adapter's own context, using the parent only for layout params and not
		// attaching the row yet.
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.democracymeetingdocument_list_item, viewGroup, false);

		MyViewHolder viewHolder = new MyViewHolder(view);

		return viewHolder;

	}

	public class MyViewHolder extends RecyclerView.ViewHolder
	{

		TextView uploadFileName;
		TextView addTime_info;
		TextView delete_tv;
		TextView sizeStr;

		AutoLoadImageView icon;
		public MyViewHolder(View itemView) {

			super(itemView);

			// Views are looked up by id here rather than by annotation injection, once per holder.
			this.delete_tv = (TextView) itemView.findViewById(R.id.delete_tv);
			this.icon = (AutoLoadImageView) itemView.findViewById(R.id.icon);
			this.sizeStr = (TextView) itemView.findViewById(R.id.sizeStr);
			this.uploadFileName = (TextView) itemView.findViewById(R.id.uploadFileName);
			this.addTime_info = (TextView) itemView.findViewById(R.id.addTime_info);

			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					DemocracyMeetingDocumentJson item= (DemocracyMeetingDocumentJson) view.getTag();
					if (listener!=null){
						listener.onClick(item);
					}
				}
			});


			// Delete reads the tag set on delete_tv, so it reports the same document as the row.
			delete_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					DemocracyMeetingDocumentJson item= (DemocracyMeetingDocumentJson) view.getTag();
					if (listener!=null){
						listener.onDelete(item);
					}
				}
			});

		}
	}
	
	
}
