/*
 * Adapts a list of PartyDayArticleListJson entries into RecyclerView rows, each inflated from the
 * news_list_item_type3 layout and filled by the MyViewHolder3 holder. onBindViewHolder stores the
 * row's item as the view tag, and then setData copies the title, publish text, hit count and photo
 * into the injected views. Each holder's click handler reads that tag back and passes it to the
 * OnClickListener given to the constructor, so a row must be bound before a tap on it can deliver
 * an item.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.PartyDayArticleListJson;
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

public class PartyDayArticleListAdapter extends ArrayWapperRecycleAdapter<PartyDayArticleListJson> {
    private List<PartyDayArticleListJson> header = new ArrayList<>();
    public static SimpleDateFormat formateDate = new SimpleDateFormat("MM-dd");
    OnClickListener listener;
    DecimalFormat df = new DecimalFormat("#.00");
    /**
     * Callback for a row tap; it receives the item that was bound to the tapped row.
     */
    public interface OnClickListener {
        void onClick(PartyDayArticleListJson item);
    }


    /**
     * Shortens a count for display. Values below 9999 are shown as they are. Values up to 99998
     * are divided by 10000 and formatted by df to two decimals, followed by "W+". Values of 99999
     * or more are capped at "10W+". For example, 12345 becomes 1.2345, which is shown as "1.23W+".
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

    public PartyDayArticleListAdapter(Context context, OnClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        MyViewHolder3 holder = (MyViewHolder3) vh;
        PartyDayArticleListJson item = getItem(position);
        // The click handler in MyViewHolder3 reads this tag, so it has to be the item at this
        // position.
        holder.itemView.setTag(item);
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
        @ViewInject(R.id.is_top)
        TextView is_top;

        public MyViewHolder3(View itemView) {
            super(itemView);
            // xUtils injection fills the @ViewInject fields from itemView; until this call runs,
            // every field below is null.
            x.view().inject(this, itemView);
            avatar1.setRatio(0.6f);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PartyDayArticleListJson tag = (PartyDayArticleListJson) view.getTag();
                    // A row tapped before any bind has no tag, so both the tag and the listener
                    // are checked before the callback.
                    if (tag != null && listener != null) {
                        listener.onClick(tag);
                    }
                }
            });

        }

        public void setData(int postion) {
            itemView.setTag(getItem(postion));
            title.setText("" + getItem(postion).title);
            // Recycled holders keep their earlier visibility, so className and comment are hidden
            // on every bind.
            className.setVisibility(View.GONE);
            comment.setText(parseHits(getItem(postion).comment) + "评");
            comment.setVisibility(View.GONE);
            hits.setText(parseHits(getItem(postion).hits) + "阅读");
            pubTime.setText(getItem(postion).pubTimeDesc);
            // The concatenation always passes a String, giving the text "null" when photo is
            // absent; the branch below decides whether the image is shown.
            avatar1.load("" + getItem(postion).photo);
            if (CommonUtil.isNullOrEmpty(getItem(postion).photo)) {
                avatar1.setVisibility(View.GONE);
            } else {
                avatar1.setVisibility(View.VISIBLE);
            }
            // Both branches set visibility because a recycled row may still show the top marker
            // from an earlier item.
            if (CommonUtil.null2Boolean(getItem(postion).isTop)) {
                is_top.setVisibility(View.VISIBLE);
            } else {
                is_top.setVisibility(View.GONE);
            }
        }
    }
}
