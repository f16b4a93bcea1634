/*
 * Lets the user pick a start and end month for a year and meeting type, then opens
 * PartyMeetingStaticsOrgMonthListActivity with that range. Each field opens a SelectDialog: the
 * start list covers months 1 to 12, and the end list starts at the current start month. Submit
 * re-reads both fields, checks that both values are positive and that end is not before start,
 * then launches the list and finishes.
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

public class MeetingStatisticsSelectMonthActivity extends CBaseActivity {

    EditText etime_edit, stime_edit;
    Button submit_btn;
    /**
     * A value of 0 means not chosen; the end picker begins its list at sMonth, so the start choice
     * limits the end choices.
     */
    int sMonth = 0, eMonth = 0;
    private int selectYear;
    private String selectMeetingType = "";

    public static void toActivity(Context pContext, int year, String meetingType, int sMonth, int eMonth) {
        Intent intent = new Intent(pContext, MeetingStatisticsSelectMonthActivity.class);
        intent.putExtra("sMonth", sMonth);
        intent.putExtra("eMonth", eMonth);
        intent.putExtra("selectYear", year);
        intent.putExtra("selectMeetingType", meetingType);
        pContext.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        // Reuses the season screen layout; the hints set in setView relabel the two fields for
        // months.
        return R.layout.meetingstatistics_selectseason_activity;
    }

    @Override
    protected void setView() {
        sMonth = getIntent().getExtras().getInt("sMonth");
        eMonth = getIntent().getExtras().getInt("eMonth");
        selectYear = getIntent().getExtras().getInt("selectYear");
        selectMeetingType = getIntent().getExtras().getString("selectMeetingType");
        etime_edit = (EditText) findViewById(R.id.etime_edit);
        stime_edit = (EditText) findViewById(R.id.stime_edit);
        submit_btn = (Button) findViewById(R.id.submit_btn);
        stime_edit.setHint("起始月份");
        etime_edit.setHint("结束月份");
        // Prefills the fields only when both values are positive; the type screen passes 0 and 0,
        // which leaves them empty.
        if (sMonth > 0 && eMonth > 0) {
            stime_edit.setText("" + sMonth);
            etime_edit.setText("" + eMonth);
        }
        setHeadText("月份筛选");
        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both values are re-read from the field text, so prefilled numbers count as well
                // as picker choices.
                sMonth = CommonUtil.null2Int(stime_edit.getText().toString());
                eMonth = CommonUtil.null2Int(etime_edit.getText().toString());
                if (sMonth > 0 && eMonth > 0) {
                    // Example: start 5 and end 3 shows the error and keeps the screen open, while
                    // start 3 and end 3 passes.
                    if (eMonth < sMonth) {
                        showToastMsg("结束月份要大于等于起始月份");
                        return;
                    }
                    PartyMeetingStaticsOrgMonthListActivity.toActivity(context, selectYear, selectMeetingType, sMonth, eMonth);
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
                // Offers months 1 to 12, and each entry is built from the number i.
                for (int i = 1; i <= 12; i++) {
                    list.add(new EntityBase(i, i, "" + i));
                }
                new SelectDialog(context, list, new SelectDialog.OnSelectSuccess() {
                    @Override
                    public void succress(EntityBase obj) {
                        sMonth = CommonUtil.null2Int(obj.getId());
                        stime_edit.setText(obj.getName());
                    }
                }).show();
            }
        });
        etime_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<EntityBase> list = new ArrayList<EntityBase>();
                // The list starts at the current sMonth, so an end earlier than the start cannot
                // be picked. For example, with sMonth 4 it offers 4 to 12, which is nine entries;
                // before any start is chosen, sMonth is 0 and the list begins at 0.
                for (int i = sMonth; i <= 12; i++) {
                    list.add(new EntityBase(i, i, "" + i));
                }
                new SelectDialog(context, list, new SelectDialog.OnSelectSuccess() {
                    @Override
                    public void succress(EntityBase obj) {
                        eMonth = CommonUtil.null2Int(obj.getId());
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
