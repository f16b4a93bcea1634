/*
 * Lists wrongly answered exam questions as numbered RecyclerView rows from the
 * errorquestion_list_item layout. onBindViewHolder writes a 1-based index and the question title
 * into the injected title view. Each row is tagged with its record, but this adapter registers no
 * click handling of its own.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.table.ErrorTestExamQuestionsJson;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperRecycleAdapter;

import java.text.SimpleDateFormat;

public class ErrorQuestionsListAdapter extends ArrayWapperRecycleAdapter<ErrorTestExamQuestionsJson> {

    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd " );

    public ErrorQuestionsListAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MyViewHolder holder = (MyViewHolder) viewHolder;
        ErrorTestExamQuestionsJson t = getItem(position);
        holder.itemView.setTag(t);
        // Numbering is 1-based and comes from the adapter position: position 0 with title "A"
        // shows "1、A".
        holder.title.setText( (position+1)+"、"+t.title);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.errorquestion_list_item, viewGroup, false);

        return new MyViewHolder(v);
    }


    /**
     * Static, because it needs nothing from the adapter; it only holds the injected views.
     */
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
