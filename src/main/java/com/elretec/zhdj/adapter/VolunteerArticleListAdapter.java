/*
 * Lists volunteer articles with one row layout, news_list_item_type3. onBindViewHolder stores the
 * item under a keyed tag, then MyViewHolder3.setData fills the title, a fixed category label, the
 * hit count, the publish time and the picture. A click listener set once per holder reads the
 * keyed tag and passes the item to OnClickListener. parseHits shortens counts into a W+ form.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.VolunteerArticleListJson;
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

public class VolunteerArticleListAdapter extends ArrayWapperRecycleAdapter<VolunteerArticleListJson> {

    /**
     * Notified on row clicks; clicks are dropped while it is null.
     */
    OnClickListener listener;


    public VolunteerArticleListAdapter(Context context, OnClickListener listener) {
        super(context);
        this.listener = listener;
    }

    public static SimpleDateFormat formateDate = new SimpleDateFormat("MM-dd");
    private List<VolunteerArticleListJson> header = new ArrayList<>();

    DecimalFormat df = new DecimalFormat("#.00");

    /**
     * Below 9999 the count is shown as digits. Below 99999 it is divided by 10000, given two
     * decimals and followed by W+, so 23456 gives "2.35W+". Anything larger is capped at "10W+".
     */
    String parseHits(int comment) {
        String text = "";
        if (comment < 9999) {
            text = "" + comment;
        } else if (comment < 99999) {
            text = df.format(comment / 10000d) + "W+";
        } else {
            text = "10W+";
        }
        return text;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MyViewHolder3 holder3 = (MyViewHolder3) viewHolder;
        VolunteerArticleListJson item = getItem(position);
        // The layout id serves as the tag key, which keeps this tag apart from the plain tag that
        // setData writes; the click handler reads only this keyed one.
        holder3.itemView.setTag(R.layout.news_list_item_type3, item);
        holder3.setData(position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every row uses the same layout whatever the view type, and it is inflated with the
        // adapter's context.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.news_list_item_type3, viewGroup, false);
        return new MyViewHolder3(v);
    }

    public class MyViewHolder3 extends RecyclerView.ViewHolder {

        public MyViewHolder3(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            avatar1.setRatio(0.6f);
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    VolunteerArticleListJson data = (VolunteerArticleListJson) v.getTag(R.layout.news_list_item_type3);
                    if (data != null && listener != null) {
                        listener.onClick(data);
                    }
                }
            });

        }

        @ViewInject(R.id.avatar1)
        AutoLoadImageView avatar1;

        @ViewInject(R.id.className)
        TextView className;
        @ViewInject(R.id.title)
        TextView title;
        @ViewInject(R.id.pubTime)
        TextView pubTime;
        @ViewInject(R.id.comment)
        TextView comment;

        @ViewInject(R.id.hits)
        TextView hits;

        public void setData(int postion) {
            itemView.setTag(getItem(postion));
            title.setText("" + getItem(postion).title);
            className.setText("专题资讯");
            // The comment text is still filled, but the view is hidden right after, so only the
            // hit count shows.
            comment.setText("" + parseHits((getItem(postion)).comment) + "评");
            comment.setVisibility(View.GONE);
            hits.setText("" + parseHits((getItem(postion)).hits) + "阅读");
            pubTime.setText(getItem(postion).pubTimeDesc);
            avatar1.load("" + getItem(postion).photo);
            // Hides the image when the item has no photo; VISIBLE is restored for recycled holders
            // that hid it earlier.
            if (CommonUtil.isNullOrEmpty(getItem(postion).photo)) {
                avatar1.setVisibility(View.GONE);
            } else {
                avatar1.setVisibility(View.VISIBLE);
            }

        }
    }


    public interface OnClickListener {
        void onClick(VolunteerArticleListJson data);
    }

}
