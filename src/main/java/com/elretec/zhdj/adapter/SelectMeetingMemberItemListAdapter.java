/*
 * Lists the members of one group, each as a row with a name and a radio button that mirrors the
 * member's selected flag. Binding stores the member as a tag on both the row and the radio button.
 * A click on the radio reads that tag back and hands the member, together with this adapter, to
 * the listener's onSelect. The adapter never changes a selected flag itself, so the listener must
 * flip the flag and ask for a refresh.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elretec.zhdj.entity.UserBaseJson;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import core.adapter.ArrayWapperRecycleAdapter;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class SelectMeetingMemberItemListAdapter extends ArrayWapperRecycleAdapter<UserBaseJson> {
    public static SimpleDateFormat formateDate = new SimpleDateFormat("MM-dd  HH:mm");
    DecimalFormat df = new DecimalFormat("#.00");
    OnClickListener listener;
    private final DisplayImageOptions options;

    public interface OnClickListener {
        public void onSelect(SelectMeetingMemberItemListAdapter adapter,UserBaseJson item);
        public void onClick(UserBaseJson data);
    }

    public SelectMeetingMemberItemListAdapter(Context context,OnClickListener listener) {
        super(context);
        this.listener = listener;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.app_icon)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder3 myViewHolder = (MyViewHolder3) holder;
        myViewHolder.setData(getItem(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.select_meeting_member_item_list_view, parent, false);
        return new MyViewHolder3(view);
    }

    public class MyViewHolder3 extends RecyclerView.ViewHolder {
        @ViewInject(R.id.name)
        TextView name;
        @ViewInject(R.id.radio_select)
        RadioButton radio_select;
        /**
         * The click handler is attached once per holder, not on every bind; because it reads the
         * view tag at click time, a recycled holder always acts on the member bound most recently.
         */
        public MyViewHolder3(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            radio_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserBaseJson item = (UserBaseJson) v.getTag();
                    // Before the first bind the tag is null, and without a listener there is
                    // nowhere to report, so in both cases the click is dropped.
                    if (item!=null&&listener!=null) {
                        listener.onSelect(SelectMeetingMemberItemListAdapter.this,item);
                    }
                }
            });
        }

        public void setData(UserBaseJson data) {
            itemView.setTag(data);
            radio_select.setTag(data);
            // Concatenating with an empty string means a null trueName is shown as the text "null"
            // instead of being passed to setText as null.
            name.setText(""+data.trueName);
            // The radio only reflects the model; any checked state the user toggled is overwritten
            // from the selected flag on the next bind.
            radio_select.setChecked(data.selected);
        }
    }
}
