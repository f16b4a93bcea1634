/*
 * Binds score-record entries into RecyclerView rows. Each row shows the record's description, its
 * add date as year/month/day, and a signed score. Rows come from the studyrecord_list_item layout,
 * and their text views are filled by xUtils annotation injection.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.PartyScoreRecordJson;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperRecycleAdapter;
import core.util.CommonUtil;

import java.text.SimpleDateFormat;

public class StudyRecordListAdapter extends ArrayWapperRecycleAdapter<PartyScoreRecordJson> {
    /**
     * The pattern ends with a space, so every formatted date carries a trailing blank.
     */
    private SimpleDateFormat formateDate  = new SimpleDateFormat("yyyy/MM/dd ");
    public StudyRecordListAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder   myholder = (MyViewHolder) holder;
        PartyScoreRecordJson  item = getItem(position);
        holder.itemView.setTag(item);
        myholder.description .setText("" + item.description);
        // View holders are recycled, so the text must be cleared when there is no date, or the row
        // would keep the date of the record it showed before.
        if (item.addTime!=null){
            myholder.pubTime.setText("" + formateDate.format(item.addTime));
        }else{
            myholder.pubTime.setText("");
        }
        // Non-negative scores get an explicit plus sign, so 5 shows as "+5" and 0 as "+0", while
        // -3 keeps its own minus and shows as "-3".
        int score = CommonUtil.null2Int(item.score);
        myholder.score.setText(score >= 0 ? "+"+score:""+score);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.studyrecord_list_item, parent, false);
        return new MyViewHolder(view);
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder{
        @ViewInject(R.id.description)   TextView description;
        @ViewInject(R.id.pubTime)       TextView pubTime;
        @ViewInject(R.id.score)         TextView score;


        public MyViewHolder(View view) {
            super(view);
            // xUtils fills the three annotated fields from this view before any bind can touch
            // them.
            x.view().inject(this, view);
        }
    }
}
