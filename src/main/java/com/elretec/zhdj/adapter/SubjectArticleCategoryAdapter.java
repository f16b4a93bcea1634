/*
 * Shows category names as clickable RecyclerView rows and paints the selected one red. Selection
 * lives in each item's selected flag plus the adapter's selectedData reference. The click handler
 * inside the view holder clears the old flag, sets the new one, refreshes the rows and then tells
 * the OnitemClick callback which category was picked.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.SubjectArticleCategoryJson;
import com.elretec.zhdj_sjkg.R;

import core.adapter.ArrayWapperRecycleAdapter;

public class SubjectArticleCategoryAdapter extends ArrayWapperRecycleAdapter<SubjectArticleCategoryJson> {
    private OnitemClick listener;
    /**
     * The item picked by the last click. It stays null until the first click, which is why the
     * handler then falls back to scanning every item for a preset flag.
     */
    SubjectArticleCategoryJson selectedData;
    public SubjectArticleCategoryAdapter(Context context, OnitemClick listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder   category = (MyViewHolder) holder;
        SubjectArticleCategoryJson  item = getItem(position);
        category.title.setText(item.name);
        category.itemView.setTag(item);
        // The divider is hidden when the list holds one item or none.
        if (getItemCount()<=1){
            category.line_vertical.setVisibility(View.GONE);
        }else{
            category.line_vertical.setVisibility(View.VISIBLE);
        }
        // Colour comes only from the flag, so a recycled row repaints correctly for whichever item
        // it now shows.
        if (item.selected){
            category.title.setTextColor(Color.RED);
        }else{
            category.title.setTextColor(getContext().getResources().getColor(R.color.textTitleGray));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.articlecategory_item, parent, false);
        return new MyViewHolder(view);
    }



    /**
     * The holder is inner, not static, so the click handler can reach listener, selectedData and
     * the adapter's notify methods.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        TextView title;
        View line_vertical;
        View itemView;
        public MyViewHolder(View view) {
            super(view);
            // Holds the same view that the base class keeps in its own itemView.
            this.itemView = view;
            title = (TextView)view.findViewById(R.id.title);
            line_vertical = view.findViewById(R.id.line_vertical);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SubjectArticleCategoryJson data  = (SubjectArticleCategoryJson)v.getTag();
                    // With no callback registered, a click changes no selection at all.
                    if (listener!=null){
                        if (selectedData!=null){
                            selectedData.selected = false;
                        }else{
                            for(SubjectArticleCategoryJson item : getmObjects()){
                                if (item.selected){
                                    item.selected = false;
                                }
                            }
                        }
                        data.selected = true;
                        selectedData  = data;
                        // A full refresh repaints both the previously selected row and the new one
                        // before the callback runs.
                        notifyDataSetChanged();
                        listener.onclick(data);
                        notifyItemChanged(SubjectArticleCategoryAdapter.this.getPosition(data));
                    }
                }
            });
        }
    }

    public interface OnitemClick{
        public void onclick(SubjectArticleCategoryJson item);
    }
}
