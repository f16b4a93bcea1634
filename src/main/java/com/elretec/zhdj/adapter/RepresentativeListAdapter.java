/*
 * Binds RepresentativeLsitJson items to rows from representative_list_item, showing user name,
 * title, address, an optional start time and a status label produced by
 * SpannableStringBuilderTools. Tapping a row reports its item through
 * OnCallbackListener.onItemClick. The handler finds the item through the tag that onBindViewHolder
 * places on the row's itemView.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.RepresentativeLsitJson;
import com.elretec.zhdj.tools.SpannableStringBuilderTools;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperRecycleAdapter;
import core.util.CommonUtil;
import core.windget.AutoLoadImageView;

import java.text.SimpleDateFormat;

public class RepresentativeListAdapter extends ArrayWapperRecycleAdapter<RepresentativeLsitJson> {


    /**
     * May be null; the click handler checks it before calling.
     */
    private OnCallbackListener listener;

    public RepresentativeListAdapter(Context context, OnCallbackListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        RepresentativeLsitJson data = getItem(position);
        // The row click handler reads this tag, so it must be refreshed on every bind for the tap
        // to report the entry now shown.
        viewHolder.itemView.setTag(data);
        viewHolder.userName.setText("" + data.userName);
        viewHolder.title.setText("" + data.title);
        viewHolder.address.setText("" + data.address);
        // The else branch clears the text, so a recycled row does not keep the previous entry's
        // time when this one has none.
        if (data.startTime != null)
            viewHolder.startTime.setText("时间:" + formateDate.format(data.startTime));
        else viewHolder.startTime.setText("");
        // status is converted to an int by CommonUtil.null2Int before the status label is built
        // from it.
        viewHolder.status.setText(SpannableStringBuilderTools.getRepresentativeStatus(CommonUtil.null2Int(data.status)));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.representative_list_item, parent, false);
        return new MyViewHolder(root);
    }


    /**
     * Finds the item by equals and re-binds only its row; an item not in the list gives -1 and is
     * ignored.
     */
    public void onDataChange(RepresentativeLsitJson data) {
        int position = getmObjects().indexOf(data);
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    /**
     * Includes hours and minutes, and binding prefixes the result with the time label.
     */
    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd HH:mm");

    public class MyViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.photo)
        AutoLoadImageView photo;
        @ViewInject(R.id.title)
        TextView title;
        @ViewInject(R.id.userName)
        TextView userName;
        @ViewInject(R.id.status)
        TextView status;
        @ViewInject(R.id.startTime)
        TextView startTime;
        @ViewInject(R.id.address)
        TextView address;

        public MyViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            // The listener is attached once per holder, on the whole row, and relies on the tag
            // set during binding.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RepresentativeLsitJson data = (RepresentativeLsitJson) v.getTag();
                    // Before the first bind the tag is null, and the listener may be absent;
                    // either case makes the tap do nothing.
                    if (data != null && listener != null) {
                        listener.onItemClick(data);
                    }
                }
            });

        }
    }

    public interface OnCallbackListener {
        public void onItemClick(RepresentativeLsitJson data);
    }

}
