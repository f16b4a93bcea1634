/*
 * Builds the integrity menu screen. It fills a grid from MenuTools.getIntegrityPage1 and sends
 * each tap either to ExamMainActivity or to IntegrityListActivity with a category id taken from
 * the item's position. initData runs the banner setup on every call. The grid adapter and its
 * click listener are created only on the first call, which firstLoad guards.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ScrollView;

import com.elretec.zhdj.adapter.GridMenuAdapter;
import com.elretec.zhdj.entity.GridMenu;
import com.elretec.zhdj.tools.MenuTools;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.ui.exam.ExamMainActivity;
import com.elretec.zhdj.view.PartyHomeBannerView;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;

import core.util.CommonUtil;

/**
 * Integrity menu page
 */
public class IntegrityActivity extends CBaseActivity {
    private static final String TAG = "Tab2Fragment";

    @ViewInject(R.id.menu)
    private GridView menu;

    @ViewInject(R.id.bannerView)
    private PartyHomeBannerView cBannerView;

    @ViewInject(R.id.myScrollView)
    ScrollView myScrollView;
    private boolean isDataLoad = false;

    private GridMenuAdapter adapter;
    /**
     * Set after the first initData, so the grid adapter and listener are built only once per
     * instance even if initData runs again.
     */
    boolean firstLoad = false;

    @Override
    protected int getContentView() {
        return R.layout.integrity_activity;
    }

    @Override
    protected void setView() {
        setHeadText("廉洁宁电");
        // INVISIBLE hides the header's operate view but keeps its layout space.
        head_operate.setVisibility(View.INVISIBLE);
        cBannerView.setFocusable(true);
    }

    @Override
    public void initData() {
        intBannerData();
        if (!firstLoad) {
            intMemuData();
            firstLoad = true;
        }
    }

    private void intMemuData() {
        adapter = new GridMenuAdapter(context, CommonUtil.dip2px(context, 35f), 14, new GridMenuAdapter.OnClickListener() {
            @Override
            public void onClick(GridMenu data) {
            }
        });
        menu.setAdapter(adapter);
        adapter.addAll(MenuTools.getIntegrityPage1());
        menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the grid's own adapter at the tapped position, which is the
                // GridMenu list added in intMemuData.
                GridMenu item = (GridMenu) parent.getAdapter().getItem(position);
                // Only the item whose title equals this exact literal opens the exam screen. Every
                // other item opens the article list.
                if (item.getTitle().equals("微测试")) {
                    startActivity(new Intent(context, ExamMainActivity.class));
                } else {
                    // Integer addition runs before string concatenation, so position 2 gives the
                    // class id "16" and position 0 gives "14".
                    IntegrityListActivity.toActivity(context, item.getTitle(), position + 14 + "");
                }
            }
        });
    }

    private void intBannerData() {
    }
}
