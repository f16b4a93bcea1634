/*
 * Shows the images of a meeting summary as RecyclerView rows, one AccessoryJson per row, using the
 * image_list_item layout. onBindViewHolder tags each row with its item and has the injected
 * ProgressLoadImageView load the item's image URL. The click handler attached in the MyViewHolder
 * constructor hands OnCalbackListener the tapped item together with the adapter's whole item list.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elretec.zhdj.entity.AccessoryJson;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperRecycleAdapter;
import core.windget.ProgressLoadImageView;

import java.text.SimpleDateFormat;
import java.util.List;

public class DemocracyMeetingSummaryImageListAdapter extends ArrayWapperRecycleAdapter<AccessoryJson> {

    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd " );
    OnCalbackListener onCalbackListener;

    public DemocracyMeetingSummaryImageListAdapter(Context context, OnCalbackListener onCalbackListener) {
        super(context);
        this.onCalbackListener = onCalbackListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MyViewHolder holder = (MyViewHolder) viewHolder;
        AccessoryJson t = getItem(position);
        // The click handler reads this tag to find which image was tapped.
        holder.itemView.setTag(t);
        // The URL comes from getImageUrl and goes straight to the view's load method. Loading and
        // its progress display are left to that widget.
        holder.image.load(t.getImageUrl());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.image_list_item, viewGroup, false);

        return new MyViewHolder(v);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.image)
        ProgressLoadImageView image;
        public MyViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AccessoryJson in = (AccessoryJson) v.getTag();
                    if (in!=null&&onCalbackListener!=null){
                        // Both the tapped item and the full backing list from getmObjects are
                        // passed, so the receiver knows the selection and everything around it.
                        onCalbackListener.onClick( in,getmObjects());
                    }
                }
            });
        }
    }


    public interface OnCalbackListener {
        public void onClick(AccessoryJson object, List<AccessoryJson> objects);
    }
}
