/*
 * Lists articles in RecyclerView rows with title, optional source label, read count, publish-time
 * text and an optional thumbnail. All rows share one layout and one holder type. onBindViewHolder
 * hands the item to the holder's setData, which also tags the row so the click listener can pass
 * the article to OnClickListener. parseHits compacts large counts for display.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.SubjectArticleListJson;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperRecycleAdapter;
import core.util.CommonUtil;
import core.windget.AutoLoadImageView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class SubjectArticleListAdapter extends ArrayWapperRecycleAdapter<SubjectArticleListJson> {
    private List<SubjectArticleListJson> header = new ArrayList<>();
    public SubjectArticleListAdapter(Context context, OnClickListener onClickListener) {
        super(context);
        listener = onClickListener;
    }


    public static SimpleDateFormat formateDate = new SimpleDateFormat("MM-dd");
    DecimalFormat df = new DecimalFormat("#.00");
    /**
     * Counts below 9999 print as they are. From 9999 to 99998 they are divided by 10000 and
     * printed with two decimals plus "W+", so 12345 gives "1.23W+" and 9999 gives "1.00W+". 99999
     * and above always show "10W+".
     */
    String parseHits(int hits) {
        if (hits < 9999) {
            return "" + hits;
        } else if (hits < 99999) {
            return df.format((double) hits / 10000) + "W+";
        } else {
            return "10W+";
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder3 myHolder3 = (MyViewHolder3) holder;
        SubjectArticleListJson item = getItem(position);
        myHolder3.setData(item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.subject_article_list_item_type1, parent, false);
        MyViewHolder3 myHolder3 = new MyViewHolder3(view);
        return myHolder3;
    }

    public class MyViewHolder3 extends RecyclerView.ViewHolder {
        @ViewInject(R.id.avatar)
        AutoLoadImageView avatar;
        @ViewInject(R.id.title)
        TextView title;
        @ViewInject(R.id.className)
        TextView className;
        @ViewInject(R.id.comment)
        TextView comment;
        @ViewInject(R.id.hits)
        TextView hits;
        @ViewInject(R.id.pubTime)
        TextView pubTime;

        public MyViewHolder3(View view) {
            super(view);
            x.view().inject(this, view);
            // Created once per holder, the listener reads the current article from the tag that
            // setData writes, and ignores taps with no tag or no listener.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SubjectArticleListJson article = (SubjectArticleListJson) v.getTag();
                    if (article != null && listener != null) {
                        listener.onClick(article);
                    }
                }
            });
        }

        public void setData(SubjectArticleListJson data) {
            // The tag is written first so a tap on a recycled row reports the article it now
            // shows.
            itemView.setTag(data);
            title.setText("" + data.title);
            // The source label appears only when present; otherwise it is collapsed and takes no
            // space.
            if (!CommonUtil.isNullOrEmpty(data.source)) {
                className.setText(data.source);
                className.setVisibility(View.VISIBLE);
            } else {
                className.setVisibility(View.GONE);
            }
            comment.setText(parseHits(data.comment) + "评");
            comment.setVisibility(View.GONE);
            hits.setText(parseHits(data.hits) + "阅读");
            // pubTimeDesc is shown exactly as given, with no date formatting here.
            pubTime.setText(data.pubTimeDesc);

            avatar.load("" + data.photo);

            // The thumbnail is collapsed when CommonUtil.isNullOrEmpty reports the photo, and
            // shown otherwise.
            if(CommonUtil.isNullOrEmpty(data.photo)) {
                avatar.setVisibility(View.GONE);
            } else {
                avatar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Set by the constructor and read by the holder's listener at tap time.
     */
    OnClickListener listener;
    public interface OnClickListener {
        public void onClick(SubjectArticleListJson article);
    }
}
