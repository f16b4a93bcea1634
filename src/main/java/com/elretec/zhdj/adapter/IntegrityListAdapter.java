/*
 * Lists articles with a title, a source, comment and hit counts, an optional thumbnail and an
 * optional publication date. onBindViewHolder fills each row from the Article2ListJson at that
 * position and hides the thumbnail and date views when that data is absent. parseHits shortens
 * large counts into a number plus a Chinese magnitude unit, using the shared DecimalFormat. Rows
 * get no click handling here; the bound item is only kept as the itemView tag.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.Article2ListJson;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperRecycleAdapter;
import core.util.CommonUtil;
import core.windget.AutoLoadImageView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

/**
 * <b>功能描述：</b>内容页面列表适配器<br />
 */
public class IntegrityListAdapter extends ArrayWapperRecycleAdapter<Article2ListJson> {

    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");
    /**
     * The pattern #.00 always prints two decimals and no leading zero, so 0.5 becomes .50 and 1.5
     * becomes 1.50.
     */
    DecimalFormat df = new DecimalFormat("#.00");

    public IntegrityListAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int postion) {

        MyViewHolder myViewHolder = (MyViewHolder) holder;

        myViewHolder.itemView.setTag(getItem(postion));
        myViewHolder.title.setText("" + getItem(postion).getTitle());//标题

        // The source is wrapped in the brackets 【 and 】.
        myViewHolder.source.setText("【" + getItem(postion).source + "】");

        // Comment and hit counts both go through parseHits, so they share the same
        // thousand-and-above abbreviation.
        myViewHolder.comment.setText("" + parseHits(getItem(postion).comment));
        myViewHolder.hits.setText(parseHits(getItem(postion).hits));

        //显示图片信息
        myViewHolder.avatar.load("" + getItem(postion).photo);

        // The photo is passed to load before this check; visibility then decides whether it shows,
        // and VISIBLE must be set again so a recycled row that was hidden can appear.
        if (CommonUtil.isNullOrEmpty(getItem(postion).photo)) {
            myViewHolder.avatar.setVisibility(View.GONE);

        } else {
            myViewHolder.avatar.setVisibility(View.VISIBLE);
        }

        // The date is formatted as yyyy/MM/dd followed by a space; a null date clears and hides
        // the view so a recycled row does not show a stale date.
        if (getItem(postion).pubTime != null) {
            myViewHolder.pubTime.setText("" + formateDate.format(getItem(postion).pubTime));
            myViewHolder.pubTime.setVisibility(View.VISIBLE);
        } else {
            myViewHolder.pubTime.setText("");
            myViewHolder.pubTime.setVisibility(View.GONE);
        }

    }

    /**
     * Each branch divides by the power of ten that matches its unit and formats the result with
     * df. Examples: 500 gives 500 and 1500 gives 1.50千. 12000 gives 1.20万. 999 is not below 999,
     * so it takes the thousand branch and becomes 1.00千. Counts of 999999999 or more match no
     * branch and return an empty string.
     */
    String parseHits(int hits) {

        String str = "";

        if (hits < 999) {
            str = hits + "";
        } else
            //3位 千
            if (hits < 9999) {
                str = df.format(hits / 1000.0) + "千";
            } else
                //4,5位 万
                if (hits < 99999) {
                    str = df.format(hits / 10000.0) + "万";
                } else
                    //6位 十万
                    if (hits < 999999) {
                        str = df.format(hits / 100000.0) + "十万";
                    } else
                        //7位 百万
                        if (hits < 9999999) {
                            str = df.format(hits / 1000000.0) + "百万";
                        } else
                            //8位 千万
                            if (hits < 99999999) {
                                str = df.format(hits / 10000000.0) + "千万";
                            } else
                                //9位 亿
                                if (hits < 999999999) {
                                    str = df.format(hits / 100000000.0) + "亿";
                                }


        return str;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.integrity_list_item, parent, false);
        return new MyViewHolder(v);
    }


    /**
     * The static holder only injects its views; all per-row state is applied in onBindViewHolder.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.avatar)
        AutoLoadImageView avatar;//图片

        @ViewInject(R.id.title)
        TextView title;

        @ViewInject(R.id.source)
        TextView source;

        @ViewInject(R.id.hits)
        TextView hits;
        @ViewInject(R.id.comment)
        TextView comment;
        @ViewInject(R.id.pubTime)
        TextView pubTime;

        public MyViewHolder(View itemView) {

            super(itemView);
            x.view().inject(this, itemView);

        }
    }


}
