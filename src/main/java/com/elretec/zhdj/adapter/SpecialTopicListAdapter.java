/*
 * Shows special topics as image cards in a RecyclerView, each with a name and a logo loaded from
 * its URL. Binding stores the item in the row's tag. The click listener is set once in the holder
 * and reads that tag, so it reports the item now bound even after the holder is recycled.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.SpecialTopicList;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperRecycleAdapter;
import core.windget.AutoLoadImageView;

import java.text.SimpleDateFormat;

public class SpecialTopicListAdapter extends ArrayWapperRecycleAdapter<SpecialTopicList> {

    private OnListener listener;
    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");

    public SpecialTopicListAdapter(Context context,OnListener self) {
        super(context);
        listener = self;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SpecialTopicList data = getItem(position);
        holder.itemView.setTag(data);
        MyViewHolder selfHolder = (MyViewHolder) holder;
        // Appending "" turns a null name into the text null rather than passing null to setText.
        selfHolder.title.setText(data.name+"");
        selfHolder.photo.load(data.logoUrl);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.specialtopic_list_item, parent, false);
        MyViewHolder holder = new MyViewHolder(itemView);
        return holder;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        @ViewInject(R.id.photo)
        AutoLoadImageView photo;
        @ViewInject(R.id.title)
        TextView title;
        public MyViewHolder(View itemView) {
            super(itemView);
            // xUtils fills the @ViewInject fields from itemView, so photo and title are usable
            // only after this call.
            x.view().inject(this, itemView);
            photo.setRatio(0.6f);
            // mutate gives this title its own background drawable, so the alpha of 100 out of 255
            // (about 39% opacity) does not change other views sharing the same resource.
            title.getBackground().mutate().setAlpha(100);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SpecialTopicList data = (SpecialTopicList) view.getTag();
                    // A click on a row whose tag has not been set yet is ignored.
                    if (data!=null&&listener!=null){
                        listener.onClick(data);
                    }
                }
            });
        }
    }


    public interface OnListener{
        void onClick(SpecialTopicList data);
    }
}
