/*
 * Renders article entries as list rows with title, type, a comment count, a read count, a
 * publish-time text and an optional picture. getView recycles rows through MyViewHolder3 kept in
 * the view tag and stores the entry under the layout id key for the click handler. The holder then
 * pulls the entry by position, and parseHits shortens both counts before display.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.PartyArticleListJson;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperAdapter;
import core.util.CommonUtil;
import core.windget.AutoLoadImageView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class PartyArticleListAdapter extends ArrayWapperAdapter<PartyArticleListJson> {
    public static SimpleDateFormat formateDate = new SimpleDateFormat("MM-dd  HH:mm");
    private List<PartyArticleListJson> header = new ArrayList<>();
    OnClickListener listener;
    DecimalFormat df = new DecimalFormat("#.00");
    public PartyArticleListAdapter(Context context, OnClickListener listener) {
        super(context);
        this.listener = listener;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder3 holder;

        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.news_list_item_type3, null);
            holder = new MyViewHolder3(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder3) convertView.getTag();
        }
        final PartyArticleListJson item = getItem(position);
        // holder.itemView is the convertView itself, so the tap handler finds this entry under the
        // same key.
        holder.itemView.setTag(R.layout.news_list_item_type3, item);

        holder.setData(position);
        return convertView;
    }
 /**
  * Shortens a count to two decimals plus a Chinese unit word using the pattern #.00, e.g. 1500
  * becomes 1.50千, 12345 becomes 1.23万 and 250000 becomes 2.50十万. Counts below 999, including
  * negatives, stay as plain digits. For 999999999 or more no branch matches, so only the caller's
  * suffix shows.
  */
 String  parseHits (int  hits ){
     String account="";

     if(hits < 999) {
         account = hits + "";
     }else if(hits < 9999) {
         account = df.format(hits/1000.0) + "千";
     }else if(hits < 99999) {
         account = df.format(hits/10000.0) + "万";
     }else if(hits < 999999) {
         account = df.format(hits / 100000.0) + "十万";
     }
     else if(hits < 9999999) {
         account = df.format(hits / 1000000.0) + "百万";
     }  else if(hits < 99999999) {
         account = df.format(hits / 10000000.0) + "千万";
     } else if(hits < 999999999) {
         account = df.format(hits / 100000000.0) + "亿";
     }

     return account;

 }
    public class MyViewHolder3 extends RecyclerView.ViewHolder {

        @ViewInject(R.id.title)
        TextView title;
        @ViewInject(R.id.pubTime)
        TextView pubTime;
        @ViewInject(R.id.className)
        TextView className;
        @ViewInject(R.id.avatar1)
       AutoLoadImageView avatar1;
        @ViewInject(R.id.hits)
        TextView hits;
        @ViewInject(R.id.comment)
        TextView comment;
        public MyViewHolder3(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            // The ratio is set once, when the holder is made, since it is the same for every row.
            avatar1.setRatio(0.6f);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PartyArticleListJson tag = (PartyArticleListJson) v.getTag(R.layout.news_list_item_type3);
                    if (tag != null && listener != null)
                        listener.onClick(tag);
                }
            });

        }


        public void setData(int postion) {

            // Each field re-reads the entry from the adapter by position rather than from a cached
            // reference.
            title.setText("" + (getItem(postion).title));
//类型
            className.setText(""+getItem(postion).type);
//回复
            comment.setText(""+parseHits((getItem(postion).comment))+"评");
//阅读量
            hits.setText(""+parseHits((getItem(postion).hits))+"阅读");
//时间
            pubTime.setText(getItem(postion).pubTimeDesc);
            avatar1.load(""+getItem(postion).photo);
//判断图片
            if(CommonUtil.isNullOrEmpty(getItem(postion).photo)){
                avatar1.setVisibility(View.GONE);
            }else{
                avatar1.setVisibility(View.VISIBLE);
            }
        }
    }
    public interface OnClickListener{
        void onClick(PartyArticleListJson data);
    }
}
