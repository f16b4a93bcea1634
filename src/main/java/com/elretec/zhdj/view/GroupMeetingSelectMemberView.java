/*
 * Keeps the people chosen for a meeting in a grid and gives back their ids. Tapping the add label
 * opens SelectMeetingMemberListActivity with the current members under request code 257. The host
 * activity has to forward its onActivityResult here, where the returned list replaces the grid
 * contents. Each grid cell has a delete image that removes its member, and getIds comma-joins the
 * ids of the members that remain.
 */
package com.elretec.zhdj.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elretec.zhdj.entity.UserBaseJson;
import com.elretec.zhdj.ui.activity.SelectMeetingMemberListActivity;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 *  添加参会人员 显示视图
 */
public class GroupMeetingSelectMemberView extends ScrollView {

    @ViewInject(R.id.gridView)
    GridView gridView;

    @ViewInject(R.id.add_member_tv)
    TextView add_member_tv;

    private Adapter adapter;

    public GroupMeetingSelectMemberView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.groupmeeting_member_select_layout, this);
        x.view().inject(this);
        adapter=new Adapter(context);
        gridView.setAdapter(adapter);
        add_member_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The context must be an Activity or this cast fails. The current list is passed
                // so the picker can start from the members already chosen.
                SelectMeetingMemberListActivity.toActivity((Activity) context,adapter.getmObjects(),257,true);
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            // Only results for the request code used by the add label are handled; all others are
            // ignored.
            if (requestCode == 257) {
                try{
                    // The result is read from the "data" extra and replaces the grid's members.
                    // Any exception while reading or applying it is caught and printed.
                    List<UserBaseJson> orgBaseList=(List<UserBaseJson>) data.getSerializableExtra("data");
                    adapter.clear();
                    adapter.addAll(orgBaseList);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Joins each member id in grid order: ids 3 and 17 give "3,17", and an empty grid gives an
     * empty string.
     */
    public String getIds() {
        List<String> items=new ArrayList<>();
        if(adapter!=null){
            for(UserBaseJson userBaseJson:adapter.getmObjects()){
                items.add(userBaseJson.id+"");
            }
        }

        return TextUtils.join(",",items.toArray());
    }

    /**
     * Appends to the members already shown rather than replacing them.
     */
    public void setDatas(List<UserBaseJson> datas) {
        adapter.addAll(datas);
    }

    class Adapter extends ArrayWapperAdapter<UserBaseJson>{

        public Adapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = getInflater().inflate(R.layout.select_memberview_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            UserBaseJson item = getItem(position);
            // The item is tagged again on every bind, so a recycled cell's delete image removes
            // the member that cell now shows.
            holder.del_image.setTag(item);
            holder.trueName.setText(item.trueName+"");
            return convertView;
        }

        /**
         * Skips a member already present by equals, so adding the same person twice still leaves
         * one cell.
         */
        @Override
        public void add(UserBaseJson object) {
            if(!getmObjects().contains(object)) {
                super.add(object);
            }
        }

        class ViewHolder {
            @ViewInject(R.id.trueName)
            TextView trueName;
            @ViewInject(R.id.del_image)
            ImageView del_image;

            ViewHolder(View convertView) {
                x.view().inject(this, convertView);
                // Removes the tagged member from the outer adapter and redraws the grid, so getIds
                // no longer includes that member.
                del_image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserBaseJson item=(UserBaseJson) view.getTag();
                        adapter.remove(item);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }
    public Adapter getAdapter() {
        return adapter;
    }
}
