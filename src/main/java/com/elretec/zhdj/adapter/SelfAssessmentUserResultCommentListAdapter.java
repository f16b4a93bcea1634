/*
 * Shows a read-only list of self-assessment comments, one text row for each comment, with the item
 * stored as the row's tag and no click handling.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.SelfAssessmentCommentJson;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperRecycleAdapter;

import java.text.SimpleDateFormat;

public class SelfAssessmentUserResultCommentListAdapter extends ArrayWapperRecycleAdapter<SelfAssessmentCommentJson> {
    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");

    public SelfAssessmentUserResultCommentListAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        SelfAssessmentCommentJson item = getItem(position);
        myViewHolder.itemView.setTag(item);
        // The content is passed through unchanged; unlike the name fields in the other adapters, a
        // null value here leaves the row empty instead of showing "null".
        myViewHolder.content.setText(item.getContent());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.self_assessment_comment_list_item, parent, false);
        return new MyViewHolder(view);
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(com.zxg.common.R.id.content)
        TextView content;

        public MyViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }
    }
}
