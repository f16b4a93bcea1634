/*
 * Feeds topic comments to a ListView-style adapter through getView, showing avatar, nickname,
 * content, reply count and, optionally, a nested list of child replies. Rows are recycled with the
 * holder-in-tag pattern: a freshly inflated row gets a new holder stored as its tag, and a reused
 * row hands that holder back. Only the comment area is clickable, and it reports the comment
 * tagged during getView to OnCommentListener. The isShowChild flag, fixed at construction, decides
 * whether the child list appears.
 */
package com.elretec.zhdj.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.TopicsCommentListJson;
import com.elretec.zhdj.view.TopicsChildListView;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import core.adapter.ArrayWapperAdapter;
import core.view.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.List;

public class TopicsCommentGridListAdapter extends ArrayWapperAdapter<TopicsCommentListJson> {
    private SimpleDateFormat formateDate  = new SimpleDateFormat("yyyy/MM/dd ");
    private DisplayImageOptions options;
    private OnCommentListener listener;

    /**
     * Defaults to true, and only the third constructor changes it. It must not be null, because
     * getView unboxes it in a condition and would throw NullPointerException.
     */
    private Boolean isShowChild = true;

    public TopicsCommentGridListAdapter(Activity context, List<TopicsCommentListJson> commentList, OnCommentListener onCommentListener) {
        super(context,commentList);
        listener = onCommentListener;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.app_icon)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }
    public TopicsCommentGridListAdapter(Context context,  OnCommentListener  listener) {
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
    public TopicsCommentGridListAdapter(Context context,  OnCommentListener  listener, Boolean isShowChild) {
        super(context);
        this.listener = listener;
        this.isShowChild = isShowChild;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.app_icon)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }


    /**
     * A plain holder rather than a RecyclerView one: xUtils fills the fields from the given row,
     * and the listener reads the comment from comment_lay's tag at click time.
     */
    public class MyViewHolder {
        @ViewInject(R.id.photoUrl)
        CircleImageView photoUrl;
        @ViewInject(R.id.nickName)
        TextView nickName;
        @ViewInject(R.id.content)
        TextView content;
        @ViewInject(R.id.comment)
        TextView comment;
        @ViewInject(R.id.childView)
        TopicsChildListView childView;
        @ViewInject(R.id.comment_lay)
        View comment_lay;

        public MyViewHolder(View view) {
            x.view().inject(this, view);
            comment_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TopicsCommentListJson comment = (TopicsCommentListJson)v.getTag();
                    if(comment != null && listener != null) {
                        listener.onComment(comment);
                    }
                }
            });
        }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder myViewHolder = null;
        // A null convertView means there is no row to reuse, so one is inflated and its holder
        // saved as its tag. Otherwise the saved holder is reused, which relies on every row here
        // being built by this branch.
        if(convertView == null) {
            // Inflating without a parent means the layout_ attributes on the item's root element
            // are not applied.
            convertView = getInflater().inflate(R.layout.topicscomment_list_item, null);
            myViewHolder = new MyViewHolder(convertView);
            convertView.setTag(myViewHolder);
        } else {
            myViewHolder = (MyViewHolder) convertView.getTag();
        }
        TopicsCommentListJson comment = getItem(position);
        // The tag is set again on every call, since a reused row may have shown another comment.
        myViewHolder.comment_lay  .setTag(comment);
        myViewHolder.nickName     .setText("" + comment.getNickName());
        myViewHolder.content      .setText("" + comment.getContent());
        // GONE removes the child list's space entirely, and setDefaultData is skipped in that
        // case.
        if(isShowChild) {
            myViewHolder.childView.setVisibility(View.VISIBLE);
            myViewHolder.childView.setDefaultData(comment);
        } else {
            myViewHolder.childView.setVisibility(View.GONE);
        }
        myViewHolder.comment.setText("" + comment.getChildCount());

        // Uses the shared options, so the avatar shows app_icon while loading and again if no
        // bitmap arrives.
        setPhoto(comment.getPhotoUrl(), myViewHolder.photoUrl);

        return convertView;
    }

    public interface OnCommentListener {
        public void onComment(TopicsCommentListJson comment);
    }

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
     * Ignores the comment passed in and redraws every visible row.
     */
    public void onDataChange(TopicsCommentListJson comment) {
        notifyDataSetChanged();
    }
}
