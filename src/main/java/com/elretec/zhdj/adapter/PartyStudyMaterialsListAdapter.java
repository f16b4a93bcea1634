/*
 * Lists study materials, one ArticleCollectJson per row. Each row shows the title and, when the
 * item has one, its publication time formatted as year/month/day. Rows come from
 * party_study_materials_list_item and have no click handler, and the bound item is stored as the
 * row's tag.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.ArticleCollectJson;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperRecycleAdapter;

import java.text.SimpleDateFormat;

public class PartyStudyMaterialsListAdapter extends ArrayWapperRecycleAdapter<ArticleCollectJson> {


    /**
     * The pattern ends in a space, and that space is carried into the displayed text.
     */
    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");


    public PartyStudyMaterialsListAdapter(Context context) {
        super(context);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int postion) {
        MyViewHolder myViewHolder = (MyViewHolder) viewHolder;
        ArticleCollectJson data = getItem(postion);
        myViewHolder.itemView.setTag(data);
        myViewHolder.title.setText(data.title + "");
        // Both branches set the text and the visibility because holders are reused. Without the
        // else branch, a row whose item has no time would keep the previous item's date and stay
        // visible.
        if (data.pubTime != null) {
            myViewHolder.pubTime.setText(formateDate.format(data.pubTime) + "");
            myViewHolder.pubTime.setVisibility(View.VISIBLE);
        } else {
            myViewHolder.pubTime.setText("");
            myViewHolder.pubTime.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.party_study_materials_list_item, viewGroup, false);
        return new MyViewHolder(itemView);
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
