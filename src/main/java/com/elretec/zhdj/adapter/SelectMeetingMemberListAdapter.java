/*
 * Shows organizations, each with its name, a "select all" radio and a nested grid of its members
 * driven by a fresh SelectMeetingMemberItemListAdapter. Selection state lives only in the selected
 * flags of EXPOrgContainUser and UserBaseJson. The bulk methods, the row radio and the nested
 * onSelect callback all write those flags and then refresh, and getAllSelectedUsers reads them
 * back. The multiple flag picks the mode: in multi-select the organization flag tracks whether
 * every member is selected, and in single-select choosing a member clears every other member in
 * all organizations. Each bind recomputes the organization flag from its members.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elretec.zhdj.entity.EXPOrgContainUser;
import com.elretec.zhdj.entity.UserBaseJson;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import core.adapter.ArrayWapperRecycleAdapter;
import core.windget.ExGridView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class SelectMeetingMemberListAdapter extends ArrayWapperRecycleAdapter<EXPOrgContainUser> {
    public static SimpleDateFormat formateDate = new SimpleDateFormat("MM-dd  HH:mm");
    DecimalFormat df = new DecimalFormat("#.00");
    OnClickListener listener;
    private final DisplayImageOptions options;
    /**
     * Unboxed when a member is tapped, so a null passed to the constructor fails at that point
     * rather than here.
     */
    private Boolean multiple=true;

    public interface OnClickListener {

    }

    public SelectMeetingMemberListAdapter(Context context,OnClickListener listener,Boolean multiple) {
        super(context);
        this.listener = listener;
        this.multiple=multiple;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.app_icon)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    /**
     * Sets every organization and every member to selected and then rebinds all rows; the multiple
     * mode is not checked here.
     */
    public void setSelectAllDatas() {
        for (EXPOrgContainUser body : getmObjects()) {
            body.selected = true;
            for(UserBaseJson user:body.users){
                user.selected= true;
            }
        }
        notifyDataSetChanged();
    }

    public void setDSelectAllDatas() {
        for (EXPOrgContainUser body : getmObjects()) {
            body.selected = false;
            for(UserBaseJson user:body.users){
                user.selected= false;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Walks organizations in list order and then their members, so the result keeps display order;
     * a member object that sits under two organizations is added once for each occurrence.
     */
    public List<UserBaseJson> getAllSelectedUsers() {
        List<UserBaseJson> retList = new ArrayList<>();
        for (EXPOrgContainUser body : getmObjects()) {
            for(UserBaseJson user:body.users){
                if(user.selected){
                    retList.add(user);
                }
            }
        }
        return retList;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder3 myViewHolder = (MyViewHolder3) holder;
        myViewHolder.setData(getItem(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.select_meeting_member_list_view, parent, false);
        return new MyViewHolder3(view);
    }

    public class MyViewHolder3 extends RecyclerView.ViewHolder {
        @ViewInject(R.id.name)
        TextView name;
        @ViewInject(R.id.item_gridview)
        ExGridView item_gridview;
        @ViewInject(R.id.radio_all)
        RadioButton radio_all;
        public MyViewHolder3(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EXPOrgContainUser item = (EXPOrgContainUser) v.getTag();
                    if (item!=null&&listener!=null) {

                    }
                }
            });

            // Relies on the tag set in setData. It flips the organization flag, copies the new
            // value onto every member, and refreshes only that row, which rebuilds its grid from
            // the updated flags.
            radio_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EXPOrgContainUser item = (EXPOrgContainUser) v.getTag();


                    item.selected = !item.selected;
                    Boolean bo= item.selected;
                    for(UserBaseJson user:item.users){
                        user.selected = bo;
                    }

                    SelectMeetingMemberListAdapter.this.notifyItemChanged(item);
                }
            });
        }

        /**
         * Each bind builds a new nested adapter and listener, so nothing from a recycled row's
         * previous grid carries over.
         */
        public void setData(EXPOrgContainUser data) {
            item_gridview.setTag(data);
            radio_all.setTag(data);
            itemView.setTag(data);

            name.setText("" + data.name);
            SelectMeetingMemberItemListAdapter adapter = new SelectMeetingMemberItemListAdapter(SelectMeetingMemberListAdapter.this.getContext(), new SelectMeetingMemberItemListAdapter.OnClickListener() {
                @Override
                public void onSelect(SelectMeetingMemberItemListAdapter adapter,UserBaseJson item) {
                    // The tapped member is toggled first, so the checks below see its new state;
                    // in single-select, tapping an already selected member therefore leaves
                    // nothing selected.
                    item.selected= !item.selected;
                    if(multiple) {
                        // Multi-select: the flag becomes false as soon as one member of this grid
                        // is unselected. For example, with three members of which two are
                        // selected, selecting the third makes it true.
                        boolean bo = true;
                        for (UserBaseJson tmp : adapter.getmObjects()) {
                            if (tmp.selected == false) {
                                bo = false;
                                break;
                            }
                        }
                        // Matches the owning organization by comparing its id with the member's
                        // parent_id, stores the "all selected" result there and refreshes that
                        // row; a null organization id would throw here.
                        for (EXPOrgContainUser user : getmObjects()) {
                            if (user.id.equals(item.parent_id)) {
                                user.selected = bo;
                                notifyItemChanged(user);
                            }
                        }
                        adapter.notifyItemChanged(item);

                    }else{
                        // Single-select: every member whose id differs from the tapped one is
                        // cleared across all organizations. Members sharing the tapped id keep
                        // their flag, and a full refresh then redraws every grid.
                        for(EXPOrgContainUser body : getmObjects()){
                            for(UserBaseJson user:body.users){
                                if(! user.id.equals(item.id)) {
                                    user.selected = false;
                                }
                            }
                        }
                        notifyDataSetChanged();
                    }
                }

                @Override
                public void onClick(UserBaseJson data) {

                }
            });
            item_gridview.setAdapter(adapter);
            // Members are added after the adapter is attached to the grid, so the grid is
            // populated by that add.
            adapter.addAll(data.users);

            // Recomputes the organization flag from its members on every bind. An organization
            // with no members counts as fully selected, so its radio shows as checked.
            boolean bo=true;
            for(UserBaseJson user:adapter.getmObjects()){
                if(!user.selected){
                    bo=false;
                    break;
                }
            }

            if(bo){
                data.selected=true;
                radio_all.setChecked(true);
            }else{
                data.selected=false;
                radio_all.setChecked(false);
            }
        }


    }
}
