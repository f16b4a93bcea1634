/*
 * Shows a drop-down list of four fixed meeting types and reports the one tapped. The constructor
 * inflates the popup, makes it close on an outside touch, fills an inner adapter and hands it a
 * listener. A row click reads the row's text from its view tag, stores it in selectOrgType,
 * forwards it to the caller's OnSortLinstener and dismisses. getView compares each row with
 * selectOrgType, so the last chosen type is shaded whenever the list is drawn again.
 */
package com.elretec.zhdj.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperAdapter;

import java.text.SimpleDateFormat;

public class FilterMeetingTypeDownPopWindow extends PopupWindow {
    private ListView mListView;
    private TextSlectedListAdapter adapter;

    /**
     *
     * @param context
     * @param w 宽度
     * @param h 高度
     * @param onSortLinstener
     */
    public FilterMeetingTypeDownPopWindow(final Context context, int w, int h, final OnSortLinstener onSortLinstener) {
        final View view = View.inflate(context, R.layout.filter_meeting_type_drop_popwindow, null);
        setContentView(view);
        mListView = (ListView) view.findViewById(R.id.listView);
        // Outside touches are only reported as ACTION_OUTSIDE when this is on, and the touch
        // interceptor below depends on that.
        setOutsideTouchable(true);
        // 设置弹出窗体可点击
        setFocusable(true);
        // An alpha-zero background, so any popup area not covered by the list is transparent.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setWidth(w);
        setHeight(h);
        // Runs before the content handles a touch. An outside touch drops focus, dismisses, and is
        // consumed by returning true. Any other touch restores focus, refreshes the window and
        // returns false so the list still receives it.
        setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    setFocusable(false);
                    dismiss();
                    return true;
                } else {
                    setFocusable(true);
                    update();
                }
                return false;
            }
        });
        // MyViewHolder's click handler calls this with the row's title. selectOrgType is set
        // before the callback, so a later redraw shades that row.
        adapter=new TextSlectedListAdapter(context,new OnTextSlectedListener() {
            @Override
            public void onSelected(String title) {
                selectOrgType=title;
                if (onSortLinstener != null) {
                    onSortLinstener.onCommit(selectOrgType);
                }
                dismiss();
            }
        });
        // The list starts from empty and then holds these four labels in this order.
        adapter.clear();
        adapter.add("支部大会");
        adapter.add("支委会");
        adapter.add("党课");
        adapter.add("党小组会");
        mListView.setAdapter(adapter);
    }


    public interface OnSortLinstener {
        void onCommit(String type);
    }
    /**
     * Holds the last selected title. It is empty until a row is tapped, so no row is shaded at
     * first. Field initializers run before the constructor body, so it is already "" when the
     * adapter is built.
     */
    private String selectOrgType="";

    public class TextSlectedListAdapter extends ArrayWapperAdapter<String> {
        private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");
        private OnTextSlectedListener onTextSlectedListener;

        public TextSlectedListAdapter(Context context,OnTextSlectedListener onTextSlectedListener) {
            super(context);
            this.onTextSlectedListener=onTextSlectedListener;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyViewHolder myViewHolder;
            // Rows are recycled: a new row view gets a holder under the default tag, and a reused
            // one takes its holder back.
            if (convertView == null) {
                convertView = getInflater().inflate(R.layout.text_select_list_item, null);
                myViewHolder = new MyViewHolder(convertView);
                convertView.setTag(myViewHolder);
            } else {
                myViewHolder = (MyViewHolder) convertView.getTag();
            }
            String data = getItem(position);
            // The text goes under a second tag key so it does not overwrite the holder. The click
            // handler reads it back at click time, so a recycled row reports the item it currently
            // shows.
            convertView.setTag(R.layout.text_select_list_item,data);
            myViewHolder.title.setText(data);
            // Both branches set a colour because a reused row may still carry the shading of a
            // previous item.
            if(data.equals(selectOrgType)){
                myViewHolder.content_view.setBackgroundResource(R.color.background);
            }else{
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
                // Bound once when the row view is created. The title comes from the view tag
                // rather than from a captured position.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String orgName=(String) view.getTag(R.layout.text_select_list_item);

                        if(onTextSlectedListener!=null){
                            onTextSlectedListener.onSelected(orgName);
                        }

                    }
                });
            }
        }
    }

     public interface OnTextSlectedListener{
        void onSelected(String orgName);

    }
}
