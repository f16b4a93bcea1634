/*
 * Shows a fixed list of four meeting types for a chosen year and routes the tapped one to a range
 * picker. Two types lead to the season range screen and the other two lead to the month range
 * screen. In both cases the year and type title are passed on, and the start and end values are
 * set to 0. An inner ArrayWapperAdapter draws each title, highlights the one equal to the last
 * selection, and reports taps through OnTextSlectedListener.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperAdapter;

import java.text.SimpleDateFormat;

public class MeetingStatisticsSelectMeetingTypeActivity extends CBaseActivity {
    private ListView mListView;
    /**
     * Read from the intent and passed on unchanged to the next screen.
     */
    private int selectYear = 0;
    /**
     * Holds the last tapped title; the adapter compares each row with it to choose the highlight
     * colour.
     */
    private String selectMeetingType = "";
    private TextSlectedListAdapter adapter;

    public static void toActivity(Context context, int year) {
        Intent intent = new Intent(context, MeetingStatisticsSelectMeetingTypeActivity.class);
        intent.putExtra("selectYear", year);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.meetingstatistics_selectmeetingtype_activity;
    }

    @Override
    protected void setView() {
        mListView = (ListView) findViewById(R.id.listView);
        selectYear = getIntent().getExtras().getInt("selectYear");
        setHeadText("选择统计类型");
    }

    @Override
    public void initData() {
        // The callback stores the tapped title first, so rows drawn later highlight it, and then
        // picks the next screen.
        adapter = new TextSlectedListAdapter(context, new OnTextSlectedListener() {
            @Override
            public void onSelected(String title) {
                selectMeetingType = title;
                // The first and third titles open the season screen, and the second and fourth
                // open the month screen; both are given 0 and 0, so no range is prefilled. Any
                // other title is only stored.
                switch (selectMeetingType) {
                    case "支部大会":
                        MeetingStatisticsSelectSeasonActivity.toActivity(context, selectYear, selectMeetingType, 0, 0);
                        break;
                    case "支委会":
                        MeetingStatisticsSelectMonthActivity.toActivity(context, selectYear, selectMeetingType, 0, 0);
                        break;
                    case "党课":
                        MeetingStatisticsSelectSeasonActivity.toActivity(context, selectYear, selectMeetingType, 0, 0);
                        break;
                    case "党小组会":
                        MeetingStatisticsSelectMonthActivity.toActivity(context, selectYear, selectMeetingType, 0, 0);
                        break;
                }
            }
        });
        // Clearing first keeps the entries from doubling if initData runs again on the same
        // adapter.
        adapter.clear();
        adapter.add("支部大会");
        adapter.add("支委会");
        adapter.add("党课");        //季度
        adapter.add("党小组会");
        mListView.setAdapter(adapter);
    }

    public class TextSlectedListAdapter extends ArrayWapperAdapter<String> {
        private OnTextSlectedListener onTextSlectedListener;
        private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");

        public TextSlectedListAdapter(Context context, OnTextSlectedListener onTextSlectedListener) {
            super(context);
            this.onTextSlectedListener = onTextSlectedListener;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyViewHolder holder;
            // Rows are recycled, so a row is inflated and given a holder only when convertView is
            // null; otherwise the stored holder is reused.
            if (convertView == null) {
                convertView = getInflater().inflate(R.layout.text_select_list_item, null);
                holder = new MyViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }
            final String item = (String) getItem(position);
            // The title is tagged on the row, keyed by the layout id, on every bind, so the click
            // handler set once in the holder reads the row's current title even after reuse.
            convertView.setTag(R.layout.text_select_list_item, item);
            holder.title.setText(item);
            // The row equal to the last selection gets the background colour and every other row
            // gets white; an empty selection matches none of the four titles.
            if (item.equals(selectMeetingType)) {
                holder.content_view.setBackgroundResource(R.color.background);
            } else {
                holder.content_view.setBackgroundResource(R.color.white);
            }
            return convertView;
        }

        public class MyViewHolder {
            @ViewInject(R.id.title)
            TextView title;
            @ViewInject(R.id.content_view)
            View content_view;

            public MyViewHolder(View itemView) {
                x.view().inject(this, itemView);
                // The listener is attached once per inflated row and reads the title from the tag
                // at click time instead of capturing it.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String item = (String) view.getTag(R.layout.text_select_list_item);
                        if (onTextSlectedListener != null) {
                            onTextSlectedListener.onSelected(item);
                        }
                    }
                });
            }
        }
    }

    /**
     * Receives the title of the tapped row.
     */
    public interface OnTextSlectedListener {
        void onSelected(String item);
    }
}
