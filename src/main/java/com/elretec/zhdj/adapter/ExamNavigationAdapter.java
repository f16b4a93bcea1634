/*
 * Drives an exam's question navigator, with one numbered circle per ExamQuestionsJson that turns
 * blue once the question has an answer. onCreateViewHolder inflates exam_navigation_item, and
 * onBindViewHolder hands the item to MyViewHolder3.setData. setData tags the row and picks the
 * background. Taps reach the OnClickListener through that tag. setPhoto is a separate helper that
 * loads a URL into a CircleImageView using the display options built in the constructor.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.table.ExamQuestionsJson;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import core.adapter.ArrayWapperRecycleAdapter;
import core.util.CommonUtil;
import core.view.CircleImageView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

/**
 * 考试题目导航
 */
public class ExamNavigationAdapter extends ArrayWapperRecycleAdapter<ExamQuestionsJson> {
    private final DisplayImageOptions options;
    DecimalFormat df = new DecimalFormat("#.00");

    public static SimpleDateFormat formateDate = new SimpleDateFormat("MM-dd  HH:mm");

    OnClickListener listener;

    public ExamNavigationAdapter(Context context ,OnClickListener listener) {
        super(context);
        this.listener = listener;
        // The options are built once per adapter. They show app_icon while loading, cache on disk
        // and in memory, respect EXIF orientation and display the bitmap without any effect.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.app_icon)
                .cacheOnDisk(true).cacheInMemory(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    /**
     * Loads the given URL asynchronously through the shared ImageLoader into the given
     * CircleImageView.
     */
    public void setPhoto(String photoURl, final CircleImageView photoUrl) {

        ImageLoader.getInstance().displayImage(photoURl, photoUrl, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {
                // A load that completes without a bitmap falls back to app_icon, so the view does
                // not stay empty.
                if (loadedImage == null) {
                    photoUrl.setImageResource(R.drawable.app_icon);
                }
            }
        });
    }

    /**
     * All binding work lives in MyViewHolder3.setData, so onBindViewHolder only casts the holder
     * and forwards the item.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ((MyViewHolder3)viewHolder).setData(getItem(i));
    }




    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v3 = LayoutInflater.from(getContext())
                .inflate(R.layout.exam_navigation_item, viewGroup, false);

        return new MyViewHolder3(v3);
    }

    /**
     * Non-static so its click handler can reach the adapter's listener.
     */
    public class MyViewHolder3 extends RecyclerView.ViewHolder {
        @ViewInject(R.id.number_tv)
        TextView number_tv;

        public MyViewHolder3(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);

            // The handler is set once per holder. It reads the question from the tag written by
            // setData and does nothing when the tag or listener is null.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExamQuestionsJson in = (ExamQuestionsJson) v.getTag();
                    if (in!=null&&listener!=null){
                        listener.onClick( in);
                    }
                }
            });
        }

        /**
         * Must run on every bind. It sets the tag the click handler relies on, and it sets both
         * the text and the background so a recycled circle never keeps the previous question's
         * state.
         */
        public void setData(ExamQuestionsJson in) {

            itemView.setTag(in);
            number_tv.setText(in.number+"");
            // Gray means CommonUtil.isNullOrEmpty reports no userAnswer and blue means an answer
            // is recorded. Both branches assign a drawable, so recycling cannot leave a stale
            // colour.
            if (CommonUtil.isNullOrEmpty(in.userAnswer)){
                number_tv.setBackgroundResource(R.drawable.exam_navigation_gray_oval_bg);
            }else {
                number_tv.setBackgroundResource(R.drawable.exam_navigation_blue_oval_bg);
            }
        }
    }


    public interface OnClickListener{
        void onClick(ExamQuestionsJson itemDataContent);
    }
}
