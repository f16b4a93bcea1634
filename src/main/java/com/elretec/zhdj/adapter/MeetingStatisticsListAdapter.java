/*
 * Lists meetings in a RecyclerView, one row per item, showing "[type]title", attendance as
 * joined/total with the start time, and the join rate. onBindViewHolder writes the item into the
 * row view's tag. The click handler, set once when the holder is created, reads that tag and
 * forwards the item to the constructor's OnCallbackListener. Because of this, recycled rows always
 * report the item they currently display.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.MeetingStatisticsList;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperRecycleAdapter;

import java.text.SimpleDateFormat;

public class MeetingStatisticsListAdapter extends ArrayWapperRecycleAdapter<MeetingStatisticsList> {
    private SimpleDateFormat formateDate=new SimpleDateFormat("yyyy/MM/dd HH:mm");
    private OnCallbackListener listener;

    public MeetingStatisticsListAdapter(Context context,OnCallbackListener listener) {
        super(context);
        // A null listener is allowed; the click handler checks it before calling.
        this.listener=listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        MyViewHolder holder= (MyViewHolder) holder1;
        MeetingStatisticsList list = getItem(position);
        // The tag is the only link between the once-installed click handler and the item now shown
        // in this recycled row.
        holder.itemView.setTag(list);
        // For meetingTypeName "A" and meetingTitle "B" this shows "[A]B"; null parts appear as
        // "null".
        holder.meetingTitle.setText("["+ list.meetingTypeName +"]"+list.meetingTitle + "");
        // %d requires joinUser and totalUser to be integral numbers, and String.format throws
        // IllegalFormatConversionException otherwise. With 8 and 10 the text starts "8/10人  " and
        // is followed by startTime as it stands.
        holder.des.setText(String.format("%d/%d人  %s",list.joinUser,list.totalUser,list.startTime));
        // The rate is shown exactly as stored, with no rounding or percent sign added here.
        holder.joinRate.setText(list.joinRate+"");
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int j) {
        View root= LayoutInflater.from(parent.getContext()).inflate(R.layout.meetingstatisticslist_item,parent,false);
        MyViewHolder holder=new MyViewHolder(root);


        return holder;
    }



    public class MyViewHolder extends RecyclerView.ViewHolder{

        @ViewInject(R.id.meetingTitle)
        TextView meetingTitle;
        @ViewInject(R.id.des)
        TextView des;
        @ViewInject(R.id.joinRate)
        TextView joinRate;

        public MyViewHolder(View itemView) {
            super(itemView);

            // Fills the three @ViewInject fields from itemView by id; they are null until this
            // runs.
            x.view().inject(this,itemView);

            //详情
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MeetingStatisticsList json = (MeetingStatisticsList) v.getTag();
                    // Skips rows that were never bound and therefore carry no tag, and skips a
                    // missing listener.
                    if(json != null && listener !=null){
                        listener.onItemClick(json);
                    }
                }
            });
        }
    }

    public interface OnCallbackListener{
        void onItemClick(MeetingStatisticsList data);
    }
}
