/*
 * Shows exam categories as RecyclerView rows with a title and an optional question-count badge.
 * onBindViewHolder renders the category name as HTML and shows or hides the badge depending on the
 * count. The MyViewHolder constructor registers a click handler that reads the row's tagged
 * ExamQuestionCategoryJson and passes it to OnCallbackListener.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.ExamQuestionCategoryJson;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperRecycleAdapter;
import core.util.CommonUtil;

import java.text.SimpleDateFormat;

/**
 * 考试专题列表
 */
public class ExamQuestionCategoryListAdapter extends ArrayWapperRecycleAdapter<ExamQuestionCategoryJson> {

    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd " );
    /**
     * Public, so callers can replace it after construction. Each tap reads the current value, and
     * a null value makes taps do nothing.
     */
    public OnCallbackListener listener;

    public ExamQuestionCategoryListAdapter(Context context, OnCallbackListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MyViewHolder holder = (MyViewHolder) viewHolder;
        ExamQuestionCategoryJson t = getItem(position);
        holder.itemView.setTag(t);
        holder.title.setText(Html.fromHtml(t.categoryName+""));
        // The badge appears only for a count above zero after CommonUtil.null2Int; a count of 0 or
        // below hides it.
        if (CommonUtil.null2Int(t.qustCount)>0){
            holder.qstcount.setVisibility(View.VISIBLE);
            holder.qstcount.setText(""+t.qustCount);
        }else {
            // INVISIBLE keeps the badge's space in the layout, so titles stay aligned whether or
            // not a count is shown. Setting visibility in both branches stops a recycled row from
            // keeping a badge it no longer needs.
            holder.qstcount.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // This reuses the question-bank row layout, which must therefore also contain the qstcount
        // view that gets injected below.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.exam_question_bank_list_item, viewGroup, false);

        return new MyViewHolder(v);
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.title)
        TextView title;

        @ViewInject(R.id.qstcount)
        TextView qstcount;
        public MyViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExamQuestionCategoryJson pdj = (ExamQuestionCategoryJson) v.getTag();
                    if (pdj!=null&&listener!=null){
                        listener.onItemClick(pdj);
                    }
                }
            });
        }
    }

    public interface OnCallbackListener{
        void onItemClick(ExamQuestionCategoryJson bankJson);
    }
}
