/*
 * Shows article categories in a RecyclerView with at most one selected entry. Each bound row
 * carries its ArticleCategoryJson as the item view's tag. A click reads it back, moves the
 * selected flag from the previous selectedData to it, refreshes the list and then hands the
 * category to the OnitemClick listener. onBindViewHolder paints the selected title red and the
 * others in the gray title color.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.ArticleCategoryJson;
import com.elretec.zhdj_sjkg.R;

import core.adapter.ArrayWapperRecycleAdapter;

public class ArticleCategoryAdapter extends ArrayWapperRecycleAdapter<ArticleCategoryJson> {

    private OnitemClick listener;
    public  ArticleCategoryAdapter(Context context,OnitemClick listener)
    {
        super(context);
        this.listener = listener;

    }
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        View itemView;
        View line_vertical;

        public MyViewHolder(View view) {
            super(view);
            itemView = view;
            title = (TextView) view.findViewById(com.umeng.cconfig.R.id.title);
            line_vertical = view.findViewById(R.id.line_vertical);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArticleCategoryJson json = (ArticleCategoryJson) v.getTag();
                    // Selection changes only when a listener was given; without one, clicks are
                    // ignored.
                    if (listener != null){
                        if (selectedData != null) {
                            selectedData.selected = false;
                        }
                        json.selected = true;
                        selectedData = json;
                        // The full refresh repaints the previously selected row as well as the
                        // newly selected one.
                        notifyDataSetChanged();
                        listener.onclick(json);
                        notifyItemChanged(ArticleCategoryAdapter.this.getPosition(json));
                    }
                }
            });
        }

    }

    /**
     * The category chosen by the last click, or null before the first click; its flag is cleared
     * on the next click before another entry is marked.
     */
    ArticleCategoryJson selectedData;
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        ArticleCategoryJson data = getItem(position);
        viewHolder.title.setText(data.categoryName);
        viewHolder.itemView.setTag(data);
        // A list with zero or one category hides the vertical divider on its row.
        if (getItemCount() <= 1) {
            viewHolder.line_vertical.setVisibility(View.GONE);
        } else {
            viewHolder.line_vertical.setVisibility(View.VISIBLE);
        }

        if (data.selected) {
            viewHolder.title.setTextColor(Color.RED);
        } else {
            viewHolder.title.setTextColor(getContext().getResources().getColor(R.color.textTitleGray));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.articlecategory_item, viewGroup, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    public interface OnitemClick {
        void onclick(ArticleCategoryJson data);
    }
}
