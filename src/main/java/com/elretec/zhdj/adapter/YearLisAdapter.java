/*
 * Lists strings as rows from year_list_item. Each row is titled with the string plus a fixed
 * suffix and labeled with a status chosen by position alone.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.zxg.common.R;

import core.adapter.ArrayWapperRecycleAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class YearLisAdapter extends ArrayWapperRecycleAdapter<String> {

    /**
     * Suffix appended to every title, set once in the constructor.
     */
    private String ext = "";

    public YearLisAdapter(Context context, String ext) {
        super(context);
        this.ext = ext;
    }

    String currentYear = Calendar.getInstance().get(Calendar.YEAR) + "";
    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        final MyViewHolder holder = (MyViewHolder) viewHolder;
        String data = getItem(i);
        holder.itemView.setTag(data);
        holder.title.setText(data + ext);
        // Only position 0 gets the first status text in red; every other row gets the second text
        // in gray, whatever its string is, so which entry reads as current depends on list order.
        if (i == 0) {
            holder.status.setText("进行中");
            holder.status.setTextColor(getContext().getResources().getColor(R.color.red));
        } else {
            holder.status.setText("已结束");
            holder.status.setTextColor(getContext().getResources().getColor(com.elretec.zhdj_sjkg.R.color.textGray));
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates with the parent's context, while the colors in onBindViewHolder come from the
        // adapter's context.
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(com.elretec.zhdj_sjkg.R.layout.year_list_item, viewGroup, false);
        return new MyViewHolder(view);
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public MyViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }


        /**
         * Both ids come from R classes of other packages; injection looks the views up by these
         * numeric ids inside the inflated row.
         */
        @ViewInject(com.umeng.cconfig.R.id.title)
        TextView title;
        @ViewInject(com.getui.demo.R.id.status)
        TextView status;

    }

}
