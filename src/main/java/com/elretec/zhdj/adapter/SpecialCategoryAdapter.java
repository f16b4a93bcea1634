/*
 * Shows a list of category names in a RecyclerView where at most one item at a time is marked
 * selected and drawn in red. Binding writes each item into its row's tag. The row's click handler,
 * set once per holder, reads that tag back, moves the selected flag from the old item to the
 * clicked one, refreshes the rows and then reports the item to the OnitemClick callback. Selection
 * is held both in each item's selected flag and in selectedData.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.SpecialCategoryJson;
import com.elretec.zhdj_sjkg.R;

import core.adapter.ArrayWapperRecycleAdapter;

import java.util.List;

public class SpecialCategoryAdapter extends ArrayWapperRecycleAdapter<SpecialCategoryJson> {

    /**
     * Last item chosen by a click. It is null until the first click, and while it is null the
     * previous selection is found by scanning the whole item list instead.
     */
    SpecialCategoryJson selectedData;
    private OnitemClick listener;

    public SpecialCategoryAdapter(Context context,OnitemClick listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder selfHolder = (MyViewHolder) holder;
        SpecialCategoryJson data = getItem(position);
        selfHolder.title.setText(data.name);
        selfHolder.itemView.setTag(data);
        // The vertical divider shows only when there are at least two categories; with zero or one
        // it is removed from layout.
        if (getItemCount()<=1){
            selfHolder.line_vertical.setVisibility(View.GONE);
        }else {
            selfHolder.line_vertical.setVisibility(View.VISIBLE);
        }
        if (data.selected){
            selfHolder.title.setTextColor(Color.RED);
        }else {
            // Unselected titles take the gray colour resource, so a recycled row that was red is
            // reset on rebind.
            selfHolder.title.setTextColor(getContext().getResources().getColor(R.color.textTitleGray));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.articlecategory_item, parent, false);
        MyViewHolder holder = new MyViewHolder(itemView);
        return holder;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        View itemView;
        TextView title;
        View  line_vertical;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.title = (TextView) itemView.findViewById(R.id.title);
            this.line_vertical =  itemView.findViewById(R.id.line_vertical);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SpecialCategoryJson data = (SpecialCategoryJson) v.getTag();
                    // With no listener set, a click changes nothing, not even the selection.
                    if (listener!=null){
                        // The old flag is cleared before the new one is set, so at most one item
                        // stays selected. For example, if A arrives already selected and B is
                        // clicked, selectedData is null, so the loop clears A; B is then marked
                        // and remembered, and a later click on A clears B directly.
                        if(selectedData!=null){
                            selectedData.selected = false;
                        }else {
                            List<SpecialCategoryJson> datas = getmObjects();
                            for (SpecialCategoryJson json:datas) {
                                if (json.selected){
                                    json.selected = false;
                                }
                            }
                        }
                        data.selected = true;
                        selectedData = data;
                        notifyDataSetChanged();
                        listener.onclick(data);
                        notifyItemChanged(SpecialCategoryAdapter.this.getPosition(data));
                    }
                }
            });
        }
    }


    public interface OnitemClick{
        void onclick(SpecialCategoryJson data);
    }
}
