/*
 * Lists study items in a RecyclerView like the plain list, but with edit and delete controls on
 * each row. Binding writes the same item into three tags, on the row, edit_lay and delete_lay.
 * Each of the three click listeners set once in the holder reads the item from the view that was
 * clicked. The item then goes to onItemClick, onEditClick or onDelete, so one OnItemClickListener
 * handles opening, editing and deleting.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.StudyConventionListJosn;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperRecycleAdapter;
import core.util.CommonUtil;
import core.windget.AutoLoadImageView;

import java.text.SimpleDateFormat;

public class StudyConventionMyListAdapter extends ArrayWapperRecycleAdapter<StudyConventionListJosn> {

    private OnItemClickListener listener;
    /**
     * The pattern gives a four-digit year, then a two-digit month and day, separated by slashes
     * and followed by a trailing space.
     */
    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");

    public StudyConventionMyListAdapter(Context context,OnItemClickListener self) {
        super(context);
        listener = self;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder selfHolder = (MyViewHolder) holder;
        StudyConventionListJosn data = getItem(position);
        selfHolder.itemView.setTag(data);
        // Tags are rewritten on every bind, so after recycling each button reports the item
        // currently shown.
        selfHolder.edit_lay.setTag(data);
        selfHolder.delete_lay.setTag(data);
        selfHolder.title.setText(data.title+"");
        selfHolder.creator.setText(data.creator+"");
        selfHolder.ogName.setText(data.ogName+"");
        selfHolder.className.setText(data.className+"");
        // Visibility is set in both branches because a recycled row may arrive with the photo
        // hidden.
        if (CommonUtil.isNullOrEmpty(data.photo)){
            selfHolder.photo.setVisibility(View.GONE);
        }else {
            selfHolder.photo.setVisibility(View.VISIBLE);
            selfHolder.photo.load(data.photo);
        }
        // Clearing the time when it is null keeps a recycled row from showing the previous item's
        // time.
        if (data.addTime!=null){
            selfHolder.pubTime.setText(""+formateDate.format(data.addTime));
        }else {
            selfHolder.pubTime.setText("");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.studyconvention_my_list_item, parent, false);
        MyViewHolder holder = new MyViewHolder(itemView);
        return holder;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        @ViewInject(R.id.photo)
        AutoLoadImageView photo;
        @ViewInject(R.id.title)
        TextView title;
        @ViewInject(R.id.className)
        TextView className;
        @ViewInject(R.id.pubTime)
        TextView pubTime;
        @ViewInject(R.id.creator)
        TextView creator;
        @ViewInject(R.id.ogName)
        TextView ogName;
        @ViewInject(R.id.edit_lay)
        View edit_lay;
        @ViewInject(R.id.delete_lay)
        View delete_lay;
        public MyViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StudyConventionListJosn data = (StudyConventionListJosn) view.getTag();
                    // Only the listener is checked here; the tagged item is passed on as read,
                    // which is null for a row not yet bound. The edit and delete handlers below
                    // behave the same way.
                    if (listener!=null){
                        listener.onItemClick(data);
                    }
                }
            });

            edit_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StudyConventionListJosn data = (StudyConventionListJosn) view.getTag();
                    if (listener!=null){
                        listener.onEditClick(data);
                    }
                }
            });

            delete_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StudyConventionListJosn data = (StudyConventionListJosn) view.getTag();
                    if (listener!=null){
                        listener.onDelete(data);
                    }
                }
            });
        }
    }


    /**
     * One callback covers all three row actions, and each method receives the item bound to the
     * row whose view was clicked.
     */
    public interface OnItemClickListener {
        void onItemClick(StudyConventionListJosn data);
        void onEditClick(StudyConventionListJosn data);
        void onDelete(StudyConventionListJosn data);
    }
}
