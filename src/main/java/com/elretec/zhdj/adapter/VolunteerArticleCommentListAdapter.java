/*
 * Binds article comments to rows that show a nickname, the content, a child-comment count, an
 * avatar and a nested child list view. Each bind stores the item as the tag of the row, the
 * comment area and the avatar. Click listeners, attached once per holder, read that tag and hand
 * the item to an OnCommentListener. Avatars load through Universal Image Loader with options built
 * in the constructor, and onDataChange lets callers redraw one comment after its data changed.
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

import com.elretec.zhdj.entity.VolunteerArticleCommentListJson;
import com.elretec.zhdj.view.VolunteerArticleChildListView;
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

public class VolunteerArticleCommentListAdapter extends ArrayWapperRecycleAdapter<VolunteerArticleCommentListJson> {

    /**
     * Receives every click; while it is null, the checks in MyViewHolder drop clicks.
     */
    private OnCommentListener listener;

    public VolunteerArticleCommentListAdapter(Context context, OnCommentListener onCommentListener) {
        super(context);
        listener = onCommentListener;
        // 使用DisplayImageOption.Builder()创建DisplayImageOptions
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.app_icon) // 设置图片下载期间显示的图片
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .cacheInMemory(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build(); // 创建配置过得
    }

    /**
     * Same setup as the context-only constructor, but starts with the given list as the backing
     * data.
     */
    public VolunteerArticleCommentListAdapter(Activity context, List<VolunteerArticleCommentListJson> commentList, OnCommentListener onCommentListener) {
        super(context, commentList);
        listener = onCommentListener;
        // 使用DisplayImageOption.Builder()创建DisplayImageOptions
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.app_icon) // 设置图片下载期间显示的图片
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .cacheInMemory(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build(); // 创建配置过得
    }

    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        MyViewHolder holder = (MyViewHolder) viewHolder;
        VolunteerArticleCommentListJson item = getItem(i);
        holder.itemView.setTag(item);
        // The click handlers read the item from the clicked view's own tag, so the comment area
        // and the avatar each need it, and rebinding a recycled row replaces stale tags.
        holder.comment_lay.setTag(item);
        holder.photoUrl.setTag(item);

        holder.nickName.setText("" + item.nickName);
        holder.content.setText("" + item.content);
        holder.childView.setDefaultData(item);
        // childCount is shown as the comment area's number; concatenation turns it into text.
        holder.comment.setText("" + item.childCount);


        setPhoto(item.photoUrl, holder.photoUrl);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.volunteerarticle_comment_list_item, viewGroup, false);
        return new MyViewHolder(view);
    }

    /**
     * Not static, so the click handlers can reach the adapter's listener field. They are attached
     * once per holder here and find the current item through the tags set in onBindViewHolder.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {


        public MyViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            comment_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VolunteerArticleCommentListJson tag = (VolunteerArticleCommentListJson) view.getTag();
                    if (tag != null && listener != null) {
                        listener.onComment(tag);
                    }
                }
            });
            photoUrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VolunteerArticleCommentListJson tag = (VolunteerArticleCommentListJson) v.getTag();
                    if (tag != null && listener != null) {
                        listener.onHeadImageClick(tag);
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VolunteerArticleCommentListJson tag = (VolunteerArticleCommentListJson) v.getTag();
                    if (tag != null && listener != null) {
                        listener.onClick(tag);
                    }
                }
            });
        }

        @ViewInject(R.id.nickName)
        TextView nickName;
        @ViewInject(R.id.comment_lay)
        View comment_lay;
        @ViewInject(R.id.comment)
        TextView comment;
        @ViewInject(R.id.content)
        TextView content;
        @ViewInject(R.id.childView)
        VolunteerArticleChildListView childView;
        @ViewInject(R.id.photoUrl)
        CircleImageView photoUrl;

    }

    /**
     * Assigned in both constructors before any binding, so setPhoto always receives built options.
     */
    private DisplayImageOptions options;

    /**
     * Loads the URL into the avatar with the shared options: the app icon shows while loading, and
     * if loading completes without a bitmap the same icon is set explicitly.
     */
    public void setPhoto(String photo, final CircleImageView photoUrl) {
        ImageLoader.getInstance().displayImage(photo, photoUrl, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage == null) {
                    photoUrl.setImageResource(R.drawable.app_icon);
                }
            }
        });

    }

    public void onDataChange(
            VolunteerArticleCommentListJson data) {

        // indexOf compares with equals against the backing list. An item that is not in the list
        // gives -1 and nothing is redrawn; otherwise only that row is rebound.
        int index = getmObjects().indexOf(data);
        if (index >= 0) {
            notifyItemChanged(index);
        }

    }

    /**
     * onClick is fired by the whole row, onComment by comment_lay, and onHeadImageClick by the
     * avatar.
     */
    public interface OnCommentListener {

        void onClick(VolunteerArticleCommentListJson data);

        void onComment(VolunteerArticleCommentListJson data);

        void onHeadImageClick(
                VolunteerArticleCommentListJson data);

    }

}
