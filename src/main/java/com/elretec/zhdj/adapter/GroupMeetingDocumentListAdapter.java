/*
 * Lists meeting documents in recycler rows, each showing the file name, an icon, the size and the
 * upload time, with a delete label. Binding tags both the row and the delete label with the
 * document. The holder's two listeners read those tags to call onClick or onDelete on the listener
 * passed to the constructor. Times are formatted with the yyyy-MM-dd HH:mm pattern.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.GroupMeetingDocumentJson;
import com.elretec.zhdj_sjkg.R;

import core.adapter.ArrayWapperRecycleAdapter;
import core.view.SlidingDeleteMenu;
import core.windget.AutoLoadImageView;

import java.text.SimpleDateFormat;

public class GroupMeetingDocumentListAdapter extends ArrayWapperRecycleAdapter<GroupMeetingDocumentJson> {
	private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private SlidingDeleteMenu currentMenu;

	public GroupMeetingDocumentListAdapter(Context context, OnClickListener listener) {
		super(context);
		this.listener = listener;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		MyViewHolder viewHolder = (MyViewHolder) holder;
		GroupMeetingDocumentJson item = getItem(position);
		viewHolder.itemView.setTag(item);
		viewHolder.delete_tv.setTag(item);
		viewHolder.uploadFileName.setText("" + item.originalFilename);
		// The icon view receives the item's icon URL on every bind.
		viewHolder.icon.load(item.iconUrl);
		viewHolder.sizeStr.setText(""+item.sizeStr);
		viewHolder.addTime_info.setText(formateDate.format(item.addTime));

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflating with the parent but without attaching lets the row use the parent's layout
		// params while the recycler adds it itself.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.groupmeetingdocument_list_item, parent, false);
		return new MyViewHolder(view);
	}

	public class MyViewHolder extends RecyclerView.ViewHolder {

		AutoLoadImageView icon;
		TextView uploadFileName;
		TextView addTime_info;
		TextView sizeStr;
		TextView delete_tv;

		public MyViewHolder(View itemView) {
			super(itemView);
			// Child views are looked up once per holder rather than on each bind.
			delete_tv = (TextView) itemView.findViewById(R.id.delete_tv);
			icon = (AutoLoadImageView) itemView.findViewById(com.umeng.cconfig.R.id.icon);
			sizeStr = (TextView) itemView.findViewById(R.id.sizeStr);
			uploadFileName = (TextView) itemView.findViewById(R.id.uploadFileName);
			addTime_info = (TextView) itemView.findViewById(R.id.addTime_info);

			itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					GroupMeetingDocumentJson item = (GroupMeetingDocumentJson) v.getTag();
					// Only the listener is null-checked; the item passed on is whatever the last
					// bind stored as the tag.
					if (listener != null) {
						listener.onClick(item);
					}
				}
			});

			delete_tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					GroupMeetingDocumentJson item = (GroupMeetingDocumentJson) v.getTag();
					if (listener != null) {
						listener.onDelete(item);
					}
				}
			});
		}

	}

	/**
	 * Set by the constructor and read by both click listeners in MyViewHolder.
	 */
	OnClickListener listener;

	public interface OnClickListener {
		public void onClick(GroupMeetingDocumentJson job);

		public void onDelete(GroupMeetingDocumentJson job);
	}

}
