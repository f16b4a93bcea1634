/*
 * Shows charity entries in a RecyclerView, each row with a title, creator, class name,
 * organisation name, optional photo and publish date. Rows are inflated in onCreateViewHolder and
 * filled in onBindViewHolder. onBindViewHolder tags the row with its entry, so the click listener
 * set up once in MyViewHolder can pass that entry to OnCallbackListener.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.DayCharityListJosn;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperRecycleAdapter;
import core.util.CommonUtil;
import core.windget.AutoLoadImageView;

import java.text.SimpleDateFormat;

public class DayCharityListAdapter extends ArrayWapperRecycleAdapter<DayCharityListJosn> {
	/**
	 * The pattern yyyy/MM/dd ends with a trailing space, which appears in the shown date.
	 */
	private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");
	private OnCallbackListener listener;

	public DayCharityListAdapter(Context context, OnCallbackListener listener) {
	  	super(context);
		this.listener = listener;
	}
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

		MyViewHolder myViewHolder = (MyViewHolder) viewHolder;
		DayCharityListJosn dayCharityListJosn  = getItem(i);

		myViewHolder.itemView.setTag(dayCharityListJosn);
		myViewHolder.title.setText(""+dayCharityListJosn.title);
		myViewHolder.creator.setText(""+dayCharityListJosn.creator);
		myViewHolder.className.setText(""+dayCharityListJosn.className);
		myViewHolder.ogName.setText(""+dayCharityListJosn.ogName);


	  // A null or empty photo hides the image entirely; visibility is set in both branches because
	  // rows are reused.
	  if(CommonUtil.isNullOrEmpty(dayCharityListJosn.photo)){
		myViewHolder.photo.setVisibility(View.GONE);
	  }else{
		myViewHolder.photo.setVisibility(View.VISIBLE);
		myViewHolder.photo.load(dayCharityListJosn.photo);
	  }

	  // A missing addTime clears the text, so a reused row does not keep the previous entry's
	  // date.
	  if(dayCharityListJosn.addTime != null){
		myViewHolder.pubTime.setText(""+formateDate.format(dayCharityListJosn.addTime));			
	  }else{
		myViewHolder.pubTime.setText("");
	  }

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.day_charity_list_item, viewGroup, false);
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
    @ViewInject(R.id.ogName)
    TextView ogName;
    @ViewInject(R.id.photo)
    AutoLoadImageView photo;

    public MyViewHolder(View itemView) {
      super(itemView);
      // Binds the annotated fields to views by id before the listener below is attached.
      x.view().inject(this,itemView);

      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          DayCharityListJosn dayCharityListJosn = (DayCharityListJosn) view.getTag();
          // Clicks on a row whose tag is still unset, or made when no listener was given, are
          // ignored.
          if (dayCharityListJosn != null && listener != null) {
            listener.onItemClick(dayCharityListJosn);
          }
        }

      });
    }
  }


  public static interface OnCallbackListener{
    public void  onItemClick(DayCharityListJosn charityListJosn);

  }




}
