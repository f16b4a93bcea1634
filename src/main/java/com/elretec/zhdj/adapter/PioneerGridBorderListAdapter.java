/*
 * Binds EXPPioneerList items to RecyclerView rows inflated from the grid-border item layout, each
 * showing a round logo, a name and a follow button. onCreateViewHolder builds a MyViewHolder3,
 * onBindViewHolder passes it the item at that position, and setData tags the row and button with
 * that item so the two click handlers can hand it to the OnClickListener given at construction.
 * Logos load through the ImageLoader singleton with one options object built in the constructor.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.EXPPioneerList;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import core.adapter.ArrayWapperRecycleAdapter;
import core.view.CircleImageView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class PioneerGridBorderListAdapter extends ArrayWapperRecycleAdapter<EXPPioneerList> {
    private List<EXPPioneerList> header = new ArrayList<EXPPioneerList>();

    public static SimpleDateFormat formateDate = new SimpleDateFormat("MM-dd  HH:mm");
    DecimalFormat df = new DecimalFormat("#.00");
    private final DisplayImageOptions options;
    OnClickListener listener;

    public PioneerGridBorderListAdapter(Context context, OnClickListener listener) {
        super(context);
        this.listener = listener;

        // Built once and reused for every row: the app icon shows while loading, and results are
        // cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.app_icon)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    /**
     * If loading completes with no bitmap, the app icon is put back so the row never stays blank.
     */
    public void setPhoto(String phonoUrl, final CircleImageView photoUrl) {
        ImageLoader.getInstance().displayImage(phonoUrl, photoUrl, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage) {
                if (loadedImage == null) {
                    photoUrl.setImageResource(R.drawable.app_icon);
                }
            }
        });
    }

    /**
     * The cast holds because onCreateViewHolder creates only MyViewHolder3, whatever the viewType.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((MyViewHolder3) holder).setData(getItem(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.pioneer_grid_border_list_item, parent, false);
        return new MyViewHolder3(view);
    }

    public class MyViewHolder3 extends RecyclerView.ViewHolder {

        public MyViewHolder3(View view) {
            super(view);
            // Injection must run before btn_att is used below, or btn_att would still be null.
            x.view().inject(this, view);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item comes from the tag that setData set, so a recycled row reports the
                    // item it currently shows; before the first bind the tag is null and the click
                    // is ignored.
                    EXPPioneerList item = (EXPPioneerList) view.getTag();
                    if (item != null && listener != null) {
                        listener.onClick(item);
                    }
                }
            });

            // Tapping the button calls only toogleAttention; the adapter never flips collected
            // itself, so the button changes only when setData runs again.
            btn_att.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EXPPioneerList item = (EXPPioneerList) view.getTag();
                    if (item != null && listener != null) {
                        listener.toogleAttention(item);
                    }
                }
            });
        }

        @ViewInject(R.id.photoUrl)
        CircleImageView photoUrl;
        @ViewInject(R.id.name)
        TextView name;
        @ViewInject(R.id.btn_att)
        TextView btn_att;


        public void setData(EXPPioneerList infomation) {
            // Both views are tagged because each click handler reads the tag of its own view.
            itemView.setTag(infomation);
            btn_att.setTag(infomation);
            // The empty-string concatenation prints a null name as the text "null" instead of
            // failing.
            name.setText("" + infomation.name);

            // Both branches set color, selection and label, so a recycled row never keeps the
            // previous item's state; true gives red, selected and the followed label.
            if (infomation.collected) {
                btn_att.setTextColor(Color.RED);
                btn_att.setSelected(true);
                btn_att.setText("已关注");
            } else {
                btn_att.setTextColor(Color.WHITE);
                btn_att.setSelected(false);
                btn_att.setText("关注");
            }

            setPhoto(infomation.logo, photoUrl);
        }
    }

    /**
     * Receives row taps through onClick and follow-button taps through toogleAttention, each with
     * the bound item.
     */
    public interface OnClickListener {
        public void onClick(EXPPioneerList item);

        public void toogleAttention(EXPPioneerList item);
    }
}
