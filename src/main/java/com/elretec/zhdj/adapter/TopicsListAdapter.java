/*
 * Binds topic items to rows inflated from topics_list_item. Each holder finds its views once
 * through xUtils injection, and each bind fills the title, tag, date, comment count, hit count and
 * picture from the item at that position. Both counts pass through parseHits, which scales large
 * numbers into Chinese unit suffixes.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.TopicsListJson;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperRecycleAdapter;
import core.util.CommonUtil;
import core.windget.AutoLoadImageView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class TopicsListAdapter extends ArrayWapperRecycleAdapter<TopicsListJson> {


    public TopicsListAdapter(Context context) {
        super(context);
    }

    /**
     * One formatter per adapter, used for the added time; the pattern ends with a space, so each
     * date text carries a trailing blank.
     */
    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int postion) {
        MyViewHolder holder = (MyViewHolder) viewHolder;
        holder.itemView.setTag(getItem(postion));
        holder.title.setText("" + getItem(postion).getTitle());
        holder.label.setText("" + getItem(postion).getTag());
        holder.addTime.setText(formateDate.format(getItem(postion).addTime));
        holder.comment.setText("" + parseHits(getItem(postion).getComment()));
        holder.hits.setText(parseHits(getItem(postion).getHits()));
        holder.avatar.load("" + getItem(postion).getPhoto());
        // The picture load starts before this check, and a row with an empty or null photo hides
        // the image view. VISIBLE is set again because a recycled holder may still be GONE from an
        // earlier row.
        if (CommonUtil.isNullOrEmpty(getItem(postion).getPhoto())) {
            holder.avatar.setVisibility(View.GONE);
        } else {
            holder.avatar.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Shared by both scaled branches of parseHits: two fixed decimals with no forced integer
     * digit.
     */
    DecimalFormat df = new DecimalFormat("#.00");

    /**
     * Picks the first tier whose bound the count is below, divides by that tier's unit and appends
     * its suffix. For example, 1500 gives 1.5, shown as "1.50千", and 12345 gives "1.23万". Counts
     * below 999, negatives included, come back as plain digits.
     */
    String parseHits(int comment) {
        String text = "";
        if (comment < 999) {
            text = "" + comment;
        } else if (comment < 9999) {
            text = df.format(comment / 1000d) + "千";
        } else if (comment < 99999) {
            text = df.format(comment / 10000d) + "万";
        } else if (comment < 999999) {
            text = df.format(comment / 100000d) + "十万";
        } else if (comment < 9999999) {
            text = df.format(comment / 1000000d) + "百万";
        } else if (comment < 99999999) {
            text = df.format(comment / 10000000d) + "千万";
        } else if (comment < 999999999) {
            text = df.format(comment / 100000000d) + "亿";
        }
        // A count of 999999999 or more matches no branch and yields an empty string.
        return text;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.topics_list_item, viewGroup, false);
        return new MyViewHolder(view);
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        public MyViewHolder(View itemView) {
            super(itemView);
            // Injection assigns the annotated fields from views found by id in itemView, so it has
            // to run before avatar is touched.
            x.view().inject(this, itemView);
            avatar.setRatio(0.6f);
        }

        @ViewInject(R.id.label)
        TextView label;
        @ViewInject(R.id.title)
        TextView title;
        @ViewInject(R.id.avatar)
        AutoLoadImageView avatar;
        @ViewInject(R.id.addTime)
        TextView addTime;
        @ViewInject(R.id.comment)
        TextView comment;
        @ViewInject(R.id.hits)
        TextView hits;

    }


}
