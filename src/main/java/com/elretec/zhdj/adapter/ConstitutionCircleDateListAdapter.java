/*
 * Backs a ListView-style adapter of ConstitutionCircleDateJson entries, where each row shows an
 * item's title inside an oval whose style marks whether the item's start flag is set. getView
 * inflates a row only when no recycled view is offered, keeps a MyViewHolder in the view's tag,
 * and restyles the title on every call. onDataChange redraws the whole list.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.ConstitutionCircleDateJson;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import core.adapter.ArrayWapperAdapter;
import core.view.CircleImageView;

import java.text.SimpleDateFormat;

public class ConstitutionCircleDateListAdapter extends ArrayWapperAdapter<ConstitutionCircleDateJson> {
    private Boolean isShowChild = true;
    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");

    private DisplayImageOptions options;

    public ConstitutionCircleDateListAdapter(Context context) {
        super(context);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.app_icon)
                .cacheOnDisk(true).cacheInMemory(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MyViewHolder holder;
        // A new row is inflated and its holder stored in the tag only once. Recycled rows fetch
        // that holder instead of looking their views up again.
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.constitutioncircle_date_list_item, null);
            holder = new MyViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }
        ConstitutionCircleDateJson item = getItem(position);
        holder.title.setText(item.title + "");
        // Both branches set the background and the text color, because a recycled row keeps
        // whatever style its previous item gave it. For example, a row that showed a started item
        // in white on red must be reset to black on the plain oval.
        if (item.start) {
            holder.title.setTextColor(Color.WHITE);
            holder.title_lay.setBackgroundResource(R.drawable.constitution_circledate_red_oval_bg);
        } else {
            holder.title_lay.setBackgroundResource(R.drawable.constitution_circledate_oval_bg);
            holder.title.setTextColor(Color.BLACK);
        }
        return convertView;
    }

    public void setPhoto(String photoUrl, final CircleImageView iv_user_photo) {
        ImageLoader.getInstance().displayImage(photoUrl, iv_user_photo, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage == null)
                    iv_user_photo.setImageResource(R.drawable.app_icon);
            }
        });
    }

    /**
     * The argument is not used; any change redraws every visible row.
     */
    public void onDataChange(ConstitutionCircleDateJson comment) {

        notifyDataSetChanged();
    }


    public class MyViewHolder {

        @ViewInject(R.id.title)
        TextView title;
        @ViewInject(R.id.title_lay)
        View title_lay;

        public MyViewHolder(View item) {
            x.view().inject(this, item);
        }
    }
}
