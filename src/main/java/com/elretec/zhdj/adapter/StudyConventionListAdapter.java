/*
 * Lists study items in a RecyclerView with title, creator, organisation name, class name, an
 * optional photo and a formatted add time. Each bind stores the item in the row's tag. The click
 * listener, set once per holder, reads it back and passes it to OnCallbackListener, so recycled
 * rows report the item now shown.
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

public class StudyConventionListAdapter extends ArrayWapperRecycleAdapter<StudyConventionListJosn> {

    private OnCallbackListener listener;
    /**
     * The pattern gives a four-digit year, then a two-digit month and day, separated by slashes
     * and followed by a trailing space that stays in the output.
     */
    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");

    public StudyConventionListAdapter(Context context,OnCallbackListener self) {
        super(context);
        listener = self;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder selfHolder = (MyViewHolder) holder;
        StudyConventionListJosn data = getItem(position);
        selfHolder.itemView.setTag(data);
        selfHolder.title.setText(data.title+"");
        selfHolder.creator.setText(data.creator+"");
        selfHolder.ogName.setText(data.ogName+"");
        selfHolder.className.setText(data.className+"");
        selfHolder.ogName.setText(data.ogName+"");
        // Rows without a photo remove the image view from layout. It is made visible again on bind
        // because a recycled row may have hidden it.
        if (CommonUtil.isNullOrEmpty(data.photo)){
            selfHolder.photo.setVisibility(View.GONE);
        }else {
            selfHolder.photo.setVisibility(View.VISIBLE);
            selfHolder.photo.load(data.photo);
        }
        // A missing add time clears the text explicitly, so a recycled row does not keep the
        // previous item's date.
        if (data.addTime!=null){
            selfHolder.pubTime.setText(""+formateDate.format(data.addTime));
        }else {
            selfHolder.pubTime.setText("");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.studyconvention_list_item, parent, false);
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
        public MyViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StudyConventionListJosn data = (StudyConventionListJosn) view.getTag();
                    // Clicks are ignored while the tag is still empty or no listener is set.
                    if (data!=null&&listener!=null){
                        listener.onItemClick(data);
                    }
                }
            });
        }
    }


    public interface OnCallbackListener{
        void onItemClick(StudyConventionListJosn data);
    }
}
