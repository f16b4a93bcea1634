/*
 * Shows one RecyclerView row per child organisation, with its name and a "累计开展%s次" line filled
 * from its meeting count. Rows are inflated in onCreateViewHolder and filled in onBindViewHolder.
 * Each bind stores the item as the row view's tag. The click handler is installed once per holder
 * and reads that tag back, so a click reports whichever item the recycled row currently shows to
 * the OnCallbackListener given to the constructor.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.MeetingStatisticsChildOrgList;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperRecycleAdapter;

import java.text.SimpleDateFormat;
import java.util.List;

public class MeetingStatisticsChildOrgListAdapter extends ArrayWapperRecycleAdapter<MeetingStatisticsChildOrgList> {
    private SimpleDateFormat formateDate=new SimpleDateFormat("yyyy/MM/dd HH:mm");
    private OnCallbackListener listener;
    private List<MeetingStatisticsChildOrgList> header;

    /**
     * The listener may be null; clicks are then ignored by the check in the holder's click
     * handler.
     */
    public MeetingStatisticsChildOrgListAdapter(Context context,OnCallbackListener listener) {
        super(context);
        this.listener=listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        MyViewHolder holder= (MyViewHolder) holder1;
        MeetingStatisticsChildOrgList list = getItem(position);
        // The tag has to be refreshed on every bind because the holder's click listener is
        // attached only once and learns the current item solely from this tag.
        holder.itemView.setTag(list);
        // Appending "" turns a null orgName into the visible text "null" instead of passing null
        // to the view.
        holder.orgName.setText(list.orgName + "");
        // The count is converted to a string for %s, so a meetingCount of 5 renders as "累计开展5次"
        // and a null count as "累计开展null次".
        holder.des.setText(String.format("累计开展%s次",list.meetingCount+""));
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int j) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the layout params are resolved.
        View root= LayoutInflater.from(parent.getContext()).inflate(R.layout.meetingstatistics_childorglist_item,parent,false);
        MyViewHolder holder=new MyViewHolder(root);


        return holder;
    }



    public class MyViewHolder extends RecyclerView.ViewHolder{

        @ViewInject(R.id.orgName)
        TextView orgName;
        @ViewInject(R.id.des)
        TextView des;

        public MyViewHolder(View itemView) {
            super(itemView);

            // xUtils fills the @ViewInject fields by id from itemView, so this must run before any
            // of those fields are used.
            x.view().inject(this,itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MeetingStatisticsChildOrgList json = (MeetingStatisticsChildOrgList) v.getTag();
                    // A row clicked before it was ever bound has no tag, which this check skips.
                    if(json != null && listener !=null){
                        listener.onItemClick(json);
                    }
                }
            });
        }
    }

    public interface OnCallbackListener{
        void onItemClick(MeetingStatisticsChildOrgList data);
    }
}
