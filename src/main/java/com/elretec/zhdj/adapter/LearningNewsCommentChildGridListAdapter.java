/*
 * Binds comment entries into reusable list rows that show the nick name, content, publish-time
 * text, support count and a round avatar, and forwards taps on the support area and the avatar to
 * an OnCommentListener. Each row's holder is built once, when its view is inflated, and installs
 * the click handlers then. Every getView call stores the current item as the tag of the clickable
 * views, and the handlers read that tag at click time, so a reused row reports the item it now
 * shows. Avatars load through the Universal Image Loader singleton with one options object per
 * adapter.
 */
package com.elretec.zhdj.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.EXPLearningNewsCommentList;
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

public class LearningNewsCommentChildGridListAdapter extends ArrayWapperAdapter<EXPLearningNewsCommentList> {

    private OnCommentListener listener;
    private DisplayImageOptions options;

    public LearningNewsCommentChildGridListAdapter(Context context, OnCommentListener listener) {
        super(context);
        this.listener = listener;
        // Shows the app icon while loading, caches on disk and in memory, and applies EXIF
        // orientation; the other constructor builds identical options.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.app_icon)
                .cacheOnDisk(true).cacheInMemory(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();

    }

    public LearningNewsCommentChildGridListAdapter(Activity context, List<EXPLearningNewsCommentList> commentList, OnCommentListener onCommentListener) {
        super(context, commentList);
        this.listener = onCommentListener;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.app_icon)
                .cacheOnDisk(true).cacheInMemory(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder viewHolder;
        // A null convertView means no row to reuse, so a row is inflated and its holder is kept as
        // the view's tag; otherwise that stored holder is reused and only rebound.
        if (null == convertView) {
            convertView = getInflater().inflate(R.layout.learningnews_comment_child_list_item, null);
            viewHolder = new MyViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MyViewHolder) convertView.getTag();
        }
        EXPLearningNewsCommentList item = getItem(position);
        // Tags must be rewritten on every bind because the holder's click handlers are fixed at
        // creation and read the item from the tag. Without this, a reused row would report the
        // item it showed before.
        viewHolder.support_lay.setTag(item);
        viewHolder.photoUrl.setTag(item);
        // The "" + concatenation turns any field type, including numeric counts, into text; a null
        // field shows as the word null.
        viewHolder.nickName.setText("" + item.nick_name);
        viewHolder.content.setText("" + item.content);
        viewHolder.pubTimeDesc.setText("" + item.pubTimeDesc);
        viewHolder.support.setText("" + item.comment_support);
        setPhoto(item.user_photo, viewHolder.photoUrl);
        return convertView;
    }

    /**
     * Starts an asynchronous load into the given view. If loading completes without a bitmap, the
     * app icon is set in its place.
     */
    public void setPhoto(String url, final CircleImageView photoUrl) {
        ImageLoader.getInstance().displayImage(url, photoUrl, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage == null) {
                    photoUrl.setImageResource(R.drawable.app_icon);
                }
            }
        });
    }

    /**
     * Non-static inner class, so its click handlers can reach the adapter's listener field.
     */
    public class MyViewHolder {


        /**
         * This id comes from the com.zxg.common resource class, not the app's own R.
         */
        @ViewInject(com.zxg.common.R.id.content)
        TextView content;

        @ViewInject(R.id.support)
        TextView support;

        @ViewInject(R.id.support_lay)
        View support_lay;

        @ViewInject(R.id.pubTimeDesc)
        TextView pubTimeDesc;

        @ViewInject(R.id.nickName)
        TextView nickName;

        @ViewInject(R.id.photoUrl)
        CircleImageView photoUrl;

        public MyViewHolder(View itemView) {
            // Injection must come first: the annotated fields stay null until xUtils fills them
            // from itemView, and the listener calls below use them.
            x.view().inject(this, itemView);
            support_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EXPLearningNewsCommentList tag = (EXPLearningNewsCommentList) v.getTag();
                    // Both checks are needed: the tag is absent until the first bind, and a null
                    // listener may have been passed to a constructor.
                    if (tag != null && listener != null) {
                        listener.onSupportComment(tag);
                    }
                }
            });

            photoUrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EXPLearningNewsCommentList tag = (EXPLearningNewsCommentList) v.getTag();
                    if (tag != null && listener != null) {
                        listener.onHeadImageClick(tag);
                    }
                }
            });
        }
    }

    /**
     * The argument is ignored; the whole list is told to redraw.
     */
    public void onDataChange(EXPLearningNewsCommentList comment) {
        notifyDataSetChanged();
    }

    /**
     * Callbacks for a tap on a row's support area and on its avatar, each given the row's comment.
     */
    public interface OnCommentListener {
        void onSupportComment(EXPLearningNewsCommentList comment);

        void onHeadImageClick(EXPLearningNewsCommentList comment);
    }
}
