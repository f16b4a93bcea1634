/*
 * Lists ranking entries, each row showing a title and a total score. Rows are tagged with their
 * entry on bind, and the holder's click handler passes that entry to the caller's
 * OnCallbackListener.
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

import java.text.SimpleDateFormat;

public class OfferLoveOgListAdapter extends ArrayWapperRecycleAdapter<ScoreRankJson> {

    private OnCallbackListener listener;
    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");

    public OfferLoveOgListAdapter(Context context, OnCallbackListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MyViewHolder holder = (MyViewHolder) viewHolder;
        ScoreRankJson item = getItem(position);
        holder.itemView.setTag(item);
        holder.title.setText("" + item.getTitle());
        // Prefixing "" makes the argument a String, so setText shows the score as text rather than
        // reading a numeric value as a resource id.
        holder.score.setText("" + item.getTotalScore());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.offerlove_og_list_item, viewGroup, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(com.umeng.cconfig.R.id.title)
        TextView title;
        @ViewInject(R.id.score)
        TextView score;

        public MyViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click on a row without a tag is dropped, so the listener only receives
                    // bound entries.
                    ScoreRankJson data = (ScoreRankJson) v.getTag();
                    if (data == null) {
                        return;
                    }
                    if (listener != null) {
                        listener.onItemClick(data);
                    }
                }
            });
        }


    }



    /**
     * Implemented by the caller to react to a tapped ranking entry.
     */
    public interface OnCallbackListener {
        void onItemClick(ScoreRankJson data);
    }
}
