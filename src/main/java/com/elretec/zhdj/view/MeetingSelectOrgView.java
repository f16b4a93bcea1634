/*
 * Shows selected organizations in a grid inside a scroll view and turns them into a
 * comma-separated id string. The add text would open CSelectOrganizationActivity under request
 * code 1, and the host must forward its onActivityResult here so the returned organization is
 * appended. The constructor, setData and clearData all make the add text invisible, while intData
 * and setData fill the grid directly.
 */
package com.elretec.zhdj.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elretec.zhdj.adapter.SelectOrganizationResultAdapter;
import com.elretec.zhdj.entity.OrganizationListJson;
import com.elretec.zhdj.ui.activity.CSelectOrganizationActivity;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

public class MeetingSelectOrgView extends ScrollView {

    private SelectOrganizationResultAdapter selectOrganizationResultAdapter;

    @ViewInject(R.id.gridView)
    GridView gridView;
    @ViewInject(R.id.add_group_tv)
    TextView add_group_tv;

    public MeetingSelectOrgView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.select_organization_layout, this);
        x.view().inject(this);

        selectOrganizationResultAdapter = new SelectOrganizationResultAdapter(context, new SelectOrganizationResultAdapter.OnDeleteListener() {
            @Override
            public void onDelete() {
            }
        });
        gridView.setAdapter(selectOrganizationResultAdapter);
        add_group_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CSelectOrganizationActivity.class);
                // Starting for a result needs an Activity, so with any other context the tap does
                // nothing.
                if (context instanceof Activity) {
                    ((Activity) context).startActivityForResult(intent, 1);
                }
            }
        });

        add_group_tv.setVisibility(View.INVISIBLE);
    }

    public void intData(List<OrganizationListJson> ids) {
        // Replaces the whole list with the given organizations; unlike setData and clearData it
        // leaves the add text's visibility as it is.
        selectOrganizationResultAdapter.clear();
        selectOrganizationResultAdapter.addAll(ids);
    }

    public void setData(OrganizationListJson id) {
        add_group_tv.setVisibility(View.INVISIBLE);
        selectOrganizationResultAdapter.clear();
        // Wraps the single organization in a one-element list, so after this call the grid holds
        // just that organization.
        selectOrganizationResultAdapter.addAll(java.util.Arrays.asList(id));
    }

    public void clearData() {
        add_group_tv.setVisibility(View.INVISIBLE);
        selectOrganizationResultAdapter.clear();
    }

    public String getGroupIds() {
        List<String> temp = new ArrayList<String>();
        if (selectOrganizationResultAdapter != null) {
            for (OrganizationListJson id : selectOrganizationResultAdapter.getmObjects()) {
                temp.add("" + id.id);
            }
        }
        // Organizations with ids 3 and 7 give "3,7"; an empty grid gives an empty string.
        return TextUtils.join(",", temp.toArray());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 1) {
                //选择组织
                try {
                    OrganizationListJson list = (OrganizationListJson) data.getSerializableExtra("data");

                    // Appends the returned organization to those already listed; a payload of
                    // another type throws and is caught without changing the grid.
                    selectOrganizationResultAdapter.add(list);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }
}
