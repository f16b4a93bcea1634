/*
 * Lists activity periods in an adapter-backed list view, each row showing a title and a status
 * label whose text and color follow the numeric status. Rows are recycled, with the holder kept in
 * the view's tag.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.PartyActivitiesdayPeriodsJson;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.zxg.videoplayer.adapter.ArrayWapperAdapter;

import java.text.SimpleDateFormat;

public class PartyActivitiesdayYearListAdapter extends ArrayWapperAdapter<PartyActivitiesdayPeriodsJson> {

    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");

    public PartyActivitiesdayYearListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder holder;

        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.year_list_item, null);
            holder = new MyViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }
        final PartyActivitiesdayPeriodsJson item = getItem(position);
        holder.title.setText(item.title);
        // Status 0 shows 未开始 without setting a color, 1 shows 进行中 in red and 2 shows 已结束 in gray;
        // any other value changes nothing, so a recycled row keeps the text and color it last had.
        switch (item.status) {
            case 0:
                holder.status.setText("未开始");
                break;
            case 1:
                holder.status.setText("进行中");
                holder.status.setTextColor(getContext().getResources().getColor(com.zxg.common.R.color.red));
                break;
            case 2:
                holder.status.setText("已结束");
                holder.status.setTextColor(getContext().getResources().getColor(R.color.textGray));
                break;
        }


        return convertView;
    }


    /**
     * This holder extends RecyclerView.ViewHolder only to hold views; it is stored in the row tag
     * rather than managed by a RecyclerView.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.title)
        TextView title;

        @ViewInject(R.id.status)
        TextView status;


        public MyViewHolder(View itemView) {
            super(itemView);
            // xUtils fills title and status by their view ids before getView uses them.
            x.view().inject(this, itemView);

        }
    }
}
