/*
 * Binds organization entries into recycler rows, each showing the entry's name and a fixed "查看"
 * action label. Every bind stores the entry as a tag on both the row view and the action label.
 * The holder's two click listeners read those tags back and pick a callback on the
 * OnSelectListener given to the constructor: a tap on the row calls onItemClick, and a tap on the
 * label calls onSelected. The listeners only see what the most recent bind stored, so each rebind
 * decides which entry a later click reports.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.OrganizationListJson;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperRecycleAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ExhibitionOrganizationListAdapter extends ArrayWapperRecycleAdapter<OrganizationListJson> {
	private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");
	private OnSelectListener listener;
	private String choseTitle;
	private ArrayList<OrganizationListJson> header;

	public ExhibitionOrganizationListAdapter(Context context, OnSelectListener listener, String choseTitle) {
		super(context);
		this.listener = listener;
		this.choseTitle = choseTitle;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The tag is overwritten on every bind, so a recycled row reports the entry it currently
		// shows, not the one it showed before.
		holder.itemView.setTag(getItem(position));
		MyViewHolder viewHolder = (MyViewHolder) holder;
		OrganizationListJson item = getItem(position);
		viewHolder.selected_tv.setTag(item);
		viewHolder.selected_tv.setText("查看");
		// Prefixing an empty string turns a null name into the text "null" instead of passing null
		// to setText.
		viewHolder.title.setText(""+getItem(position).name);
		boolean isLastLevel = getItem(position).isLast;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.exhibition_organization_list_item, parent, false);
		return new MyViewHolder(view);
	}

	public class MyViewHolder extends RecyclerView.ViewHolder {
		@ViewInject(com.umeng.cconfig.R.id.title)
		TextView title;

		@ViewInject(R.id.selected_tv)
		TextView selected_tv;

		@ViewInject(R.id.arrow_r)
		View arrow_r;

		public MyViewHolder(View itemView) {
			super(itemView);
			x.view().inject(this, itemView);
			itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					OrganizationListJson item = (OrganizationListJson) v.getTag();
					// A row tapped before it was ever bound has no tag, and the constructor
					// accepts any listener, so both are checked before calling out.
					if (item != null && listener != null) {
						listener.onItemClick(item);
					}
				}
			});
			selected_tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					OrganizationListJson item = (OrganizationListJson) v.getTag();
					if (item != null && listener != null) {
						listener.onSelected(item);
					}
				}
			});
		}

	}

	public interface OnSelectListener {

		public void onSelected(OrganizationListJson organization);

		public void onItemClick(OrganizationListJson organization);

	}

}
