/*
 * RecyclerView counterpart of the comment list. onCreateViewHolder inflates a row and builds a
 * MyViewHolder whose views are injected once. onBindViewHolder fills the nickname, content, child
 * count, avatar and nested child list from the comment at that position. Each row's comment is
 * tagged on comment_lay, so a click forwards it to OnCommentListener. onDataChange refreshes only
 * the row holding a given comment.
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

import com.elretec.zhdj.entity.DayCharityCommentListJson;
import com.elretec.zhdj.view.DayCharityCommentChildListView;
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

public class DayCharityCommentListAdapter extends ArrayWapperRecycleAdapter<DayCharityCommentListJson> {
	private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");


  private DisplayImageOptions options;
  private OnCommentListener listener;

  /**
   * Both constructors build identical image options: app icon while loading, memory and disk
   * caching, and EXIF orientation.
   */
  public DayCharityCommentListAdapter(Context context, OnCommentListener listener)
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

  /**
   * Takes an initial comment list through the superclass in place of an empty one.
   */
  public DayCharityCommentListAdapter(Activity context, List<DayCharityCommentListJson> commentList, OnCommentListener onCommentListener)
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


	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

    DayCharityCommentListAdapter.MyViewHolder myViewHolder = (DayCharityCommentListAdapter.MyViewHolder) viewHolder;
    DayCharityCommentListJson  commentListJson = getItem(i);

    // The tag is refreshed on each bind because the listener set in the holder outlives any one
    // item.
    myViewHolder.comment_lay.setTag(commentListJson);
    myViewHolder.nickName.setText(""+commentListJson.nickName);
    myViewHolder.content.setText(""+commentListJson.content);

    // This adapter does not toggle the child list's visibility; it always fills it.
    myViewHolder.childView.setDefaultData(commentListJson);
    myViewHolder.comment.setText(""+commentListJson.childCount);



    setPhoto(commentListJson.photoUrl, myViewHolder.photoUrl);

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		// Inflating against the parent with attachToRoot false keeps the row's layout params and
		// leaves attaching the row to the RecyclerView.
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.daycharity_comment_list_item, viewGroup, false);
		DayCharityCommentListAdapter.MyViewHolder viewHolder = new DayCharityCommentListAdapter.MyViewHolder(view);
		return viewHolder;
	}


  public class MyViewHolder extends RecyclerView.ViewHolder{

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


    public MyViewHolder(View itemView) {
      super(itemView);
      // Injection must run before comment_lay is used below; until then the field is null.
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
   * Avatar load; when loading completes with no bitmap, the app icon is set instead.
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
   * Finds the comment with indexOf, which uses equals(). If it sits at index 3, only row 3 is
   * rebound; a comment not in the list gives -1 and causes no refresh.
   */
  public void onDataChange(DayCharityCommentListJson comment){
    int i = getmObjects().indexOf(comment);
    if(i >= 0 ){
      notifyItemChanged(i);
    }

  }

  public static interface OnCommentListener{
    public void onComment(DayCharityCommentListJson comment);
  }




}
