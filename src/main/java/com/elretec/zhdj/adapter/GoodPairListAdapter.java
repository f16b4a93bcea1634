/*
 * Shows paired organizations in recycler rows, each titled with the two organization names joined
 * by "&" and dated with its add time in the yyyy/MM/dd pattern. Binding sets the row tag to the
 * item, and the static holder only keeps the two views.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.GoodPairListJson;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperRecycleAdapter;

import java.text.SimpleDateFormat;

public class GoodPairListAdapter extends ArrayWapperRecycleAdapter<GoodPairListJson> {
	private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");

	public GoodPairListAdapter(Context context) {
		super(context);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		MyViewHolder viewHolder = (MyViewHolder) holder;
		GoodPairListJson item = getItem(position);
		viewHolder.itemView.setTag(item);
		// For a first name "A" and a second name "B" the title reads "A&B"; a null name appears as
		// the text "null".
		viewHolder.title.setText(item.firstOrganizationName+"&"+item.secondOrganizationName);
		// A null add time clears the field so a recycled row does not show an earlier item's date.
		if(item.addTime != null){
			viewHolder.pubTime.setText(""+formateDate.format(item.addTime));
		}else{
			viewHolder.pubTime.setText("");
		}
			
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.goodpair_list_item, parent, false);
		return new MyViewHolder(view);
	}

	public static class MyViewHolder extends RecyclerView.ViewHolder {
		@ViewInject(com.umeng.cconfig.R.id.title)
		TextView title;
		@ViewInject(R.id.pubTime)
		TextView pubTime;

		public MyViewHolder(View itemView) {
			super(itemView);
			x.view().inject(this, itemView);
		}

	}

}
