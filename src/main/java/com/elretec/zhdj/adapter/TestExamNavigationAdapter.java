/*
 * Draws a navigator of exam questions in which each cell shows the question number on a coloured
 * oval. The colour encodes the answer state: no answer yet, an answer equal to the reference
 * answer, or any other answer. The holder's setData binds a question and tags the cell, and a tap
 * passes that question to OnClickListener.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.table.TestExamQuestionsJson;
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

public class TestExamNavigationAdapter extends ArrayWapperRecycleAdapter<TestExamQuestionsJson> {

    public TestExamNavigationAdapter(Context context, OnClickListener onClickListener) {
        super(context);
        listener = onClickListener;
        // The options are built here because the field is final, and setPhoto is their only user.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.app_icon)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public static SimpleDateFormat formateDate = new SimpleDateFormat("MM-dd  HH:mm");
    DecimalFormat df = new DecimalFormat("#.00");
    private final DisplayImageOptions options;

    /**
     * Loads an avatar URL into a circular view and switches to app_icon if loading ends without a
     * bitmap.
     */
    public void setPhoto(String url, final CircleImageView photoUrl) {
        ImageLoader.getInstance().displayImage(url, photoUrl, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage == null) {
                    photoUrl.setImageResource(R.drawable.app_icon);
                }
            }
        });
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder3 myHolder3 = (MyViewHolder3) holder;
        TestExamQuestionsJson item = getItem(position);
        myHolder3.setData(item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.exam_navigation_item, parent, false);
        MyViewHolder3 myHolder3 = new MyViewHolder3(view);
        return myHolder3;
    }

    public class MyViewHolder3 extends RecyclerView.ViewHolder {
        @ViewInject(R.id.number_tv)
        TextView number_tv;

        public MyViewHolder3(View view) {
            super(view);
            x.view().inject(this, view);
            // Created once per holder, the listener passes whatever question is in the tag, and
            // skips taps before any bind or when no listener is set.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TestExamQuestionsJson article = (TestExamQuestionsJson) v.getTag();
                    if (article != null && listener != null) {
                        listener.onClick(article);
                    }
                }
            });
        }

        public void setData(TestExamQuestionsJson data) {
            // The tag is written first so a recycled cell always reports the question it now
            // shows.
            itemView.setTag(data);
            number_tv.setText("" + data.number);
            // A null userAnswer gives gray, an answer equal to consultAnswer gives blue, and
            // anything else gives red. For example, "A" against "A" is blue, while "B" against "A"
            // is red, as is any answer when consultAnswer is null.
            if(data.userAnswer == null) {
                number_tv.setBackgroundResource(R.drawable.exam_navigation_gray_oval_bg);
            } else if(data.userAnswer.equals(data.consultAnswer)) {
                number_tv.setBackgroundResource(R.drawable.exam_navigation_blue_oval_bg);
            } else {
                number_tv.setBackgroundResource(R.drawable.exam_navigation_red_oval_bg);
            }
        }
    }

    /**
     * Assigned by the constructor; when it is null, taps are ignored.
     */
    OnClickListener listener;
    public interface OnClickListener {
        public void onClick(TestExamQuestionsJson question);
    }
}
