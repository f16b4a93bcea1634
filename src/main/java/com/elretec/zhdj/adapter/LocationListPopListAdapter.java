/*
 * Backs a ListView of LocationListPop entries, each row showing the address, the detail address
 * and a selection mark when the entry's selected flag is true. getView reuses convertView and
 * keeps the MyViewHolder in the view's tag, so injection runs only for newly inflated rows. update
 * clears the selected flag on other entries and redraws the list.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.ArticleCommentListJson;
import com.elretec.zhdj.entity.LocationListPop;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperAdapter;

import java.text.SimpleDateFormat;
import java.util.List;

public class LocationListPopListAdapter extends ArrayWapperAdapter<LocationListPop> {


    private OnCommentListener listener;

    public LocationListPopListAdapter(Context context) {
        super(context);
    }

    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        MyViewHolder holder = null;
        if (view == null) {
            view = getInflater().inflate(R.layout.location_pop_list_item, null);
            holder = new MyViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (MyViewHolder) view.getTag();
        }

        holder.title.setText(getItem(position).address);
        holder.detailAddress.setText(getItem(position).detailAddress);

        // Visibility is set on both branches because a reused row would otherwise keep the mark
        // state of its previous entry.
        if (getItem(position).selected) {
            holder.select_img.setVisibility(View.VISIBLE);
        } else {
            holder.select_img.setVisibility(View.GONE);
        }

        return view;
    }

    public void update(LocationListPop item) {

        // indexOf finds the entry by equals; when it is absent the result is -1, no flags change,
        // and the list still redraws.
        int postion = getmObjects().indexOf(item);

        List<LocationListPop> list = getmObjects();


        if (postion >= 0) {
            // Every entry whose address differs from item's address is cleared. Entries that share
            // that address, item included, keep their flag, so this method never sets selected to
            // true.
            for (LocationListPop entity : list) {
                if (!entity.address.equals(item.address)) {
                    entity.selected = false;
                }
            }
        }

        notifyDataSetChanged();
    }


    /**
     * Only holds the injected views for getView, even though it extends RecyclerView.ViewHolder
     * and is used with a plain list adapter.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {


        @ViewInject(R.id.title)
        TextView title;
        @ViewInject(R.id.detailAddress)
        TextView detailAddress;
        @ViewInject(R.id.select_img)
        View select_img;


        public MyViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }
    }


    public interface OnCommentListener {
        void onComment(ArticleCommentListJson articleCommentListJson);
    }

}
