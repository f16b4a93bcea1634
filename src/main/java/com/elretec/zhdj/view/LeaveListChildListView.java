/*
 * Shows the members who asked for leave from a meeting as a grid of photo, name, leave type and
 * review result. setDefaultData fills the adapter. Tapping a cell opens a LeaveReviewDialog for
 * that member and also hands it the adapter. Photos load through Universal Image Loader with the
 * options built in the constructor, and the app icon is the fallback.
 */
package com.elretec.zhdj.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elretec.zhdj.entity.MeetingLeaveMember;
import com.elretec.zhdj.tools.SpannableStringBuilderTools;
import com.elretec.zhdj.ui.dialog.LeaveReviewDialog;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import core.adapter.ArrayWapperAdapter;
import core.view.CircleImageView;

import java.util.List;

/**
 * 请假 子列表（请假才子列表）
 */
public class LeaveListChildListView extends LinearLayout {

    @ViewInject(R.id.gridview)
    GridView gridview;

    private Adapter adapter;

    private DisplayImageOptions options;

    public LeaveListChildListView(Context context,AttributeSet attrs) {
        super(context,attrs);

        inflate(context, R.layout.leave_list_child_listview, this);
        x.view().inject(this);

        adapter=new Adapter(getContext());
        gridview.setAdapter(adapter);
        // The member is taken from the grid's adapter by position, so it matches the tapped cell,
        // and the dialog receives both that member and the adapter.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                MeetingLeaveMember meetingLeaveMember=(MeetingLeaveMember) parent.getAdapter().getItem(position);
                new LeaveReviewDialog(getContext(),meetingLeaveMember,adapter).show();//可以审核
            }
        });

        // Shows the app icon while an image loads, caches images in memory and on disk, and
        // honours EXIF orientation. setPhoto reuses these options for every cell.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.app_icon)
                .cacheOnDisk(true)
                .cacheInMemory(true)   //设置下载的图片是否缓存在内存中
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())         //image.setImageBitmap化     ，默认
                .build();
    }

    /**
     * Null or empty input is ignored and the current items stay in place. Any other list replaces
     * what is shown.
     */
    public void setDefaultData(List<MeetingLeaveMember> memebers){
        if(memebers!=null&&memebers.size()>0){
            adapter.clear();
            adapter.addAll(memebers);
        }
    }

    public class Adapter extends ArrayWapperAdapter<MeetingLeaveMember> {

        public Adapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = getInflater().inflate(R.layout.leave_list_child_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            MeetingLeaveMember item = getItem(position);
            holder.userName.setText(item.userName+"");
            // The numeric leave type is turned into a label by SpannableStringBuilderTools.
            holder.typeName.setText(SpannableStringBuilderTools.getLeaveTypeName(item.type));
            // The review label appears only after review, reading agreed or not agreed from
            // isAllow. The else branch hides it because cells are recycled and could otherwise
            // keep an old label.
            if(item.isReview){
                holder.review_name.setText(item.isAllow?" (同意)":" (不同意)");
                holder.review_name.setVisibility(View.VISIBLE);
            }else{
                holder.review_name.setVisibility(View.GONE);
            }
            setPhoto(item.photoUrl,holder.photoUrl);
            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.photoUrl)
            CircleImageView photoUrl;
            @ViewInject(R.id.userName)
            TextView userName;
            @ViewInject(R.id.typeName)
            TextView typeName;
            @ViewInject(R.id.review_name)
            TextView review_name;
            ViewHolder(View view) {
                x.view().inject(this, view);

            }
        }
    }

    /**
     * Loads the URL into the given image with the shared options. If loading finishes without a
     * bitmap, the app icon is set so the cell is not left blank.
     */
    public void setPhoto(String photoUrl, final CircleImageView img) {
        // 显示图片
        ImageLoader.getInstance().displayImage(photoUrl, img, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage == null) {
                    img.setImageResource(R.drawable.app_icon);
                }
            }
        });
    }
}
