/*
 * Lays out images as square cells, three to a row with a fixed gap, wrapping to new rows.
 * onMeasure stores each child's top-left corner in listX and listY and sets the total height, and
 * onLayout places the children at those stored corners, so layout relies on a measure pass over
 * the same children. setImgs replaces all children with one CustomImageView per URL. A tap goes to
 * the OnImageClickListener if one is set, otherwise it opens SeePhotoDialog over the full URL
 * list.
 */
package com.elretec.zhdj.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elretec.zhdj.ui.dialog.SeePhotoDialog;

import java.util.ArrayList;
import java.util.List;

public class NineGridlayout extends ViewGroup {
    private int gap = 15; // 图片间的间距

    public NineGridlayout(Context context) {
        super(context);
    }

    public NineGridlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int totalWidth;
    private int singleWidth;
    private int singleHeight;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With no children the size from super.onMeasure is kept and the corner lists are not
        // rebuilt.
        if (getChildCount() == 0) {
            return;
        } // 确定图片的大小和个数

        totalWidth = getMeasuredWidth(); // 取得控件的宽度
        // Three cells and two gaps fill the width: for 330 px and a gap of 15, each cell is (330 -
        // 30) / 3 = 100 px square.
        singleWidth = singleHeight = (totalWidth - gap * 2) / 3; // 根据图片的长宽与空隙大小，设置控件的大小
        int xX = getPaddingLeft();
        int yY = getPaddingTop();
        listX.clear();
        listY.clear();

        for (int i = 0; i < getChildCount(); i++) {
            // Wraps when the next cell would pass the right padding, but never before the first
            // cell of a row; with no padding, a width of 330 and a gap of 15, cells start at x 0,
            // 115 and 230, then 345 + 100 > 330 sends the fourth to x 0, y 115.
            if (xX + singleWidth > totalWidth - getPaddingRight() && xX > getPaddingLeft()) {
                xX = getPaddingLeft();
                yY += singleWidth + gap;
            }
            listX.add(xX);
            listY.add(yY);
            xX += singleWidth + gap;
        }

        // yY is the top of the last row, so adding one cell height and the bottom padding gives
        // the height; four children in the example above give 115 + 100 = 215.
        int totalHeight = yY + singleWidth + getPaddingBottom();
        setMeasuredDimension(totalWidth, totalHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            if (childView instanceof CustomImageView) {
                CustomImageView image = (CustomImageView) childView;
            }
            int subWidth = singleWidth;
            int subHeight = singleHeight;

            // The i-th stored corner belongs to the i-th child as counted in the last measure
            // pass.
            int left = listX.get(i);
            int top = listY.get(i);
            int right = subWidth + left;
            int bottom = subHeight + top;
            childView.layout(left, top, right, bottom);
        }
    }

    private List<Integer> listX = new ArrayList<>();
    private List<Integer> listY = new ArrayList<>();

    public int getGap() {
        return gap;
    }

    /**
     * A new gap takes effect only at the next measure pass.
     */
    public void setGap(int gap) {
        this.gap = gap;
    }

    public void setImagesData(List<Image> lists) {
        // A null or empty list adds nothing, and children already present stay, since only setImgs
        // removes them first.
        if (lists == null || lists.isEmpty()) {
            return;
        }
        for (int i = 0; i < lists.size(); i++) {
            CustomImageView itemView = generateImageView();
            addView(itemView, generateDefaultLayoutParams());
            itemView.setImageUrl(lists.get(i).getUrl());
            // Tags are 1-based, so the third image reports index 3 to the listener.
            itemView.setTag(i+1);
        }
    }

    private List<Image> listData;

    /**
     * create a image view;
     *
     * @return a image view
     */
    private CustomImageView generateImageView() {
        final CustomImageView iv = new CustomImageView(getContext());
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int tag = (int) v.getTag();
                if (onImageClickListener != null) {
                    // With a listener set, the built-in photo viewer is not opened.
                    onImageClickListener.onImageClick(NineGridlayout.this, tag, iv.getUrl());
                } else {
                    //把图片地址信息传过去查看
                    SeePhotoDialog seePhotoDialog = new SeePhotoDialog(getContext(), imagesUrls, iv.getUrl());
                    seePhotoDialog.show();
                }
            }
        });
        iv.setBackgroundColor(Color.parseColor("#f5f5f5"));
        return iv;
    }


    private List<String> imagesUrls;

    public void setImgs(List<String> imgsUrls, int imgsWidth, int imgsHeight) {
        removeAllViews();
        // Keeps the URL list so the photo viewer can page through every image of this grid, not
        // just the tapped one.
        this.imagesUrls = imgsUrls;
        List<Image> images = new ArrayList<Image>();
        for (String url : imgsUrls) {
            // Width and height go into each Image but play no part in sizing cells, which always
            // follow the measured width.
            images.add(new Image(url, imgsWidth, imgsHeight));
        }
        setImagesData(images);
    }

    public interface OnImageClickListener {
        void onImageClick(View view, int index, String url);
    }

    private OnImageClickListener onImageClickListener;

    public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
    }
}
