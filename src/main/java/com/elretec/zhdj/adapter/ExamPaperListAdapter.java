/*
 * Displays exam papers as RecyclerView rows from the exampager_list_item layout. Each row shows
 * the paper name rendered from HTML and the period from beginDate to endDate. Rows are tagged with
 * their ExamListJson, but no click handling is set up here.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.ExamListJson;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperRecycleAdapter;

import java.text.SimpleDateFormat;

public class ExamPaperListAdapter extends ArrayWapperRecycleAdapter<ExamListJson> {

    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd " );

    public ExamPaperListAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MyViewHolder holder = (MyViewHolder) viewHolder;
        ExamListJson t = getItem(position);
        holder.itemView.setTag(t);
        // Html.fromHtml interprets markup in the name, so tags such as bold or line breaks show as
        // formatting instead of raw text.
        holder.title.setText(Html.fromHtml(t.name+""));
        // Both dates are inserted as they arrive through %s, so beginDate "2/1" and endDate "2/9"
        // read as the time label followed by "2/1 - 2/9", and a null date prints "null".
        holder.pubTime.setText(String.format("时间：%s - %s", t.beginDate, t.endDate));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.exampager_list_item, viewGroup, false);

        return new MyViewHolder(v);
    }


    public static class MyViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.title)
        TextView title;

        @ViewInject(R.id.pubTime)
        TextView pubTime;
        public MyViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }
    }


}
