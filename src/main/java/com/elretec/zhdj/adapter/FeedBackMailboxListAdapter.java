/*
 * Shows feedback-mailbox entries in recycler rows, each with the entry's content, its add time and
 * a colored status label. onBindViewHolder stores each entry as the row tag. The click listener
 * created with the holder reads that tag back and passes the entry to the OnClickListener given to
 * the constructor. Status text and color come from parseStatus, which turns the raw status string
 * into a colored span.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.FeedBackMailboxJson;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.AppContext;
import core.adapter.ArrayWapperRecycleAdapter;

import java.text.SimpleDateFormat;

public class FeedBackMailboxListAdapter extends ArrayWapperRecycleAdapter<FeedBackMailboxJson> {
	private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");

	public FeedBackMailboxListAdapter(Context context, OnClickListener listener) {
		super(context);
		this.listener = listener;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		MyViewHolder viewHolder = (MyViewHolder) holder;
		FeedBackMailboxJson item = getItem(position);
		viewHolder.itemView.setTag(item);
		viewHolder.title.setText(""+item.content);
		// A missing add time clears the field so a recycled row does not keep the time of the
		// entry it showed before.
		if(item.addTime != null){
			viewHolder.pubTime.setText(""+item.addTime);
		}else{
			viewHolder.pubTime.setText("");
		}
		viewHolder.status_tv.setText(parseStatus(item.mailBoxStatus));
		
	}

	/**
	 * Only the two literal statuses in the switch produce text, each with its own color. Any other
	 * value yields an empty span in the default textTitleGray color. Because the switch is on a
	 * String, a null statusStr throws NullPointerException.
	 */
	public CharSequence parseStatus(String statusStr) {
		Resources resources = AppContext.getInstance().getResources();
		String status = "";
		int textcolor = resources.getColor(R.color.textTitleGray);
		switch (statusStr) {
		case "待回复":
			status = "待回复";
			textcolor = Color.parseColor("#99C7FB");
			break;
		case "已回复":
			status = "已回复";
			textcolor = resources.getColor(com.zxg.common.R.color.red);
			break;
		}
		SpannableStringBuilder builder = new SpannableStringBuilder(status);
		ForegroundColorSpan span = new ForegroundColorSpan(textcolor);
		// The span runs from 0 to the status length and so covers the whole text; for an unmatched
		// status that range is empty.
		builder.setSpan(span, 0, status.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		return builder;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feedbackmailbox_list_item, parent, false);
		return new MyViewHolder(view);
	}

	public class MyViewHolder extends RecyclerView.ViewHolder {
		@ViewInject(com.umeng.cconfig.R.id.title)
		TextView title;
		@ViewInject(R.id.pubTime)
		TextView pubTime;
		@ViewInject(R.id.status_tv)
		TextView status_tv;
		
		public MyViewHolder(View itemView) {
			super(itemView);
			x.view().inject(this, itemView);
			itemView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					FeedBackMailboxJson item = (FeedBackMailboxJson) v.getTag();
					if (item != null && listener != null) {
						listener.onClick(item);
					}
				}
			});
		}

	}
	OnClickListener listener;

	public interface OnClickListener {
		public void onClick(FeedBackMailboxJson job);
	}

}
