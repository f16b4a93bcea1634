/*
 * Shows the user's messages with icon, title, description and time, each row wrapped in a
 * SlidingDeleteMenu that can slide to expose a delete button. onCreateViewHolder detaches the
 * row's content view, wraps it in the sliding menu and re-adds the wrapper. onBindViewHolder
 * stores the message in the tags of the content and delete views and routes their taps to
 * OnClickListener.onClick and onDelete. The adapter-level currentMenu field is shared by every
 * row's slide callback so that opening one row closes the previously opened one.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.UserMessageJson;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperRecycleAdapter;
import core.view.SlidingDeleteMenu;
import core.windget.AutoLoadImageView;

import java.text.SimpleDateFormat;

public class MyMessageListAdapter extends ArrayWapperRecycleAdapter<UserMessageJson> {
    private SimpleDateFormat formateDate=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    /**
     * Package-private and possibly null; both click handlers check it before calling.
     */
    OnClickListener listener;
    /**
     * The last menu that reported res == false; it is shared by all rows of this adapter and stays
     * null until the first such report.
     */
    private SlidingDeleteMenu currentMenu;

    public MyMessageListAdapter(Context context,OnClickListener listener) {
        super(context);
        this.listener=listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        MyViewHolder holder= (MyViewHolder) holder1;
        UserMessageJson menu = getItem(position);

        // Both tags are written on each bind because the click handlers read the message from the
        // clicked view's tag rather than from the position.
        holder.del_Btn.setTag(menu);
        holder.sliding_content.setTag(menu);

        holder.title.setText(menu.title+"");
        holder.icon.load(menu.logoUrl);
        holder.description.setText(menu.description+"");
        // A null time gives empty text, so recycled rows do not show the previous message's time.
        if(menu.addTime !=null){
            holder.time_str.setText(""+ formateDate.format(menu.addTime));
        }else{
            holder.time_str.setText("");
        }

        // New click listeners replace the old ones on each bind; the null check skips layouts
        // where either view was not found by injection.
        if(holder.del_Btn !=null && holder.sliding_content !=null){
            holder.del_Btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener !=null){
                        listener.onDelete( (UserMessageJson)v.getTag());
                    }
                }
            });
            holder.sliding_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener !=null){
                        listener.onClick( (UserMessageJson)v.getTag());
                    }
                }
            });

        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int j) {
        ViewGroup root= (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.my_message_list_item,parent,false);
        View sliding_content=root.findViewById(R.id.content);
        // The content is taken out of the inflated root first so it has no parent when handed to
        // the sliding menu, since an Android view can belong to only one parent.
        root.removeView(sliding_content);

        // Only one sliding menu stays open: opening another closes the previous one
        final View slidingView= SlidingDeleteMenu.attatchView(getContext(), sliding_content, new SlidingDeleteMenu.OnslideCallBack() {
            @Override
            public void CallBack(SlidingDeleteMenu view, Boolean res) {
                // res is a Boolean compared with a primitive, so it is unboxed and a null res
                // would throw NullPointerException.
                if(res == false){
                    // The same menu reporting again is not toggled, so reopening one row does not
                    // close itself.
                    if(currentMenu !=null && !currentMenu.equals(view)){
                        currentMenu.toggle();
                    }
                    currentMenu=view;
                }

            }
        });
        // The wrapper takes the content's place inside root, and the holder injects from root
        // afterwards, so views inside the wrapper are found by id.
        root.addView(slidingView);
        MyViewHolder holder=new MyViewHolder(root);
        return holder;
    }



    /**
     * Static holder: the click handling lives in the adapter's onBindViewHolder, so the holder
     * only carries the injected views.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder{

        @ViewInject(R.id.title)
        TextView title;
        @ViewInject(R.id.time_str)
        TextView time_str;
        @ViewInject(R.id.icon)
        AutoLoadImageView icon;
        @ViewInject(R.id.description)
        TextView description;

        @ViewInject(R.id.sliding_content)
        View sliding_content;

        @ViewInject(R.id.sliding_del_Btn)
        View del_Btn;


        public MyViewHolder(View itemView) {
            super(itemView);


            x.view().inject(this,itemView);



        }
    }

    public interface OnClickListener{
        void onClick(UserMessageJson data);
        void onDelete(UserMessageJson data);
    }
}
