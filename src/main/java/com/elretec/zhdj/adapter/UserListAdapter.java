/*
 * Shows party members as rows from user_list_item. Each holder injects its single name view, and
 * each bind writes a display name built from the member's name and organization.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.PartyMemberJson;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperRecycleAdapter;
import core.util.CommonUtil;

import java.text.SimpleDateFormat;

public class UserListAdapter extends ArrayWapperRecycleAdapter<PartyMemberJson> {

    public UserListAdapter(Context context) {
        super(context);
    }

    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        MyViewHolder holder = (MyViewHolder) viewHolder;
        PartyMemberJson item = getItem(i);
        holder.itemView.setTag(item);

        // With an empty or null organization the name is shown alone; otherwise the organization
        // follows in parentheses, so trueName "A" with organizationName "B" gives "A(B)".
        String name = CommonUtil.isNullOrEmpty(item.organizationName) ? item.trueName : (item.trueName + "(" + item.organizationName + ")");
        holder.trueName.setText(name);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.user_list_item, viewGroup, false);
        return new MyViewHolder(view);
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {


        public MyViewHolder(View itemView) {
            super(itemView);
            // Fills trueName by its view id; the field stays null until this runs.
            x.view().inject(this, itemView);
        }

        @ViewInject(R.id.trueName)
        TextView trueName;

    }

}
