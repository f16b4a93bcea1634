/*
 * Lists the user's own charity entries in a RecyclerView, with a title, creator, class name,
 * optional photo, publish date and an edit button. onBindViewHolder tags both the row and its edit
 * button with the entry. The listeners created once in MyViewHolder read those tags and call
 * onItemClick or onEditClick on the single OnItemClickListener.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elretec.zhdj.entity.DayCharityListJosn;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperRecycleAdapter;
import core.util.CommonUtil;
import core.windget.AutoLoadImageView;

import java.text.SimpleDateFormat;

public class DayCharityMyListAdapter extends ArrayWapperRecycleAdapter<DayCharityListJosn> {
	private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");
	private OnItemClickListener listener;

	public DayCharityMyListAdapter(Context context, OnItemClickListener listener) {
	  	super(context);
		this.listener = listener;
	}
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

		MyViewHolder myViewHolder = (MyViewHolder) viewHolder;
		DayCharityListJosn dayCharityListJosn  = getItem(i);

		myViewHolder.itemView.setTag(dayCharityListJosn);
		// The edit button needs its own tag because its click handler reads the tag from the
		// button view, not from the row.
		myViewHolder.edit_btn.setTag(dayCharityListJosn);

		myViewHolder.title.setText(""+dayCharityListJosn.title);
		myViewHolder.creator.setText(""+dayCharityListJosn.creator);
		myViewHolder.className.setText(""+dayCharityListJosn.className);

	  // The photo is shown only when a non-empty path is present; both branches set visibility
	  // because rows are reused.
	  if(CommonUtil.isNullOrEmpty(dayCharityListJosn.photo)){
		myViewHolder.photo.setVisibility(View.GONE);
	  }else{
		myViewHolder.photo.setVisibility(View.VISIBLE);
		myViewHolder.photo.load(dayCharityListJosn.photo);
	  }

	  // A null addTime clears the date text instead of keeping a value from a reused row.
	  if(dayCharityListJosn.addTime != null){
		myViewHolder.pubTime.setText(""+formateDate.format(dayCharityListJosn.addTime));			
	  }else{
		myViewHolder.pubTime.setText("");
	  }

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		// Uses the row layout that has the edit button; attachToRoot false leaves adding the view
		// to the RecyclerView.
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.day_charity_my_list_item, viewGroup, false);
		MyViewHolder viewHolder = new MyViewHolder(view);
		return viewHolder;
	}


  public class MyViewHolder extends RecyclerView.ViewHolder{

    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.creator)
    TextView creator;
    @ViewInject(R.id.className)
    TextView className;
    @ViewInject(R.id.pubTime)
    TextView pubTime;
    @ViewInject(R.id.edit_btn)
    Button edit_btn;
    @ViewInject(R.id.photo)
    AutoLoadImageView photo;

    public MyViewHolder(View itemView) {
      super(itemView);
      x.view().inject(this,itemView);

      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          DayCharityListJosn dayCharityListJosn = (DayCharityListJosn) view.getTag();
          // Only the listener is checked; the entry passed on is whatever was tagged at bind time.
          if (listener != null) {
            listener.onItemClick(dayCharityListJosn);
          }
        }

      });

      // The button handles its own clicks, so they reach onEditClick rather than the row's
      // onItemClick.
      edit_btn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          DayCharityListJosn dayCharityListJosn = (DayCharityListJosn) view.getTag();
          if (listener != null) {
            listener.onEditClick(dayCharityListJosn);
          }
        }

      });
    }
  }


  public static interface OnItemClickListener{
    public void  onItemClick(DayCharityListJosn charityListJosn);
    public void  onEditClick(DayCharityListJosn charityListJosn);


  }




}
