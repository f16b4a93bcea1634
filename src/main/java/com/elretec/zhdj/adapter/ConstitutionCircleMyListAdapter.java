/*
 * Drives a second RecyclerView of ConstitutionCircleListJosn posts, reusing the feed's row fields
 * but with its own layout. onBindViewHolder fills a MyViewHolder with one post and tags the row's
 * comment area with it. The click handler wired in the holder constructor reads that tag and
 * passes the post to OnCommentListener.onDelete. Unlike ConstitutionCircleListAdapter, this
 * adapter attaches no image-tap handler and no nested comment listener.
 */
package com.elretec.zhdj.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.ConstitutionCircleListJosn;
import com.elretec.zhdj.view.ConstitutionCircleChildListView;
import com.elretec.zhdj.view.NineGridlayout;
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
import java.util.List;

public class ConstitutionCircleMyListAdapter extends ArrayWapperRecycleAdapter<ConstitutionCircleListJosn> {
    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");

    private DisplayImageOptions options;
    private OnCommentListener listener;

    public ConstitutionCircleMyListAdapter(Context context, OnCommentListener onCommentListener) {
        super(context);
        this.listener = onCommentListener;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.app_icon)
                .cacheOnDisk(true).cacheInMemory(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    /**
     * Takes an initial list of posts as the adapter's data; the other constructor starts from the
     * base adapter's default.
     */
    public ConstitutionCircleMyListAdapter(Activity context,
                                           List<ConstitutionCircleListJosn> commentList, OnCommentListener onCommentListener) {
        super(context,commentList);
        this.listener = onCommentListener;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.app_icon)
                .cacheOnDisk(true).cacheInMemory(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.photoUrl)
        CircleImageView photoUrl;
        @ViewInject(R.id.nickName)
        TextView nickName;
        @ViewInject(R.id.content)
        TextView content;
        @ViewInject(R.id.comment)
        TextView comment;
        @ViewInject(R.id.comment_lay)
        View comment_lay;
        @ViewInject(R.id.photos)
        NineGridlayout photos;
        @ViewInject(R.id.address_tv)
        TextView address_tv;
        @ViewInject(R.id.childView)
        ConstitutionCircleChildListView childView;

        public MyViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            // A tap on this area asks the listener to delete the post stored in the area's tag.
            // Nothing happens if the tag or the listener is null.
            comment_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConstitutionCircleListJosn data = (ConstitutionCircleListJosn) v.getTag();
                    if (data != null && listener != null) {
                        listener.onDelete(data);
                    }
                }
            });
        }
    }

    public void setPhoto(String photoUrl, final CircleImageView iv_user_photo) {
        ImageLoader.getInstance().displayImage(photoUrl, iv_user_photo, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The app icon from options is the loading placeholder, and a load that completes
                // with a null bitmap puts the icon back.
                if (loadedImage == null)
                    iv_user_photo.setImageResource(R.drawable.app_icon);
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder holder2 = (MyViewHolder) holder;
        ConstitutionCircleListJosn item = getItem(position);
        // The tag is reset on every bind, since a recycled holder would otherwise carry the
        // previous post into the delete callback.
        holder2.comment_lay.setTag(item);
        holder2.nickName.setText("" + item.userName);
        holder2.content.setText("" + item.title);
        holder2.address_tv.setText("" +item.organizationName);
        holder2.photos.setImgs(item.images, 100,100);
        holder2.childView.setDefaultData(item);
        holder2.nickName.setText("" + item.userName);
        // Starts the avatar load through setPhoto, which falls back to the app icon when no bitmap
        // arrives.
        setPhoto(item.photoUrl, holder2.photoUrl);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, so RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.constitution_circlelist_my_item, parent, false);
        return new MyViewHolder(view);
    }

    public void onDataChange(ConstitutionCircleListJosn comment) {
        // Refreshes only the changed post's row; a post no longer in the list (index -1) is
        // ignored.
        int index = getmObjects().indexOf(comment);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }


    /**
     * Holds the only callback, through which the row's comment area reports the post to remove;
     * nothing in this adapter removes the post itself.
     */
    public interface OnCommentListener {
        void onDelete(ConstitutionCircleListJosn data);
    }
}
