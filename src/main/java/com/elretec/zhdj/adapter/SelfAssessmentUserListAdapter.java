/*
 * Shows self-assessment participants, each row with the user's name, a status text built by
 * SpannableStringBuilderTools from the user's evaluation status, and a round photo loaded through
 * Universal Image Loader. Binding tags the row with its item and starts the photo load. The
 * item-based notifyItemChanged override converts an item to its list position before refreshing
 * that row.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.SelfAssessmentListUserJson;
import com.elretec.zhdj.tools.SpannableStringBuilderTools;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import core.adapter.ArrayWapperRecycleAdapter;
import core.view.CircleImageView;

import java.text.SimpleDateFormat;

public class SelfAssessmentUserListAdapter extends ArrayWapperRecycleAdapter<SelfAssessmentListUserJson> {
    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");

    /**
     * Shared by every photo load: the app icon is shown while loading, results are cached in
     * memory and on disk, and EXIF orientation is applied.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.app_icon)
            .cacheOnDisk(true)
            .cacheInMemory(true)
            .considerExifParams(true)
            .displayer(new SimpleBitmapDisplayer())
            .build();

    public SelfAssessmentUserListAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        SelfAssessmentListUserJson item = getItem(position);
        myViewHolder.itemView.setTag(item);
        // Concatenation turns a null name into the text "null" instead of passing null to setText.
        myViewHolder.trueName.setText(""+item.getTrueName());
        myViewHolder.status_tv.setText(SpannableStringBuilderTools.getUserEvaluateStatus(item.getUserEvaluateStatus()));
        setPhoto(item.getPhotoUrl(),myViewHolder.photoUrl);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.self_assessment_userlist_item, parent, false);
        return new MyViewHolder(view);
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.trueName)
        TextView trueName;
        @ViewInject(R.id.status_tv)
        TextView status_tv;
        @ViewInject(R.id.photoUrl)
        CircleImageView photoUrl;

        public MyViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }
    }

    /**
     * Loads the image at url into the given view with the shared options. When loading finishes
     * without a bitmap, the app icon is set so the row is not left blank.
     */
    public void setPhoto(String url , final CircleImageView photoUrl) {
        ImageLoader.getInstance().displayImage(url, photoUrl,options,new SimpleImageLoadingListener(){
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if(loadedImage==null){
                    photoUrl.setImageResource(R.drawable.app_icon);
                }
            }
        });
    }

    /**
     * Finds the item with indexOf, so it uses equals and matches only the first occurrence. An
     * item that is not in the list gives -1 and causes no refresh.
     */
    @Override
    public void notifyItemChanged(SelfAssessmentListUserJson item) {
        int pos = this.getmObjects().indexOf(item);
        if (pos >= 0) {
            notifyItemChanged(pos);
        }
    }
}
