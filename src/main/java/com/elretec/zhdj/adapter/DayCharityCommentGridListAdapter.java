/*
 * Binds comment records into rows of an AdapterView. Each row shows the nickname, content,
 * child-comment count and avatar, and can also show an embedded child list. getView inflates a row
 * once and reuses it through a MyViewHolder kept in the view's tag. The holder's click listener
 * reads the comment tagged on comment_lay at bind time and forwards it to OnCommentListener.
 * setPhoto loads avatars through the shared ImageLoader, using the options built in each
 * constructor.
 */
package com.elretec.zhdj.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.DayCharityCommentListJson;
import com.elretec.zhdj.view.DayCharityCommentChildListView;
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

public class DayCharityCommentGridListAdapter extends ArrayWapperAdapter<DayCharityCommentListJson> {
	private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");


  private DisplayImageOptions options;
  private OnCommentListener listener;

  /**
   * Controls whether the nested child list is shown. It is true unless the three-argument
   * constructor passes false, and it must not be null, because getView unboxes it.
   */
  private Boolean isShowChild = true;


  /**
   * Every constructor builds the same image options: app icon while loading, memory and disk
   * caching, and EXIF orientation respected.
   */
  public DayCharityCommentGridListAdapter(Context context, OnCommentListener listener)
  {
  	super(context);
    this.listener = listener;
    options = (new DisplayImageOptions.Builder()).showImageOnLoading(R.drawable.app_icon)
            .cacheOnDisk(true)
            .cacheInMemory(true)
            .considerExifParams(true)
            .displayer(new SimpleBitmapDisplayer())
            .build();
  }

  public DayCharityCommentGridListAdapter(Context context, OnCommentListener listener,Boolean showChild)
  {
    super(context);
    this.listener = listener;
    this.isShowChild = showChild;
    options = (new DisplayImageOptions.Builder()).showImageOnLoading(R.drawable.app_icon)
        .cacheOnDisk(true)
        .cacheInMemory(true)
        .considerExifParams(true)
        .displayer(new SimpleBitmapDisplayer())
        .build();
  }

  /**
   * Starts with the given comment list instead of an empty one; child lists are shown.
   */
  public DayCharityCommentGridListAdapter(Activity context, List<DayCharityCommentListJson> commentList, OnCommentListener onCommentListener)
	{
		super(context, commentList);
    this.listener = onCommentListener;
    options = (new DisplayImageOptions.Builder()).showImageOnLoading(R.drawable.app_icon)
        .cacheOnDisk(true)
        .cacheInMemory(true)
        .considerExifParams(true)
        .displayer(new SimpleBitmapDisplayer())
        .build();
	}




	public View getView(int position, View convertView, ViewGroup viewGroup) {

    MyViewHolder myViewHolder;
		if(convertView== null){
      convertView = getInflater().inflate(R.layout.daycharity_comment_list_item,null);
      myViewHolder = new MyViewHolder(convertView);
      convertView.setTag(myViewHolder);
    }else{
      myViewHolder = (MyViewHolder) convertView.getTag();
    }

    DayCharityCommentListJson commentListJson = getItem(position);

    // The click listener is created once per holder, so the current comment must be tagged here on
    // every bind for a reused row to report the right item.
    myViewHolder.comment_lay.setTag(commentListJson);
    // Concatenating with an empty string hands setText a String; a null field appears as the text
    // "null".
    myViewHolder.nickName.setText(""+commentListJson.nickName);
    myViewHolder.content.setText(""+commentListJson.content);

    if(isShowChild){
      myViewHolder.childView.setVisibility(View.VISIBLE);
      myViewHolder.childView.setDefaultData(commentListJson);
    }else{
      // GONE rather than INVISIBLE, so the hidden child list takes no space in the row.
      myViewHolder.childView.setVisibility(View.GONE);

    }

    myViewHolder.comment.setText(""+commentListJson.childCount);



    setPhoto(commentListJson.photoUrl, myViewHolder.photoUrl);




    return convertView;
	}


  public class MyViewHolder
  {

    @ViewInject(R.id.comment_lay)
    View comment_lay;

    @ViewInject(R.id.childView)
    DayCharityCommentChildListView childView;

    @ViewInject(R.id.photoUrl)
    CircleImageView photoUrl;

    @ViewInject(R.id.nickName)
    TextView nickName;


    @ViewInject(R.id.content)
    TextView content;
    @ViewInject(R.id.comment)
    TextView comment;



    /**
     * Fills the annotated fields from itemView by their ids; the click listener below relies on
     * comment_lay already being injected.
     */
    public MyViewHolder(View itemView) {
      x.view().inject(this,itemView);
      comment_lay.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          DayCharityCommentListJson comment = (DayCharityCommentListJson) view.getTag();
          if (comment != null && listener != null) {
            listener.onComment(comment);
          }
        }

      });

    }
  }

  /**
   * When loading completes without a bitmap, the app icon is set in its place.
   */
  public void setPhoto(String url, final CircleImageView imageView) {
    ImageLoader.getInstance().displayImage(url, imageView, this.options, new SimpleImageLoadingListener()
    {
      public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
      {
        if (loadedImage == null) {
          imageView.setImageResource(R.drawable.app_icon);
        }
      }
    });
  }


  /**
   * Redraws every visible row; the changed comment itself is not used to find its position.
   */
  public void onDataChange(DayCharityCommentListJson comment){
    this.notifyDataSetChanged();


  }

  public static interface OnCommentListener{
    public void onComment(DayCharityCommentListJson comment);
  }




}
