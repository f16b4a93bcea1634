/*
 * Shows sibling organizations as a plain RecyclerView list of names, one row per
 * OrganizationListJson, using the select_organization_list_item row layout. Rows carry no click
 * handling here. Binding only stores the item as the row tag and sets the title.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretec.zhdj.entity.OrganizationListJson;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperRecycleAdapter;

import java.text.SimpleDateFormat;

public class OrganizationBrotherListAdapter extends ArrayWapperRecycleAdapter<OrganizationListJson> {

    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");


    public OrganizationBrotherListAdapter(Context context) {
        super(context);
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.title)
        TextView title;

        @ViewInject(R.id.arrow_r)
        ImageView arrow_r;

        @ViewInject(R.id.brother)
        RecyclerView brother;

        @ViewInject(R.id.line)
        View line;

        public MyViewHolder(View itemView) {
            super(itemView);
            // The xUtils injector fills the @ViewInject fields from itemView, so it must run
            // before the fields below are used.
            x.view().inject(this, itemView);
            // The arrow and divider are hidden once per holder and binding never changes them, so
            // every row keeps them hidden; INVISIBLE still reserves their space.
            arrow_r.setVisibility(View.INVISIBLE);
            line.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        OrganizationBrotherListAdapter.MyViewHolder myViewHolder = (OrganizationBrotherListAdapter.MyViewHolder) holder;

        myViewHolder.itemView.setTag(getItem(position));

        // A null name shows as "null" because of the concatenation.
        myViewHolder.title.setText(getItem(position).name+"");

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.select_organization_list_item, parent, false);
        MyViewHolder holder = new MyViewHolder(view);

        return  holder;
    }



}
