/*
 * Fills grid cells with an activity's picture and title, recycling each inflated cell through the
 * view-holder pattern. The holder is created once per cell view, kept in the view's tag and reused
 * on later getView calls.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.PartyActivitiesdayListJson;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import core.adapter.ArrayWapperAdapter;
import core.windget.AutoLoadImageView;

import java.text.SimpleDateFormat;

public class PartyActivitiesdayGridListAdapter extends ArrayWapperAdapter<PartyActivitiesdayListJson> {


    private Boolean isShowChild = true;
    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");
    private DisplayImageOptions options;

    public PartyActivitiesdayGridListAdapter(Context context) {
        super(context);

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.app_icon)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();




    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder holder;

        if (convertView == null) {
            // The cell is inflated without a parent, so layout attributes on the root of the XML
            // are not applied.
            convertView = getInflater().inflate(R.layout.partyactivities_grid_list_item, null);
            holder = new MyViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled cell already carries its holder, so no view lookup is repeated.
            holder = (MyViewHolder) convertView.getTag();
        }
        final PartyActivitiesdayListJson item = getItem(position);
        // Prefixing with an empty string turns a null title into the text null.
        holder.name.setText(""+ item.title);
        holder.photo.load(item.activityPicture);

        return convertView;
    }



    // 对数据进行操作改变,把改变后的信息更新到界面上
    public void onDataChange(PartyActivitiesdayListJson comment) {
        notifyDataSetChanged();
    }

    public class MyViewHolder {
        @ViewInject(R.id.photo)
        AutoLoadImageView photo;


        @ViewInject(R.id.name)
        TextView name;


        public MyViewHolder(View itemView) {
            // xUtils fills the @ViewInject fields from itemView by their view ids; the fields stay
            // null until this runs.
            x.view().inject(this, itemView);

        }
    }
}
