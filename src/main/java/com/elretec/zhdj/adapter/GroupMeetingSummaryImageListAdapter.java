/*
 * Shows attachment images in a RecyclerView and reports taps together with the whole image set.
 * onBindViewHolder stores each AccessoryJson as the row tag and has the ProgressLoadImageView load
 * its getImageUrl. The click listener, attached once in MyViewHolder, reads the tag back and
 * passes it to OnCalbackListener along with the list from getmObjects, the adapter's backing list.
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

/**
 * <b>功能描述：</b>内容页面列表适配器<br />
 */
public class GroupMeetingSummaryImageListAdapter extends ArrayWapperRecycleAdapter<AccessoryJson> {

    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");
    OnCalbackListener onCalbackListener;


    public GroupMeetingSummaryImageListAdapter(Context context, OnCalbackListener onCalbackListener) {
        super(context);
        this.onCalbackListener = onCalbackListener;


    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final MyViewHolder myViewHolder = (MyViewHolder) holder;
        final AccessoryJson imageBean = getItem(position);

        // The click handler finds the tapped attachment only through this tag, so it must be set
        // on every bind for recycled rows to report the right image.
        myViewHolder.itemView.setTag(imageBean);

        //显示图片信息
        myViewHolder.image.load(imageBean.getImageUrl());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_list_item, parent, false);
        return new MyViewHolder(v);
    }

    public interface OnCalbackListener {
        void onClick(AccessoryJson article, List<AccessoryJson> articles);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.image)
        ProgressLoadImageView image;//图片


        public MyViewHolder(View itemView) {

            super(itemView);
            x.view().inject(this, itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AccessoryJson imageBean = (AccessoryJson) v.getTag();

                    // A tap before the first bind, or with a null listener, is ignored.
                    if (imageBean != null && onCalbackListener != null) {

                        // The receiver gets both the tapped item and every item the adapter
                        // currently holds, so it can tell where the image sits among the others.
                        onCalbackListener.onClick(imageBean, getmObjects());

                    }

                }
            });
        }
    }


}
