/*
 * Feeds a list of image URL strings to an AdapterView using the classic getView pattern. Each row
 * inflates image_list_item once and keeps a MyViewHolder in the view's tag. Later calls reuse both
 * and only reload the ProgressLoadImageView with the URL at that position.
 */
package com.elretec.zhdj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.elretec.zhdj.entity.ArticleCommentListJson;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.adapter.ArrayWapperAdapter;
import core.windget.ProgressLoadImageView;

import java.text.SimpleDateFormat;

/**
 * <b>功能描述：</b>图片列表适配器<br />
 */
public class ImageListAdapter extends ArrayWapperAdapter<String> {

    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");
    private OnCommentListener listener;

    public ImageListAdapter(Context context) {
        super(context);

    }

    /**
     * Redraws every row; the comment argument does not change the list of images.
     */
    public void onDataChange(ArticleCommentListJson comment) {
        notifyDataSetChanged();
    }

    @Override
    public View getView(int postion, View convertView, ViewGroup parent) {
        MyViewHolder viewHolder = null;

        // A null convertView means there is no recycled row to reuse; otherwise the holder saved
        // in the tag avoids inflating and injecting again.
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.image_list_item, null);
            viewHolder = new MyViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MyViewHolder) convertView.getTag();
        }

        String imgeUrl = getItem(postion);

        //显示图片信息
        viewHolder.image.load(imgeUrl);

        return convertView;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.image)
        ProgressLoadImageView image;//图片

        public MyViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }


    }

    public interface OnCommentListener {
        void onComment(ArticleCommentListJson comment);
    }

}
