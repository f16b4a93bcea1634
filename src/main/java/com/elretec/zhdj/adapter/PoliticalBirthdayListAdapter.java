/*
 * Binds PoliticalBirthdayListJosn items to rows inflated from political_birthday_list_item. Each
 * row shows the user name, title, organization, a nine-image grid, a nested child list, support
 * and comment counts, a date and a circular avatar loaded through Universal Image Loader. Click
 * handlers are created once per view holder and read their item back from the view tag that
 * onBindViewHolder sets, so a recycled holder acts on the entry it currently shows. Comment and
 * support taps go to the OnCommentListener given at construction, while tapping a grid image opens
 * SeePhotoDialog over the entry's images.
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
import com.elretec.zhdj.entity.PoliticalBirthdayCommentListJson;
import com.elretec.zhdj.entity.PoliticalBirthdayListJosn;
import com.elretec.zhdj.ui.dialog.SeePhotoDialog;
import com.elretec.zhdj.view.NineGridlayout;
import com.elretec.zhdj.view.PoliticalBirthdayChildListView;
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

public class PoliticalBirthdayListAdapter extends ArrayWapperRecycleAdapter<PoliticalBirthdayListJosn> {

    /**
     * Shared by every avatar load: the app icon shows while loading, results are cached in memory
     * and on disk, and EXIF orientation is applied.
     */
    private DisplayImageOptions options;

    /**
     * May be null; the comment and support handlers and the child-list hookup each check it before
     * use.
     */
    private OnCommentListener listener;

    public PoliticalBirthdayListAdapter(Context context, OnCommentListener listener) {
        super(context);
        this.listener = listener;
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.app_icon).cacheOnDisk(true)
                .cacheInMemory(true).considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();
    }

    /**
     * Same setup as the other constructor, but the given list is passed to the base adapter as its
     * starting data.
     */
    public PoliticalBirthdayListAdapter(Activity context, List<PoliticalBirthdayListJosn> commentList,
                                        OnCommentListener onCommentListener) {
        super(context, commentList);
        this.listener = onCommentListener;
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.app_icon).cacheOnDisk(true)
                .cacheInMemory(true).considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();

    }

    /**
     * Every field is rewritten on each bind because holders are reused for other positions, and
     * any value left unset would still show the previous entry's data.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MyViewHolder viewHolder = (MyViewHolder) holder;
        PoliticalBirthdayListJosn data = getItem(position);
        // The click handlers in MyViewHolder read these tags, so the tags must be reset on every
        // bind for a tap to reach the entry now shown.
        viewHolder.comment_lay.setTag(data);
        viewHolder.support_lay.setTag(data);
        viewHolder.photos.setTag(data);
        // Concatenating with "" lets non-String fields go to setText; a null field shows as the
        // text "null".
        viewHolder.nickName.setText("" + data.userName);
        viewHolder.content.setText("" + data.title);
        viewHolder.photos.setImgs(data.images, 100, 100);
        viewHolder.childView.setDefaultData(data);
        viewHolder.address_tv.setText("" + data.organizationName);
        viewHolder.nickName.setText("" + data.userName);
        viewHolder.support.setText("" + data.support);
        viewHolder.comment.setText("" + data.comment);
        // Uses the adapter's shared formatter, whose pattern leaves a trailing space after the
        // day.
        viewHolder.dateName.setText(formateDate.format(data.addTime));
        setPhoto(data.photoUrl, viewHolder.photoUrl);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout params are resolved against it.
        View root = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.political_birthday_list_item, parent, false);
        return new MyViewHolder(root);
    }

    /**
     * Starts an asynchronous load into iv with the shared options; if loading completes without a
     * bitmap, the app icon is set instead.
     */
    public void setPhoto(String photo, final CircleImageView iv) {
        ImageLoader.getInstance().displayImage(photo, iv, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage == null) {
                    iv.setImageResource(R.drawable.app_icon);
                }
            }
        });
    }

    /**
     * Looks the item up by equals in the backing list and re-binds only that row; an item not in
     * the list gives index -1 and is ignored.
     */
    public void onDataChange(PoliticalBirthdayListJosn data) {
        int position = getmObjects().indexOf(data);
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.address_tv)
        TextView address_tv;
        @ViewInject(R.id.nickName)
        TextView nickName;
        @ViewInject(com.zxg.common.R.id.content)
        TextView content;
        @ViewInject(R.id.photoUrl)
        CircleImageView photoUrl;
        @ViewInject(R.id.childView)
        PoliticalBirthdayChildListView childView;
        @ViewInject(R.id.photos)
        NineGridlayout photos;
        @ViewInject(R.id.comment_lay)
        View comment_lay;
        @ViewInject(R.id.support_lay)
        View support_lay;
        @ViewInject(R.id.comment)
        TextView comment;
        @ViewInject(R.id.support)
        TextView support;
        @ViewInject(R.id.dateName)
        TextView dateName;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Injection fills the annotated fields, so it must run before the listeners below are
            // attached or those fields would still be null.
            x.view().inject(this, itemView);
            comment_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PoliticalBirthdayListJosn data = (PoliticalBirthdayListJosn) v.getTag();
                    // The tag is null until the first bind and the listener may be absent; in
                    // either case the tap does nothing.
                    if (data != null && listener != null) {
                        listener.onComment(data);
                    }
                }
            });
            support_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PoliticalBirthdayListJosn data = (PoliticalBirthdayListJosn) v.getTag();
                    if (data != null && listener != null) {
                        listener.onSupport(data);
                    }
                }
            });
            // Passes the adapter's listener down to the nested child list, only when one was
            // given.
            if (listener != null)
                childView.setOnCommentListener(listener);
            photos.setOnImageClickListener(new NineGridlayout.OnImageClickListener() {
                @Override
                public void onImageClick(View view, int position, String url) {
                    // The item comes from the tag of the view that NineGridlayout passes in, and
                    // data and its imagesJson are dereferenced without null checks, so both must
                    // be set.
                    PoliticalBirthdayListJosn data = (PoliticalBirthdayListJosn) view.getTag();
                    if (data.imagesJson.size() > 0) {
                        List<String> imgs = new ArrayList<String>();
                        String selad = "";
                        // index counts from 1, so selad becomes the URL of the entry whose 1-based
                        // place equals position. For example, position 2 picks the second image,
                        // while 0 or a value past the end leaves selad as initialised.
                        int index = 1;
                        // prefer the original image url, fall back to the regular one
                        for (AccessoryJson json : data.imagesJson) {
                            if (CommonUtil.isNullOrEmpty(json.getProtogeneUrl())) {
                                imgs.add(json.getImageUrl());
                                if (index == position) selad = json.getImageUrl();
                            } else {
                                imgs.add(json.getProtogeneUrl());
                                if (index == position) selad = json.getProtogeneUrl();
                            }
                            index++;
                        }
                        // The dialog gets the full URL list in imagesJson order plus the selected
                        // URL.
                        SeePhotoDialog dialog = new SeePhotoDialog(getContext(), imgs, selad);
                        dialog.show();
                    }
                }
            });
        }
    }

    /**
     * The comment and support areas fire onComment(data) and onSupport(data); the same object is
     * also handed to the child list view.
     */
    public interface OnCommentListener {
        public void onComment(PoliticalBirthdayListJosn data, PoliticalBirthdayCommentListJson item);

        public void onComment(PoliticalBirthdayListJosn data);

        public void onSupport(PoliticalBirthdayListJosn data);
    }

    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");
}
