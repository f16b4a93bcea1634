/*
 * Lists activities, each row showing the poster's name, a title, an address, a start time and a
 * status label. Each bind tags the row with its item, so the click handler can hand that item to
 * the caller's OnCallbackListener. onDataChange redraws a single row after the caller changes that
 * item.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.OfferLoveActivitiesLsitJson;
import com.elretec.zhdj.tools.SpannableStringBuilderTools;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperRecycleAdapter;
import core.util.CommonUtil;
import core.windget.AutoLoadImageView;

import java.text.SimpleDateFormat;

public class OfferLoveListAdapter extends ArrayWapperRecycleAdapter<OfferLoveActivitiesLsitJson> {

    private OnCallbackListener listener;
    /**
     * Pattern for start times, with hours and minutes as well as the date.
     */
    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd HH:mm");

    public OfferLoveListAdapter(Context context, OnCallbackListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MyViewHolder holder = (MyViewHolder) viewHolder;
        OfferLoveActivitiesLsitJson item = getItem(position);
        holder.itemView.setTag(item);
        holder.userName.setText("" + item.userName);
        holder.title.setText("" + item.title);
        holder.address.setText("" + item.address);
        // A missing start time clears the text, so a recycled row does not keep the previous
        // item's value.
        if (item.startTime != null)
            holder.startTime.setText("时间:" + formateDate.format(item.startTime));
        else
            holder.startTime.setText("");
        // The status is converted with null2Int and then turned into styled text by
        // SpannableStringBuilderTools.
        holder.status.setText(SpannableStringBuilderTools.getOfferLoveStatus(CommonUtil.null2Int(item.status)));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.offerlove_list_item, viewGroup, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.photo)
        AutoLoadImageView photo;
        @ViewInject(com.getui.demo.R.id.status)
        TextView status;
        @ViewInject(com.umeng.cconfig.R.id.title)
        TextView title;
        @ViewInject(R.id.userName)
        TextView userName;
        @ViewInject(R.id.address)
        TextView address;
        @ViewInject(R.id.startTime)
        TextView startTime;

        public MyViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row with no tag is ignored, so the listener only receives bound items.
                    OfferLoveActivitiesLsitJson data = (OfferLoveActivitiesLsitJson) v.getTag();
                    if (data == null) {
                        return;
                    }
                    if (listener != null) {
                        listener.onItemClick(data);
                    }
                }
            });
        }


    }


    /**
     * Finds the item with indexOf, which relies on the item type's equals, and redraws only that
     * row. An item that is not in the list is ignored.
     */
    public void onDataChange(OfferLoveActivitiesLsitJson total) {
        int index = getmObjects().indexOf(total);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    public interface OnCallbackListener {
        void onItemClick(OfferLoveActivitiesLsitJson data);
    }
}
