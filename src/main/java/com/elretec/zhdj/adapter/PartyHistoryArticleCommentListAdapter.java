/*
 * Adapts PartyHistoryArticleCommentListJson comments into rows that show the author photo,
 * nickname, text, reply count and a nested PartyHistoryArticleChildListView. onBindViewHolder puts
 * the same item as a tag on three views: the whole row, the comment area and the photo.
 * MyViewHolder gives each of those views its own click handler, which reads the tag from the
 * tapped view and calls a different OnCommentListener method. Avatars load through the Universal
 * Image Loader singleton, using one DisplayImageOptions built in the constructor. onDataChange
 * lets callers redraw a single row after an item has changed.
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

import com.elretec.zhdj.entity.PartyHistoryArticleCommentListJson;
import com.elretec.zhdj.view.PartyHistoryArticleChildListView;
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

public class PartyHistoryArticleCommentListAdapter extends ArrayWapperRecycleAdapter<PartyHistoryArticleCommentListJson> {
    private OnCommentListener listener;
    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");
    private DisplayImageOptions options;

    /**
     * onComment fires from the comment area, onHeadImageClick fires from the photo, and onClick
     * fires from any other part of the row.
     */
    public interface OnCommentListener {
        void onComment(PartyHistoryArticleCommentListJson item);

        void onHeadImageClick(PartyHistoryArticleCommentListJson item);

        void onClick(PartyHistoryArticleCommentListJson item);
    }


    /**
     * Passes an initial list of comments to the base adapter; the other constructor starts from
     * the base adapter's own list.
     */
    public PartyHistoryArticleCommentListAdapter(Activity context, List<PartyHistoryArticleCommentListJson> commentList,
                                                 OnCommentListener onCommentListener) {
        super(context, commentList);
        this.listener = onCommentListener;
        // Shows app_icon while loading and caches images both on disk and in memory, so a row that
        // scrolls back into view reuses its avatar.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.app_icon)
                .cacheOnDisk(true).cacheInMemory(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();

    }

    public PartyHistoryArticleCommentListAdapter(Context context, OnCommentListener listener) {
        super(context);
        this.listener = listener;

        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.app_icon)
                .cacheOnDisk(true).cacheInMemory(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        MyViewHolder holder = (MyViewHolder) vh;
        PartyHistoryArticleCommentListJson item = getItem(position);
        holder.itemView.setTag(item);
        // The comment area and the photo need their own tags because their click handlers call
        // getTag on the tapped view, not on the row.
        holder.comment_lay.setTag(item);
        holder.photoUrl.setTag(item);
        holder.nickName.setText(item.nickName + "");
        holder.content.setText(item.content + "");
        // childCount is shown as the reply count, separately from the replies that the nested view
        // renders from the same item.
        holder.childView.setDefaultData(item);
        holder.comment.setText(item.childCount + "");
        setPhoto(item.photoUrl, holder.photoUrl);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.partyhistoryarticle_comment_list_item, viewGroup, false);
        return new MyViewHolder(view);
    }

    /**
     * Starts an asynchronous load that shows the loading image from options; if loading completes
     * without a bitmap, the view is set back to app_icon.
     */
    public void setPhoto(String photoUrl, final CircleImageView image) {
        ImageLoader.getInstance().displayImage(photoUrl, image, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage == null)
                    image.setImageResource(R.drawable.app_icon);
            }
        });
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.photoUrl)
        CircleImageView photoUrl;
        @ViewInject(R.id.nickName)
        TextView nickName;
        /**
         * This id comes from com.zxg.common.R, not from the app's own R class.
         */
        @ViewInject(com.zxg.common.R.id.content)
        TextView content;
        @ViewInject(R.id.comment)
        TextView comment;
        @ViewInject(R.id.childView)
        PartyHistoryArticleChildListView childView;
        @ViewInject(R.id.comment_lay)
        View comment_lay;

        public MyViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            comment_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PartyHistoryArticleCommentListJson tag = (PartyHistoryArticleCommentListJson) view.getTag();
                    if (tag != null && listener != null) {
                        listener.onComment(tag);
                    }
                }
            });
            photoUrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PartyHistoryArticleCommentListJson tag = (PartyHistoryArticleCommentListJson) view.getTag();
                    if (tag != null && listener != null) {
                        listener.onHeadImageClick(tag);
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PartyHistoryArticleCommentListJson tag = (PartyHistoryArticleCommentListJson) view.getTag();
                    if (tag != null && listener != null) {
                        listener.onClick(tag);
                    }
                }
            });


        }
    }

    /**
     * indexOf finds the item by equals, so only the first equal entry is redrawn. An item that is
     * not in the list gives -1, and then nothing is refreshed.
     */
    public void onDataChange(PartyHistoryArticleCommentListJson commentListJsonItem) {
        int index = getmObjects().indexOf(commentListJsonItem);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }
}
