/*
 * Fills a ListView with LocationListPop entries, showing address as the title and detailAddress
 * beneath it. getView reuses a recycled row when one is passed in and finds its MyViewHolder
 * through the view's tag. As a result the xUtils field injection runs once per inflated row, not
 * once per position.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.LocationListPop;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperAdapter;

/**
 * 输入提示(地点)列表：名称和详细地址
 */
public class LocationListPoiListAdapter extends ArrayWapperAdapter<LocationListPop> {

    public LocationListPoiListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        MyViewHolder holder;
        if (view == null) {
            // Inflating without a parent drops the root layout params from the XML, and the list
            // gives the row default ones.
            view = getInflater().inflate(R.layout.location_pop_list_item, null);
            holder = new MyViewHolder(view);
            view.setTag(holder);
        } else {
            // A recycled row always has a holder here, because every new row gets one in the
            // branch above.
            holder = (MyViewHolder) view.getTag();
        }
        LocationListPop item = getItem(position);
        holder.title.setText(item.address);
        holder.detailAddress.setText(item.detailAddress);
        // Set on every bind, so no row of this list ever shows the selection mark.
        holder.select_img.setVisibility(View.GONE);
        return view;
    }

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
}
