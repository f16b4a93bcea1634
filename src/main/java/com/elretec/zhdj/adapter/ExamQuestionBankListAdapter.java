/*
 * Lists question banks as single-title RecyclerView rows from the exam_question_bank_list_item
 * layout. onBindViewHolder writes each ExamBankJson name into the injected title view and tags the
 * row with the item. There is no click listener in this adapter.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.ExamBankJson;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperRecycleAdapter;

import java.text.SimpleDateFormat;

/**
 * 题库列表
 */
public class ExamQuestionBankListAdapter extends ArrayWapperRecycleAdapter<ExamBankJson> {

    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd " );

    public ExamQuestionBankListAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MyViewHolder holder = (MyViewHolder) viewHolder;
        ExamBankJson t = getItem(position);
        // The tag is set so that code holding the row view can recover its ExamBankJson.
        holder.itemView.setTag(t);
        // The "" concatenation shows a null name as the text "null" instead of failing.
        holder.title.setText(t.name+"");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.exam_question_bank_list_item, viewGroup, false);

        return new MyViewHolder(v);
    }


    /**
     * Static, because it uses nothing from the adapter and only holds the title view.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.title)
        TextView title;

        public MyViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }
    }


}
