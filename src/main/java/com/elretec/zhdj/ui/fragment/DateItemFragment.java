/*
 * getData posts a year and month, pads the returned days so the first one falls in its weekday
 * column, and replaces the adapter's contents. Clicks go through an internal grid listener that
 * filters out padding cells before forwarding to the listener set from outside, which may be set
 * before or after initView.
 */
package com.elretec.zhdj.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.elretec.zhdj.adapter.DateSelectAdapter;
import com.elretec.zhdj.entity.OfferLoveCalendarJson;
import com.elretec.zhdj.ui.CBaseFragment;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一个月的日历(每行7天，周日在前)；有活动的日子标红。点击有日期的格子交给 setOnItemClickListener 设置的监听。
 */
public class DateItemFragment extends CBaseFragment {

    @ViewInject(R.id.gridview)
    GridView gridview;

    private DateSelectAdapter adapter;
    /**
     * May stay null; clicks are then ignored.
     */
    private AdapterView.OnItemClickListener onItemClickListener;

    public static DateItemFragment newInstance() {
        return new DateItemFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.date_item_fragment, container, false);
    }

    @Override
    protected void initView() {
        super.initView();
        adapter = new DateSelectAdapter(context);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 月初前补的空格子不响应
                if (adapter.getItem(position) != null && onItemClickListener != null) {
                    onItemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 取某年某月(1-12)每天的活动次数
     */
    public void getData(String year, String month) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("year", year);
        params.put("month", month);
        HttpUtil.post(params, CUrl.getOfferLoveCalendar, new BaseParser<OfferLoveCalendarJson>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, List<OfferLoveCalendarJson> list) {
                List<OfferLoveCalendarJson> days = new ArrayList<>();
                // An empty list skips the padding and setLastDay, so the grid is simply cleared.
                if (list.size() > 0) {
                    // 第一天是星期几，前面就补几个空格子
                    Calendar first = Calendar.getInstance();
                    // The padding is computed from the first returned date, so the list is
                    // expected to begin with the first day of the month and be in date order.
                    first.setTime(list.get(0).date);
                    // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so a month starting on
                    // a Wednesday (4) gets three null cells, and one starting on a Sunday gets
                    // none.
                    for (int i = 1; i < first.get(Calendar.DAY_OF_WEEK); i++) {
                        days.add(null);
                    }
                    // The last element is taken as the month's last day.
                    adapter.setLastDay(list.get(list.size() - 1).date);
                }
                days.addAll(list);
                adapter.clear();
                adapter.addAll(days);
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String msg) {
                // On error the grid keeps its previous month.
                showToastMsg(msg);
            }
        });
    }

    /**
     * Nothing loads automatically; the owner must call getData.
     */
    @Override
    public void initData() {
    }

    @Override
    public void onVisableChange(boolean isVisibleToUser) {

    }
}
