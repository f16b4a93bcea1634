/*
 * Lets the user build a list of meeting attendees in a grid inside a scroll view and read their
 * ids back. The add button opens SelectMemberDialog, and each member it returns goes into the
 * adapter, which ignores a member already in its list. Each grid cell's delete image removes its
 * member. getIds turns the adapter's current contents into one comma-separated string.
 */
package com.elretec.zhdj.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elretec.zhdj.entity.PartyMemberJson;
import com.elretec.zhdj.entity.UserBaseJson;
import com.elretec.zhdj.ui.dialog.SelectMemberDialog;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：会议组织中选择参会成员
 **/
public class DemocracyMeetingSelectMemberView extends ScrollView {


    private Adapter adapter;
    @ViewInject(R.id.gridView)
    GridView gridView;
    @ViewInject(R.id.add_member_tv)
    TextView add_member_tv;


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public DemocracyMeetingSelectMemberView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.groupmeeting_member_select_layout, this);
        x.view().inject(this);
        adapter = new Adapter(context);
        gridView.setAdapter(adapter);
        add_member_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new SelectMemberDialog(getContext(), new SelectMemberDialog.OnAddSuccess() {
                    @Override
                    public void succress(PartyMemberJson vo) {
                        // A picked PartyMemberJson enters through Adapter.add, so a member already
                        // listed is not added twice.
                        adapter.add(vo);
                    }
                }).show();
            }
        });
    }

    /**
     * Joins each member's id with commas; for example ids 3 and 7 give 3,7, and an empty adapter
     * gives an empty string.
     */
    public String getIds() {
        List<String> idset = new ArrayList<>();
        if (adapter != null) {
            for (UserBaseJson vo : adapter.getmObjects()) {
                idset.add(vo.id + "");
            }
        }
        return TextUtils.join(",", idset.toArray());
    }

    public void setDatas(final List<UserBaseJson> list) {
        // Passes the whole list to the adapter's addAll; the duplicate check in the overridden add
        // is not called here.
        adapter.addAll(list);
    }

    public Adapter getAdapter() {
        return adapter;
    }

    class Adapter extends ArrayWapperAdapter<UserBaseJson> {

        public Adapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                view = getInflater().inflate(R.layout.select_memberview_item, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            UserBaseJson vo = (UserBaseJson) getItem(position);
            holder.del_image.setTag(vo);
            holder.trueName.setText("" + vo.trueName);
            return view;
        }

        @Override
        public void add(UserBaseJson object) {
            // Duplicates are found with contains, so what counts as the same member depends on how
            // UserBaseJson defines equality.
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
                    public void onClick(View v) {
                        // The member comes from the tag set in getView, and the change is
                        // announced explicitly so the grid redraws.
                        UserBaseJson userBase = (UserBaseJson) v.getTag();
                        adapter.remove(userBase);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }
}
