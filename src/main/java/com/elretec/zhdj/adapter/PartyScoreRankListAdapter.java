/*
 * Shows a score ranking, one ScoreRankJson per row, copying its title, party score and rank into
 * three TextViews through the item's getters. Rows are inflated from party_scorerank_list_item and
 * have no click handling. The bound item is kept as the row's tag for code that reads it from the
 * view.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.ScoreRankJson;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperRecycleAdapter;

public class PartyScoreRankListAdapter extends ArrayWapperRecycleAdapter<ScoreRankJson> {


    public PartyScoreRankListAdapter(Context context) {
        super(context);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int postion) {
        MyViewHolder myViewHolder = (MyViewHolder) viewHolder;
        ScoreRankJson data = getItem(postion);
        myViewHolder.itemView.setTag(data);
        myViewHolder.title.setText(data.getTitle() + "");
        // The empty-string concatenation makes each getter result a String, so a number is
        // displayed as text and a null as "null".
        myViewHolder.partyScore.setText(data.getPartyScore() + "");
        myViewHolder.rank.setText(data.getRank() + "");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.party_scorerank_list_item, viewGroup, false);
        return new MyViewHolder(itemView);
    }


    public static class MyViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.title)
        TextView title;

        @ViewInject(R.id.partyScore)
        TextView partyScore;

        @ViewInject(R.id.rank)
        TextView rank;

        public MyViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }

    }
}
