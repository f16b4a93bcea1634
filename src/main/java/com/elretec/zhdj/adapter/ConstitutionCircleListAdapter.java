/*
 * Drives the RecyclerView feed of ConstitutionCircleListJosn posts, where each row shows the
 * poster's avatar, name, organization and text, a nine-cell image grid, and a nested
 * ConstitutionCircleChildListView. onBindViewHolder copies one post into a MyViewHolder and tags
 * the comment area and the image grid with that post. The listeners wired once in the MyViewHolder
 * constructor read the post back from those tags. Comment taps go to the OnCommentListener given
 * to the constructor, image taps open a SeePhotoDialog, and onDataChange refreshes the row of a
 * changed post.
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

import com.elretec.zhdj.entity.AccessoryJson;
import com.elretec.zhdj.entity.ConstitutionCircleCommentListJson;
import com.elretec.zhdj.entity.ConstitutionCircleListJosn;
import com.elretec.zhdj.ui.dialog.SeePhotoDialog;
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
import core.util.CommonUtil;
import core.view.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ConstitutionCircleListAdapter extends ArrayWapperRecycleAdapter<ConstitutionCircleListJosn> {
    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");

    private DisplayImageOptions options;
    private OnCommentListener listener;

    public ConstitutionCircleListAdapter(Context context, OnCommentListener onCommentListener) {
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
     * Same setup as the other constructor, but it starts with the given list as the adapter's
     * data.
     */
    public ConstitutionCircleListAdapter(Activity context,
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
            // Listeners are attached once per holder, not once per bind, so they must read the
            // current post from the view's tag rather than capture it.
            comment_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConstitutionCircleListJosn data = (ConstitutionCircleListJosn) v.getTag();
                    if (data != null && listener != null) {
                        listener.onComment(data);
                    }
                }
            });
            // The adapter's listener is shared with the nested comment list; a null listener is
            // not passed on.
            if (listener != null) {
                childView.setOnCommentListener(listener);
            }
            photos.setOnImageClickListener(new NineGridlayout.OnImageClickListener() {
                @Override
                public void onImageClick(View v, int pos, String val) {
                    // Reads the post bound to this row from the reported view's tag. A post with
                    // no images ignores the tap.
                    ConstitutionCircleListJosn data = (ConstitutionCircleListJosn) v.getTag();
                    if (data.imagesJson.size() > 0) {
                        List<String> images2 = new ArrayList<>();
                        // prefer the original image, fall back to the display image
                        int index = 1;
                        // index counts images from 1 and is compared with pos, so pos is matched
                        // as a 1-based position. If no image matches, url stays empty.
                        String url = "";
                        // For three images where only the second has no original URL, images2
                        // becomes original 1, display 2, original 3, and a pos of 2 passes display
                        // 2 to the dialog as url.
                        for (AccessoryJson image : data.imagesJson) {
                            if (CommonUtil.isNullOrEmpty(image.getProtogeneUrl())) {
                                images2.add(image.getImageUrl());
                                if (index == pos) {
                                    url = image.getImageUrl();
                                }
                            } else {
                                images2.add(image.getProtogeneUrl());
                                if (index == pos) {
                                    url = image.getProtogeneUrl();
                                }
                            }
                            index++;
                        }
                        new SeePhotoDialog(getContext(), images2, url).show();
                    }
                }
            });
        }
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

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder holder2 = (MyViewHolder) holder;
        ConstitutionCircleListJosn item = getItem(position);
        // The tags are rewritten on every bind because holders are recycled, and the click
        // handlers read the post from these tags.
        holder2.comment_lay.setTag(item);
        holder2.photos.setTag(item);
        holder2.nickName.setText("" + item.userName);
        holder2.content.setText("" + item.title);

        holder2.photos.setImgs(item.images, 100,100);
        holder2.childView.setDefaultData(item);
        holder2.address_tv.setText("" +item.organizationName);
        holder2.nickName.setText("" + item.userName);
        setPhoto(item.photoUrl, holder2.photoUrl);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent without attaching to it, so RecyclerView adds the row itself
        // and the parent's layout params still apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.constitution_circlelist_item, parent, false);
        return new MyViewHolder(view);
    }

    public void onDataChange(ConstitutionCircleListJosn comment) {
        // indexOf matches by equals on the adapter's list. A post that is not in the list gives -1
        // and refreshes nothing; otherwise only that row is rebound.
        int index = getmObjects().indexOf(comment);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }


    /**
     * Holds two callbacks: one for commenting on a post from the row's comment area, and one that
     * also takes a specific comment. Only the first is called in this file; the listener is also
     * handed to the nested comment view.
     */
    public interface OnCommentListener {
        void onComment(ConstitutionCircleListJosn data);

        void onComment(ConstitutionCircleListJosn data, ConstitutionCircleCommentListJson comment);
    }
}
