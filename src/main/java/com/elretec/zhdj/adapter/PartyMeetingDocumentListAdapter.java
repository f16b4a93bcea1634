/*
 * Adapts EXPPartyMeetingDocument records into file rows that show the original file name, an icon
 * loaded from iconUrl, a size string, and the add time in year-month-day hour:minute form.
 * onBindViewHolder puts the item as a tag on both the row and its delete text. The holder's two
 * click handlers pass that item to OnClickListener.onClick or to onDelete.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.EXPPartyMeetingDocument;
import com.elretec.zhdj_sjkg.R;

import core.adapter.ArrayWapperRecycleAdapter;
import core.view.SlidingDeleteMenu;
import core.windget.AutoLoadImageView;

import java.text.SimpleDateFormat;

public class PartyMeetingDocumentListAdapter extends ArrayWapperRecycleAdapter<EXPPartyMeetingDocument> {
    OnClickListener listener;
    private SlidingDeleteMenu currentMenu;
    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * onClick fires on a tap anywhere in the row except the delete text, which fires onDelete.
     */
    public interface OnClickListener {
        void onClick(EXPPartyMeetingDocument item);
        void onDelete(EXPPartyMeetingDocument item);
    }

    public PartyMeetingDocumentListAdapter(Context context,OnClickListener listener) {
        super(context);
        this.listener=listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        MyViewHolder holder = (MyViewHolder) vh;
        EXPPartyMeetingDocument item = getItem(position);
        holder.itemView.setTag(item);
        // The delete text needs its own tag because its click handler reads the tag from the
        // tapped view, not from the row.
        holder.delete_tv.setTag(item);
        holder.uploadFileName.setText(item.originalFilename+"");
        holder.icon.load(item.iconUrl);
        holder.sizeStr.setText(item.sizeStr+"");
        holder.addTime_info.setText(formateDate.format(item.addTime));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.partymeeting_document_list_item, viewGroup, false);
        return new MyViewHolder(view);
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView addTime_info;
        TextView uploadFileName;
        AutoLoadImageView icon;
        TextView sizeStr;

        TextView delete_tv;

        /**
         * Views are found with findViewById rather than by xUtils injection, and each lookup
         * returns null if partymeeting_document_list_item lacks that id.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            delete_tv=(TextView)itemView.findViewById(R.id.delete_tv);
            icon=(AutoLoadImageView)itemView.findViewById(R.id.icon);
            sizeStr=(TextView)itemView.findViewById(R.id.sizeStr);
            uploadFileName=(TextView)itemView.findViewById(R.id.uploadFileName);
            addTime_info=(TextView)itemView.findViewById(R.id.addTime_info);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EXPPartyMeetingDocument tag = (EXPPartyMeetingDocument) v.getTag();
                    // Only the listener is checked; the tag is passed on as read, and it is the
                    // bound item once onBindViewHolder has run.
                    if(listener!=null){
                        listener.onClick(tag);
                    }
                }
            });
            delete_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EXPPartyMeetingDocument tag =(EXPPartyMeetingDocument) v.getTag();
                    if(listener!=null){
                        listener.onDelete(tag);
                    }
                }
            });
        }
    }
}
