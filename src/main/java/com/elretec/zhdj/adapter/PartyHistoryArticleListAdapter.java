/*
 * Adapts PartyHistoryArticleListJson entries into rows inflated from news_list_item_type3. The
 * MyViewHolder3 holder fills each row with the title, a fixed category label, the hit count, the
 * publish text and the photo. onBindViewHolder stores the item under a keyed tag, and the holder's
 * click handler reads that key to pass the item to the OnClickListener given to the constructor.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.PartyHistoryArticleListJson;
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

public class PartyHistoryArticleListAdapter extends ArrayWapperRecycleAdapter<PartyHistoryArticleListJson> {
    private List<PartyHistoryArticleListJson> header = new ArrayList<>();
    public static SimpleDateFormat formateDate = new SimpleDateFormat("MM-dd");
    OnClickListener listener;
    DecimalFormat df = new DecimalFormat("#.00");

    public interface OnClickListener {
        void onClick(PartyHistoryArticleListJson item);
    }


    /**
     * Same rule as the day-article list: below 9999 the raw number is shown. Up to 99998, the
     * value is divided by 10000, given two decimals and followed by "W+", so 25000 gives "2.50W+".
     * Anything larger shows "10W+".
     */
    String parseHits(int val) {
        if (val < 9999) {
            return val + "";
        } else if (val < 99999) {
            return df.format(val / (10000D)) + "W+";
        } else {
            return "10W+";
        }
    }

    public PartyHistoryArticleListAdapter(Context context, OnClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        MyViewHolder3 holder = (MyViewHolder3) vh;
        PartyHistoryArticleListJson item = getItem(position);
        // The layout id serves as the tag key, which setTag(int, Object) accepts because it is a
        // resource id. Keeping this tag apart from the plain tag set in setData means the click
        // handler always reads the item stored here.
        holder.itemView.setTag(R.layout.news_list_item_type3,item);
        holder.setData(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup arg0, int type) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.news_list_item_type3, arg0, false);
        return new MyViewHolder3(view);
    }

    public class MyViewHolder3 extends RecyclerView.ViewHolder {
        @ViewInject(R.id.avatar1)
        AutoLoadImageView avatar1;
        @ViewInject(R.id.title)
        TextView title;
        @ViewInject(R.id.pubTime)
        TextView pubTime;
        @ViewInject(R.id.hits)
        TextView hits;
        @ViewInject(R.id.className)
        TextView className;
        @ViewInject(R.id.comment)
        TextView comment;

        public MyViewHolder3(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            avatar1.setRatio(0.6f);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the keyed tag written in onBindViewHolder, not the plain tag that
                    // setData writes.
                    PartyHistoryArticleListJson tag = (PartyHistoryArticleListJson) view.getTag(R.layout.news_list_item_type3);
                    if(tag!=null&&listener!=null){
                        listener.onClick(tag);
                    }
                }
            });

        }

        public void setData(int postion) {
            itemView.setTag(getItem(postion));
            title.setText("" + getItem(postion).title);
            // Every row gets the same fixed label in className; the day-article list hides this
            // view instead.
            className.setText("专题资讯");
            comment.setText(parseHits(getItem(postion).comment) + "评");
            comment.setVisibility(View.GONE);
            hits.setText(parseHits(getItem(postion).hits) + "阅读");
            pubTime.setText(getItem(postion).pubTimeDesc);
            avatar1.load("" + getItem(postion).photo);
            // Visibility is set in both branches because holders are recycled and would otherwise
            // keep the previous row's state.
            if (CommonUtil.isNullOrEmpty(getItem(postion).photo)) {
                avatar1.setVisibility(View.GONE);
            } else {
                avatar1.setVisibility(View.VISIBLE);
            }
        }
    }
}
