/*
 * Lets the user pick a start and end quarter for a year and meeting type, then opens
 * PartyMeetingStaticsOrgSeasonListActivity with that range. Each field opens a SelectDialog: the
 * start list is 1 to 4, and the end list starts at the current start quarter. Submit re-reads both
 * fields, checks that both values are positive and that end is not before start, then launches the
 * list and finishes. This screen keeps the layout's own hints because it sets none.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elretec.zhdj.table.EntityBase;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.ui.dialog.SelectDialog;
import com.elretec.zhdj_sjkg.R;

import core.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class MeetingStatisticsSelectSeasonActivity extends CBaseActivity {

    EditText etime_edit, stime_edit;
    Button submit_btn;
    /**
     * A value of 0 means not chosen; the end picker begins its list at sSeason.
     */
    int sSeason = 0, eSeason = 0;
    private int selectYear;
    private String selectMeetingType = "";

    public static void toActivity(Context pContext, int year, String meetingType, int sSeason, int eSeason) {
        Intent intent = new Intent(pContext, MeetingStatisticsSelectSeasonActivity.class);
        intent.putExtra("sSeason", sSeason);
        intent.putExtra("eSeason", eSeason);
        intent.putExtra("selectYear", year);
        intent.putExtra("selectMeetingType", meetingType);
        pContext.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.meetingstatistics_selectseason_activity;
    }

    @Override
    protected void setView() {
        sSeason = getIntent().getExtras().getInt("sSeason");
        eSeason = getIntent().getExtras().getInt("eSeason");
        selectYear = getIntent().getExtras().getInt("selectYear");
        selectMeetingType = getIntent().getExtras().getString("selectMeetingType");
        etime_edit = (EditText) findViewById(R.id.etime_edit);
        stime_edit = (EditText) findViewById(R.id.stime_edit);
        submit_btn = (Button) findViewById(R.id.submit_btn);
        // Prefills the fields only when both values are positive; the type screen passes 0 and 0,
        // which leaves them empty.
        if (sSeason > 0 && eSeason > 0) {
            stime_edit.setText("" + sSeason);
            etime_edit.setText("" + eSeason);
        }
        setHeadText("季度筛选");
        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both values are re-read from the field text, so prefilled numbers count as well
                // as picker choices.
                sSeason = CommonUtil.null2Int(stime_edit.getText().toString());
                eSeason = CommonUtil.null2Int(etime_edit.getText().toString());
                if (sSeason > 0 && eSeason > 0) {
                    // Example: start 3 and end 2 shows the error and keeps the screen open, while
                    // start 2 and end 4 passes.
                    if (eSeason < sSeason) {
                        showToastMsg("结束季度要大于等于起始季度");
                        return;
                    }
                    PartyMeetingStaticsOrgSeasonListActivity.toActivity(context, selectYear, selectMeetingType, sSeason, eSeason);
                    // Finishing removes this screen from the back stack, so going back from the
                    // list returns to the type screen.
                    finish();
                } else {
                    showToastMsg("请选择");
                }
            }
        });
        stime_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<EntityBase> list = new ArrayList<EntityBase>();
                // The four quarters are listed one by one, and each entry is built from the same
                // number three times.
                list.add(new EntityBase(1, 1, "1"));
                list.add(new EntityBase(2, 2, "2"));
                list.add(new EntityBase(3, 3, "3"));
                list.add(new EntityBase(4, 4, "4"));
                new SelectDialog(context, list, new SelectDialog.OnSelectSuccess() {
                    @Override
                    public void succress(EntityBase obj) {
                        sSeason = CommonUtil.null2Int(obj.getId());
                        stime_edit.setText(obj.getName());
                    }
                }).show();
            }
        });
        etime_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<EntityBase> list = new ArrayList<EntityBase>();
                // The list starts at the current sSeason, so an end earlier than the start cannot
                // be picked. For example, with sSeason 2 it offers 2, 3 and 4; before any start is
                // chosen, sSeason is 0 and the list begins at 0.
                for (int i = sSeason; i <= 4; i++) {
                    list.add(new EntityBase(i, i, "" + i));
                }
                new SelectDialog(context, list, new SelectDialog.OnSelectSuccess() {
                    @Override
                    public void succress(EntityBase obj) {
                        eSeason = CommonUtil.null2Int(obj.getId());
                        etime_edit.setText(obj.getName());
                    }
                }).show();
            }
        });
    }

    @Override
    public void initData() {

    }
}
