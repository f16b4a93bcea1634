/*
 * Lists redeemable goods with their name and point cost and reports taps on each row's exchange
 * button. onBindViewHolder tags both the row and its submmit_btn with the bound IntegralGoodJson.
 * The nested MyViewHolder is static and cannot reach instance fields, so the callback sits in a
 * static field that the button handler reads.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elretec.zhdj.entity.IntegralGoodJson;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperRecycleAdapter;
import core.windget.AutoLoadImageView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

/**
 * <b>功能描述：</b>内容页面列表适配器<br />
 */
public class IntegralGoodListAdapter extends ArrayWapperRecycleAdapter<IntegralGoodJson> {

    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");
    DecimalFormat df = new DecimalFormat("#.00");
    /**
     * Because this field is static, the holders of every adapter instance call whichever listener
     * the most recently constructed adapter stored.
     */
    private static ExchangeListener listener;

    public IntegralGoodListAdapter(Context context, ExchangeListener listener) {
        super(context);
        IntegralGoodListAdapter.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        MyViewHolder myViewHolder = (MyViewHolder) holder;

        myViewHolder.itemView.setTag(getItem(position));
        // The click handler reads the button's own tag, not the row tag, so this is the tag that
        // decides which good is exchanged.
        myViewHolder.submmit_btn.setTag(getItem(position));

        myViewHolder.name.setText("" + getItem(position).name);


        // The point cost is shown with the suffix 学分; for example, an integral of 200 is shown as
        // 200学分.
        myViewHolder.integral.setText(getItem(position).integral + "学分");


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.integral_good_list_item, parent, false);
        return new MyViewHolder(v);
    }

    public interface ExchangeListener {
        void exchange(IntegralGoodJson good);
    }


    public static class MyViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.photo)
        AutoLoadImageView photo;

        @ViewInject(R.id.name)
        TextView name;

        @ViewInject(R.id.integral)
        TextView integral;

        @ViewInject(R.id.submmit_btn)
        Button submmit_btn;

        public MyViewHolder(View itemView) {

            super(itemView);
            x.view().inject(this, itemView);


            // Only the button starts an exchange; the row itself gets no click listener.
            submmit_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntegralGoodJson good = (IntegralGoodJson) v.getTag();
                    // With a null listener the tap is ignored; otherwise the good taken from the
                    // button's tag is passed on as it is.
                    if (listener != null) {
                        listener.exchange(good);
                    }

                }
            });
        }
    }


}
