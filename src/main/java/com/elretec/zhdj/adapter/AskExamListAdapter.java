/*
 * Lists questionnaires in a RecyclerView and reports taps. Each bound row keeps its
 * QuestionNaireJson as the item view's tag. The click listener made in the holder reads it back
 * and passes it to OnCallbackListener.onItemClick.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.QuestionNaireJson;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperRecycleAdapter;

import java.text.SimpleDateFormat;

public class AskExamListAdapter extends ArrayWapperRecycleAdapter<QuestionNaireJson> {
    public AskExamListAdapter(Context context, OnCallbackListener listener) {
        super(context);
        this.listener = listener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(com.umeng.cconfig.R.id.title)
        TextView title;
        @ViewInject(R.id.pubTime)
        TextView pubTime;

        public MyViewHolder(View view) {
            super(view);
            // xUtils injection fills the annotated title and pubTime fields from the row view.
            x.view().inject(this, view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QuestionNaireJson data = (QuestionNaireJson) v.getTag();
                    // Nothing happens for an unbound row, or when no listener was supplied.
                    if (data != null && listener != null) {
                        listener.onItemClick(data);
                    }
                }
            });
        }

    }

    public interface OnCallbackListener {
        void onItemClick(QuestionNaireJson data);
    }

    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");
    private OnCallbackListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        QuestionNaireJson data = getItem(position);
        viewHolder.itemView.setTag(data);

        viewHolder.title.setText(data.name);
        // Shows the period from the raw begin and end strings, e.g. begin A and end B give "时间：A -
        // B"; a null date prints as "null".
        viewHolder.pubTime.setText(String.format("时间：%s - %s", data.beginDate, data.endDate));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Rows inflate from qstnaire_list_item against the parent without attaching, so the
        // RecyclerView adds them itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.qstnaire_list_item, viewGroup, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

}
