/*
 * Shows the chosen meeting members as a grid of names inside a scroll view, each with a delete
 * icon, and lets the user pick members on a separate list screen. Tapping the add text opens that
 * screen with the current members under request code 257. The host must forward its
 * onActivityResult here, and the returned list then replaces the grid contents. The inner Adapter
 * owns the member list that getIds reads to build a comma-separated id string.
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

public class MeetingSelectMemberView extends ScrollView {
    @ViewInject(R.id.gridView)
    GridView gridView;
    @ViewInject(R.id.add_member_tv)
    TextView add_member_tv;

    private Adapter adapter;

    public MeetingSelectMemberView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.select_metting_member_layout, this);
        // Injection must follow the inflate so that the annotated gridView and add_member_tv
        // fields resolve to views in the inflated layout.
        x.view().inject(this);

        adapter = new MeetingSelectMemberView.Adapter(context);
        gridView.setAdapter(adapter);

        add_member_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires this view's context to be an Activity; the current selection
                // is handed over so the picker starts from it, and 257 is the request code checked
                // in onActivityResult.
                SelectMeetingMemberListActivity.toActivity((Activity) context, adapter.getmObjects(), 257, true);
            }
        });
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 257) {
                try {
                    // The picker's result replaces the adapter's contents rather than being
                    // merged; a payload under "data" that is not a List throws before clear and is
                    // caught, leaving the grid unchanged.
                    List<UserBaseJson> list = (List<UserBaseJson>) data.getSerializableExtra("data");
                    adapter.clear();
                    adapter.addAll(list);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }


    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public String getIds() {
        List<String> temp = new ArrayList<String>();
        if (adapter != null) {
            for (UserBaseJson baseJson : adapter.getmObjects()) {
                temp.add(baseJson.id + "");
            }
        }
        // Joins ids in adapter order, so members with ids 12 and 40 give "12,40"; with no members
        // the result is an empty string.
        return TextUtils.join(",", temp.toArray());
    }

    public void setDatas(List<UserBaseJson> datas) {
        // Appends to the current members without clearing them first.
        adapter.addAll(datas);
    }

    public Adapter getAdapter() {
        return adapter;
    }

    class Adapter extends ArrayWapperAdapter<UserBaseJson> {

        public Adapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View cview, ViewGroup viewGroup) {
            View convertView = cview;
            ViewHolder holder;

            if (convertView == null) {
                convertView = getInflater().inflate(R.layout.select_memberview_item, null);
                holder = new ViewHolder(convertView);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            UserBaseJson item = getItem(position);
            // Tagging the delete icon on every bind, not only when the row is created, keeps a
            // recycled row's icon pointing at the item it now shows.
            holder.del_image.setTag(item);
            holder.trueName.setText("" + item.trueName);
            return convertView;
        }

        @Override
        public void add(UserBaseJson object) {
            // Only entries added through this method are skipped when already present, as judged
            // by UserBaseJson's equals.
            if (!getmObjects().contains(object)) {
                super.add(object);
            }
        }


        class ViewHolder {
            @ViewInject(R.id.trueName)
            TextView trueName;
            @ViewInject(R.id.del_image)
            ImageView del_image;

            ViewHolder(View view) {
                x.view().inject(this, view);
                del_image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserBaseJson tag = (UserBaseJson) view.getTag();
                        // Removes the item read from the tapped icon's tag, then refreshes the
                        // grid so that row disappears.
                        adapter.remove(tag);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }
}
