/*
 * Shows news from the followed feed, one EXPPioneerNews per row, with the source name, logo,
 * title, an optional photo and a ready-made time description. Each holder installs two click
 * handlers once. A tap on the whole row reports onClick, and a tap on the pioneer_div area reports
 * onPioneerDetail; both read the item from view tags that setData refreshes on every bind.
 * parseHits shortens a hit count using a Chinese magnitude suffix.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.EXPPioneerNews;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperRecycleAdapter;
import core.util.CommonUtil;
import core.windget.AutoLoadCircleImageView;
import core.windget.AutoLoadImageView;

import java.text.DecimalFormat;

public class PioneerAttentionNewsListAdapter extends ArrayWapperRecycleAdapter<EXPPioneerNews> {

    private OnClickListener listener;

    private Boolean hideNotLike = false;


    public PioneerAttentionNewsListAdapter(Context context, OnClickListener listener, Boolean ishideNotLike) {
        super(context);
        this.listener = listener;

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int postion) {
        MyViewHolder2 myViewHolder = (MyViewHolder2) viewHolder;
        // Binding is delegated to the holder, which looks up the item from the position itself.
        myViewHolder.setData(postion);
    }

    DecimalFormat df = new DecimalFormat("#.00");

    /**
     * Picks the first band whose bound the count is below, divides by that band's unit and formats
     * the result with two decimals. Examples: 500 stays "500", 1500 gives "1.50千", 25000 gives
     * "2.50万" and 150000 gives "1.50十万". A count of exactly 999 misses the first band and formats
     * as "1.00千". Negative counts fall into the first band and print unchanged, while 999999999
     * and above match no band and return the empty string.
     */
    String parseHits(int hits) {
        String len = "";
        if (hits < 999) {
            len = "" + ((hits));
        } else if (hits < 9999) {
            len = df.format(hits / (1000.0)) + "千";
        } else if (hits < 99999) {
            len = df.format(hits / (10000.0)) + "万";
        } else if (hits < 999999) {
            len = df.format(hits / (100000.0)) + "十万";
        } else if (hits < 9999999) {
            len = df.format(hits / (1000000.0)) + "百万";
        } else if (hits < 99999999) {
            len = df.format(hits / (10000000.0)) + "千万";
        } else if (hits < 999999999) {
            len = df.format(hits / (100000000.0)) + "亿";
        }
        return len;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.pioneer_attention_news_list_item_type, viewGroup, false);
        return new MyViewHolder2(itemView);
    }


    // 新闻列表
    public class MyViewHolder2 extends RecyclerView.ViewHolder {

        @ViewInject(R.id.name)
        TextView name;

        @ViewInject(R.id.logo)
        AutoLoadCircleImageView logo;

        @ViewInject(R.id.title)
        TextView title;

        @ViewInject(R.id.avatar)
        AutoLoadImageView avatar;

        @ViewInject(R.id.pubTime)
        TextView pubTime;

        @ViewInject(R.id.pioneer_div)
        View pioneer_div;

        public MyViewHolder2(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onClick((EXPPioneerNews) view.getTag());
                    }
                }
            });

            // pioneer_div gets its own tag in setData, so this handler can find the item without
            // reaching the row view.
            pioneer_div.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPioneerDetail((EXPPioneerNews) v.getTag());
                    }
                }
            });
        }

        public void setData(int position) {
            EXPPioneerNews data = getItem(position);

            itemView.setTag(data);
            pioneer_div.setTag(data);


            name.setText(data.name + "");
            title.setText(data.title + "");
            // pubTimeDesc is shown as given, without the empty-string concatenation used for the
            // other fields.
            pubTime.setText(data.pubTimeDesc);
            avatar.load(data.photo + "");
            logo.load(data.logo);

            // The photo view is hidden when CommonUtil.isNullOrEmpty reports no photo and shown
            // otherwise. Both cases are set because the holder may still be showing another item's
            // photo.
            if (CommonUtil.isNullOrEmpty(data.photo)) {
                avatar.setVisibility(View.GONE);
            } else {
                avatar.setVisibility(View.VISIBLE);
            }

        }
    }


    public interface OnClickListener {
        void onClick(EXPPioneerNews data);

        void onPioneerDetail(EXPPioneerNews data);
    }
}
