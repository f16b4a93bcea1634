/*
 * Displays a read-only list of party meetings the user joined, each row showing a title and the
 * date it was added. Rows are inflated and bound in the usual RecyclerView way. No click handling
 * or listener is involved.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.PartyMeetingLsitJson;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperRecycleAdapter;

import java.text.SimpleDateFormat;

public class MyJoinPartyMeetingListAdapter extends ArrayWapperRecycleAdapter<PartyMeetingLsitJson> {
    /**
     * The output ends with a space after the day, for example "yyyy/MM/dd " leaves a trailing
     * blank.
     */
    private SimpleDateFormat formateDate=new SimpleDateFormat("yyyy/MM/dd ");

    public MyJoinPartyMeetingListAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        MyViewHolder holder= (MyViewHolder) holder1;
        PartyMeetingLsitJson list = getItem(position);
        holder.itemView.setTag(list);
        holder.title.setText(list.title + "");
        // A null addTime yields empty text, which also clears any date left over from the row's
        // previous item.
        if(list.addTime !=null){
            holder.pubTime.setText(""+ formateDate.format(list.addTime));
        }else{
            holder.pubTime.setText("");
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int j) {
        View root= LayoutInflater.from(parent.getContext()).inflate(R.layout.my_join_partymeeting_list_item,parent,false);
        MyViewHolder holder=new MyViewHolder(root);


        return holder;
    }

    /**
     * The holder is static because it uses no adapter state, only its two injected views.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder{

        @ViewInject(R.id.title)
        TextView title;
        @ViewInject(R.id.pubTime)
        TextView pubTime;

        public MyViewHolder(View itemView) {
            super(itemView);

            // Looks up title and pubTime by id inside itemView through xUtils.
            x.view().inject(this,itemView);
        }

    }
}
