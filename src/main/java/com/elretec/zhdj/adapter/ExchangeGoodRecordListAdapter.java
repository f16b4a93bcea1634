/*
 * Lists goods-exchange records as RecyclerView rows from the exchange_good_record_list_item
 * layout, each with a description, a date and a score. onBindViewHolder formats addTime with the
 * adapter's yyyy/MM/dd pattern and writes the score after passing it through CommonUtil.null2Int.
 * Rows are tagged with their ExchangeGoodRecordJson, and no click handling is registered.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.ExchangeGoodRecordJson;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperRecycleAdapter;
import core.util.CommonUtil;

import java.text.SimpleDateFormat;

public class ExchangeGoodRecordListAdapter extends ArrayWapperRecycleAdapter<ExchangeGoodRecordJson> {

    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd " );

    public ExchangeGoodRecordListAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MyViewHolder holder = (MyViewHolder) viewHolder;
        ExchangeGoodRecordJson t = getItem(position);
        holder.itemView.setTag(t);
        holder.description.setText(t.description+"");
        // A missing addTime is checked first rather than passed to the formatter.
        if (t.addTime!=null){
            // The pattern ends in a space, so a date such as March 5 of any year shows as
            // year/03/05 followed by a trailing space.
            holder.pubTime.setText(""+formateDate.format(t.addTime));
        }else {
            // The text is cleared explicitly, because a recycled row would otherwise keep the date
            // from the record it showed before.
            holder.pubTime.setText("");
        }
        // The score goes through CommonUtil.null2Int so the view always receives an int converted
        // to text.
        int score = CommonUtil.null2Int(t.score);
        holder.score.setText(""+(score));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.exchange_good_record_list_item, viewGroup, false);

        return new MyViewHolder(v);
    }


    public static class MyViewHolder extends RecyclerView.ViewHolder {


        @ViewInject(R.id.description)
        TextView description;



        @ViewInject(R.id.score)
        TextView score;


        @ViewInject(R.id.pubTime)
        TextView pubTime;



        public MyViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }
    }


}
