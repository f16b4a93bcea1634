/*
 * Renders SpecialArticleListJson articles as RecyclerView rows with a title, an optional source
 * label, a read count, a publish time and an optional thumbnail, and reports row taps to a
 * listener. onBindViewHolder stores the entity under a keyed tag and then calls
 * MyViewHolder3.setData, which fills every view from getItem. parseHits shortens large counts to a
 * number of tens of thousands followed by W+. The click handler reads the keyed tag, so that tag
 * is what decides which article a tap reports.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.SpecialArticleListJson;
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

public class SpecialArticleListAdapter extends ArrayWapperRecycleAdapter<SpecialArticleListJson> {
    public static SimpleDateFormat formateDate = new SimpleDateFormat("MM-dd");
    private List<SpecialArticleListJson> header = new ArrayList<>();
    /**
     * Two decimal places for the shortened counts produced by parseHits.
     */
    DecimalFormat df = new DecimalFormat("#.00");
    OnClickListener listener;

    public SpecialArticleListAdapter(Context context, OnClickListener listener) {
        super(context);
        this.listener = listener;
    }

    public static interface OnClickListener {
        public void onClick(SpecialArticleListJson entity);
    }

    /**
     * Counts below 9999 are shown as is (5000 gives "5000"); counts below 99999 are divided by
     * 10000 (12345 gives "1.23W+"); anything larger, including 99999, is capped at "10W+".
     */
    String parseHits(int num) {
        if (num < 9999) {
            return "" + num;
        } else if (num < 99999) {
            return df.format((double) num / 10000d) + "W+";
        } else {
            return "10W+";
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates with the adapter's own context instead of the parent's.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.special_article_list_item, viewGroup, false);
        return new MyViewHolder3(view);
    }


    public class MyViewHolder3 extends RecyclerView.ViewHolder {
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
        @ViewInject(R.id.avatar)
        AutoLoadImageView avatar;

        public MyViewHolder3(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the tag stored under the layout id, not the plain tag that setData
                    // also sets on the same view.
                    SpecialArticleListJson data = (SpecialArticleListJson) v.getTag(R.layout.special_article_list_item);
                    if (data != null && listener != null) {
                        listener.onClick(data);
                    }
                }
            });
        }

        /**
         * Reads the item again by position for each field, so i must be a valid position in the
         * adapter's list.
         */
        public void setData(int i) {
            itemView.setTag(getItem(i));
            title.setText("" + getItem(i).title);
            // An empty or missing source hides the label and clears its text, so a recycled row
            // does not keep an old source.
            if (CommonUtil.isNullOrEmpty(getItem(i).source)) {
                className.setText("");
                className.setVisibility(View.GONE);
            } else {
                className.setVisibility(View.VISIBLE);
                className.setText(getItem(i).source);
            }
            // The comment count is formatted but the view is then set to GONE, so only the read
            // count is visible.
            comment.setText(parseHits(getItem(i).comment) + "评");
            comment.setVisibility(View.GONE);
            hits.setText(parseHits(getItem(i).hits) + "阅读");
            pubTime.setText(getItem(i).pubTimeDesc);
            // The URL is always passed to load, with "" + turning null into "null"; the view is
            // hidden afterwards when photo is null or empty.
            avatar.load("" + getItem(i).photo);
            if (CommonUtil.isNullOrEmpty(getItem(i).photo)) {
                avatar.setVisibility(View.GONE);
            } else {
                avatar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        MyViewHolder3 holder = (MyViewHolder3) viewHolder;
        SpecialArticleListJson entity = getItem(i);

        // The keyed tag is the one the click handler reads; it is set before setData so that a
        // recycled holder reports the article it currently shows.
        holder.itemView.setTag(R.layout.special_article_list_item, entity);
        holder.setData(i);
    }

}
