/*
 * Shows a selectable list of years from 2016 up to the current year, oldest first, and opens the
 * meeting-type statistics screen for the year the user taps. initData fills TextSlectedListAdapter
 * with year strings. Each row's view holder carries a click listener that reads the row's year
 * from a keyed view tag and hands it to OnTextSlectedListener. The listener parses the year into
 * selectYear and starts MeetingStatisticsSelectMeetingTypeActivity, and getView compares every row
 * with selectYear to shade the chosen year.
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
import core.util.CommonUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 选择年份组织生活统计
 */
public class MeetingStatisticsSelectYearActivity extends CBaseActivity {

    private ListView mListView;
    private TextSlectedListAdapter adapter;
    /**
     * Starts as the current year, so that row is shaded before any tap.
     */
    private int selectYear = Calendar.getInstance().get(Calendar.YEAR);

    public static void toActivity(Context context) {
        Intent intent = new Intent(context, MeetingStatisticsSelectYearActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setView() {

        mListView = (ListView) findViewById(R.id.listView);
        setHeadText("选择统计年份");

    }

    @Override
    public void initData() {
        adapter = new TextSlectedListAdapter(context, new OnTextSlectedListener() {
            @Override
            public void onSelected(String title) {
                // The row text is a plain year string, converted with CommonUtil.null2Int before
                // it is passed on.
                selectYear = CommonUtil.null2Int(title);
                MeetingStatisticsSelectMeetingTypeActivity.toActivity(context,selectYear);
            }
        });
        adapter.clear();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Counts i down from the gap to 2016 so years are added in ascending order; with a current
        // year two past 2016, i runs 2, 1, 0 and the rows read 2016, 2016+1, 2016+2.
        for (int i = year - 2016; i >=0; i--) {
            adapter.add(""+(year - i));
        }
        mListView.setAdapter(adapter);
    }

    @Override
    protected int getContentView() {
        return R.layout.meetingstatistics_selectmeetingtype_activity;
    }


    public class TextSlectedListAdapter extends ArrayWapperAdapter<String> {

        private OnTextSlectedListener onTextSlectedListener;
        private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ") ;

        public TextSlectedListAdapter(Context context, OnTextSlectedListener listener) {
            super(context);
            this.onTextSlectedListener = listener;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyViewHolder myViewHolder;
            // Rows are recycled: the holder, and with it the click listener, is created once per
            // inflated view and kept in the view's default tag.
            if (convertView == null) {
                convertView = getInflater().inflate(com.elretec.zhdj_sjkg.R.layout.text_select_list_item, null);
                myViewHolder = new MyViewHolder(convertView);
                convertView.setTag(myViewHolder);
            } else {
                myViewHolder = (MyViewHolder) convertView.getTag();
            }
            String vo = getItem(position);
            // Keeps the year under a separate keyed tag so it does not overwrite the holder tag;
            // the click listener reads this slot, so a recycled view reports the item it currently
            // shows.
            convertView.setTag(com.elretec.zhdj_sjkg.R.layout.text_select_list_item, vo);
            myViewHolder.title.setText(vo);
            // Only the row whose text equals selectYear is shaded; every other row is reset to
            // white, which a recycled view needs in order to drop an earlier highlight.
            if (vo.equals(String.valueOf(selectYear))) {
                myViewHolder.content_view.setBackgroundResource(R.color.background);
            } else {
                myViewHolder.content_view.setBackgroundResource(R.color.white);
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
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String s = (String) v.getTag(com.elretec.zhdj_sjkg.R.layout.text_select_list_item);
                        // With a null listener, taps do nothing.
                        if (onTextSlectedListener != null) {
                            onTextSlectedListener.onSelected(s);
                        }
                    }
                });
            }
        }
    }

    public interface OnTextSlectedListener {
        void onSelected(String data);
    }

}
