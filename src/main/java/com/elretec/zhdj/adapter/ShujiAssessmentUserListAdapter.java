/*
 * Shows a list of SelfAssessmentListUserJson users as RecyclerView rows with a round photo, real
 * name and an evaluation status. onBindViewHolder fills the text views and hands the photo to
 * setPhoto, which loads it through Universal Image Loader using the shared display options. The
 * rows have no click handling of their own. After a user's status changes, calling
 * notifyItemChanged with that entity redraws its row.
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

public class ShujiAssessmentUserListAdapter extends ArrayWapperRecycleAdapter<SelfAssessmentListUserJson> {
    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");
	/**
	 * One options object is shared by every row: it shows app_icon while loading and caches images
	 * both in memory and on disk.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.app_icon)
			.cacheOnDisk(true).cacheInMemory(true).considerExifParams(true)
			.displayer(new SimpleBitmapDisplayer()).build();

    public ShujiAssessmentUserListAdapter(Context context) {
        super(context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.self_assessment_userlist_item, viewGroup, false);
        return new MyViewHolder(view);
    }


    /**
     * Static because it uses no adapter state; unlike the other adapters' holders, it registers no
     * click listener.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.photoUrl)
        CircleImageView photoUrl;
        @ViewInject(R.id.trueName)
        TextView trueName;
        @ViewInject(R.id.status_tv)
        TextView status_tv;

        public MyViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        MyViewHolder holder = (MyViewHolder) viewHolder;
        SelfAssessmentListUserJson entity = getItem(i);

        holder.itemView.setTag(entity);
        holder.trueName.setText("" + entity.getTrueName());
        // The status text comes straight from getShujiEvaluateStatus without "" concatenation, so
        // whatever that method returns is set as is.
        holder.status_tv.setText(SpannableStringBuilderTools.getShujiEvaluateStatus(entity.getDemocraticStatus()));
        setPhoto(entity.getPhotoUrl(),holder.photoUrl);
        
    }

    /**
     * Loading is asynchronous; the listener only covers a load that completes without a bitmap,
     * putting back the app icon so the row never stays blank.
     */
    public void setPhoto(String photoUrl, final CircleImageView imageView) {
        ImageLoader.getInstance().displayImage(photoUrl, imageView, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage == null) {
                    imageView.setImageResource(R.drawable.app_icon);
                }
            }
        });
    }

    /**
     * Overload that looks the entity up by equals in the adapter's list and redraws only that row;
     * an entity not in the list gives -1 and is ignored.
     */
    public void notifyItemChanged(SelfAssessmentListUserJson entity) {
        int position = getmObjects().indexOf(entity);
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }
}
