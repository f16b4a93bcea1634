/*
 * Shows top-level comments in a RecyclerView, binding the same fields as the child list plus a
 * reply count, and reports taps on the support area, the avatar and the whole row to an
 * OnCommentListener. The item list lives in the ArrayWapperRecycleAdapter base and is read through
 * getmObjects. updateComment and notifyByEXPLearningNewsCommentDetail copy a new reply count into
 * each entry with a matching id, then ask the base to refresh that entry. Holders are made in
 * onCreateViewHolder and set their click handlers once. onBindViewHolder puts the current item
 * into view tags, which the handlers read when tapped.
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

import com.elretec.zhdj.entity.EXPLearningNewsCommentDetail;
import com.elretec.zhdj.entity.EXPLearningNewsCommentList;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import core.adapter.ArrayWapperRecycleAdapter;
import core.view.CircleImageView;

import java.util.List;

public class LearningNewsCommentListAdapter extends ArrayWapperRecycleAdapter<EXPLearningNewsCommentList> {
    /**
     * Matches by id with equals and does not stop at the first hit, so every entry sharing the id
     * is updated. Example: an entry with id "a" and child_count 3, given a comment with id "a" and
     * child_count 4, now holds 4. Its refreshed row then reads "4回复".
     */
    public void updateComment(EXPLearningNewsCommentList comment) {

        for (EXPLearningNewsCommentList list : getmObjects()
                ) {
            if (list.id.equals(comment.id)) {
                // Only child_count is copied; the entry's other fields keep their old values.
                list.child_count = comment.child_count;
                notifyItemChanged(list);
            }
        }
    }

    private OnCommentListener listener;
    private DisplayImageOptions options;

    /**
     * Does the same as updateComment, but takes the count from a detail object.
     */
    public void notifyByEXPLearningNewsCommentDetail(EXPLearningNewsCommentDetail data) {

        for (EXPLearningNewsCommentList list : getmObjects()
                ) {
            if (list.id.equals(data.id)) {
                list.child_count = data.child_count;
                notifyItemChanged(list);
            }
        }
    }

    public LearningNewsCommentListAdapter(Context context, OnCommentListener listener) {
        super(context);
        this.listener = listener;
        // Placeholder is the app icon, with disk and memory caching and EXIF orientation; the
        // other constructor builds the same options.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.app_icon)
                .cacheOnDisk(true).cacheInMemory(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();

    }

    public LearningNewsCommentListAdapter(Activity context, List<EXPLearningNewsCommentList> commentList, OnCommentListener onCommentListener) {
        super(context, commentList);
        this.listener = onCommentListener;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.app_icon)
                .cacheOnDisk(true).cacheInMemory(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever returns MyViewHolder.
        MyViewHolder holder = (MyViewHolder) viewHolder;
        EXPLearningNewsCommentList item = getItem(position);
        // The three tags are refreshed on each bind so the holder's fixed click handlers see the
        // item now in this row, not the one bound before.
        holder.support_lay.setTag(item);
        // The itemView tag feeds the whole-row click; support_lay and photoUrl carry their own
        // tags for their own handlers.
        holder.itemView.setTag(item);
        holder.photoUrl.setTag(item);
        holder.nickName.setText("" + item.nick_name);
        holder.content.setText("" + item.content);
        holder.pubTimeDesc.setText("" + item.pubTimeDesc);
        holder.support.setText("" + item.comment_support);
        // %s prints the count as it is; a child_count of 5 gives "5回复".
        holder.child_count.setText(String.format("%s回复", item.child_count));
        setPhoto(item.user_photo, holder.photoUrl);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating against the parent with attachToRoot false applies the RecyclerView's layout
        // params but leaves attaching to the RecyclerView.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.learningnews_comment_list_item, viewGroup, false);
        MyViewHolder holder = new MyViewHolder(v);
        return holder;
    }

    /**
     * Loads the avatar asynchronously; if loading completes with no bitmap, the app icon is shown
     * instead.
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
     * Non-static so its handlers can use the adapter's listener.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.child_count)
        TextView child_count;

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

        public MyViewHolder(final View itemView) {
            super(itemView);
            // Fills the annotated fields from itemView; they are null until this runs, so it must
            // precede the setOnClickListener calls.
            x.view().inject(this, itemView);
            support_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EXPLearningNewsCommentList tag = (EXPLearningNewsCommentList) v.getTag();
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


            // Taps on support_lay or photoUrl go to their own handlers, so this fires only for the
            // rest of the row.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    EXPLearningNewsCommentList tag = (EXPLearningNewsCommentList) v.getTag();
                    if (tag != null && listener != null) {
                        listener.onClick(tag);
                    }
                }
            });
        }
    }

    /**
     * Finds the position with List.indexOf, which compares by equals. If the comment is absent it
     * gets -1 and nothing is refreshed.
     */
    public void onDataChange(EXPLearningNewsCommentList comment) {
        int i = getmObjects().indexOf(comment);
        if (i >= 0) {
            notifyItemChanged(i);
        }
    }

    /**
     * Callbacks for the support area, the avatar and the whole row, each given that row's comment.
     */
    public interface OnCommentListener {
        void onSupportComment(EXPLearningNewsCommentList comment);

        void onHeadImageClick(EXPLearningNewsCommentList comment);

        void onClick(EXPLearningNewsCommentList comment);
    }
}
