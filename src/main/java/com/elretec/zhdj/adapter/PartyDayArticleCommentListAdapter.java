/*
 * Shows comments on an article in a RecyclerView: avatar, nickname, text, reply count and a nested
 * child view built from the same comment. Each bound comment is stored in the tags of the row, its
 * reply area and its avatar. MyViewHolder's three handlers read those tags to route taps to
 * onComment, onHeadImageClick or onClick of the OnCommentListener. onDataChange lets callers
 * refresh one edited comment instead of the whole list.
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

import com.elretec.zhdj.entity.PartyDayArticleCommentListJson;
import com.elretec.zhdj.view.PartyDayArticleChildListView;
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

public class PartyDayArticleCommentListAdapter extends ArrayWapperRecycleAdapter<PartyDayArticleCommentListJson> {
    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");
    private OnCommentListener listener;

    private DisplayImageOptions options;

    public PartyDayArticleCommentListAdapter(Context context, OnCommentListener listener) {
        super(context);
        this.listener = listener;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.app_icon)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    /**
     * This does the same setup as the other constructor but starts from an initial comment list
     * given to the base class.
     */
    public PartyDayArticleCommentListAdapter(Activity context, List<PartyDayArticleCommentListJson> dataList, OnCommentListener listener) {
        super(context, dataList);
        this.listener = listener;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.app_icon)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder2, int i) {
        final PartyDayArticleCommentListAdapter.MyViewHolder holder = (PartyDayArticleCommentListAdapter.MyViewHolder) holder2;
        final PartyDayArticleCommentListJson item = getItem(i);
        // All three tags are rewritten on each bind, so the handlers, created once per holder,
        // always see the comment now shown in that row.
        holder.itemView.setTag(item);
        holder.comment_lay.setTag(item);
        holder.photoUrl.setTag(item);
        holder.nickName.setText("" + item.nickName);
        holder.content.setText("" + item.content);
        // The child view receives the whole comment and builds its own content from it.
        holder.childView.setDefaultData(item);
        // Prefixing with an empty string makes the count text; passing an int to setText would be
        // read as a string resource id.
        holder.comment.setText(""+item.childCount);
        setPhoto(item.photoUrl, holder.photoUrl);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.partydayarticle_comment_list_item, viewGroup, false);

        return new MyViewHolder(v);
    }

    /**
     * str 图片链接地址
     * headUrl 目标控件
     */
//    显示头像
    public void setPhoto(String str, final CircleImageView headUrl) {
        // Loads through the shared ImageLoader with the app icon as the loading placeholder; the
        // listener also puts the app icon in place when loading completes without a bitmap.
        ImageLoader.getInstance().displayImage(str, headUrl,options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage == null) {
                    headUrl.setImageResource(R.drawable.app_icon);

                }
            }
        });
    }

    // 对数据进行操作改变,把改变后的信息更新到界面上
    public void onDataChange(PartyDayArticleCommentListJson comment) {
        // The comment is looked up in the backing list with indexOf, so it must be the same object
        // or an equal one; a comment that is not in the list gives -1 and nothing is refreshed.
        int indexOf = getmObjects().indexOf(comment);
        if (indexOf >= 0)
            notifyItemChanged(indexOf);
    }

    /**
     * Callbacks by tap target: onComment for the reply area, onHeadImageClick for the avatar and
     * onClick for the rest of the row.
     */
    public interface OnCommentListener {

        void onComment(PartyDayArticleCommentListJson data);

        void onClick(PartyDayArticleCommentListJson data);
        void onHeadImageClick(PartyDayArticleCommentListJson data);

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.photoUrl)
        CircleImageView photoUrl;
        @ViewInject(R.id.nickName)
        TextView nickName;
        @ViewInject(R.id.comment)
        TextView comment;
        @ViewInject(R.id.content)
        TextView content;
        @ViewInject(R.id.comment_lay)
        View comment_lay;
        @ViewInject(R.id.childView)
        PartyDayArticleChildListView childView;
        public MyViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);

            // The reply area and the avatar have their own handlers, so a tap on them is consumed
            // there and does not also fire the row's onClick.
            comment_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PartyDayArticleCommentListJson tag = (PartyDayArticleCommentListJson) v.getTag();
                    if (tag != null && listener != null)
                        listener.onComment(tag);
                }
            });
            photoUrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PartyDayArticleCommentListJson tag = (PartyDayArticleCommentListJson) v.getTag();
                    if (tag != null && listener != null)
                        listener.onHeadImageClick(tag);
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PartyDayArticleCommentListJson tag = (PartyDayArticleCommentListJson) v.getTag();
                    if (tag != null && listener != null)
                        listener.onClick(tag);
                }
            });
        }
    }
}
