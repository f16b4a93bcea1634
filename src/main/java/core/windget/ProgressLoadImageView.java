/*
 * Compound view that inflates an AutoLoadImageView with a CircularProgressBar and shows the bar
 * while a load runs. Both load methods pass the URI to the inner view's listener overload and hide
 * the bar on completion or error. On success they also notify the optional OnloadListener. After
 * each measure, the view asks the nearest AbsListView above its parent to lay out again.
 */
package core.windget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zxg.common.R;

import core.progressbar.CircularProgressBar;
import core.util.MyLogger;

public class ProgressLoadImageView extends RelativeLayout {

    private String imageUrl = "";
    private int screenWidth = 0;
    private int screenHeight = 0;
    private Boolean firstLoad = true;
    private AutoLoadImageView autoLoadImageView;
    private CircularProgressBar circularProgressBar;
    public AutoLoadImageView getAutoLoadImageView() {
        return autoLoadImageView;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        autoLoadImageView.setScaleType(scaleType);
    }

    private static String tag = "ProgressLoadImageView";
    public ProgressLoadImageView(Context context, AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        // progress_loadimage_view must contain views with ids autoLoadImageView and
        // circularProgressBar of these types; otherwise the casts or the setVisibility call below
        // fail.
        inflate(context, R.layout.progress_loadimage_view, this);
        autoLoadImageView = (AutoLoadImageView) findViewById(R.id.autoLoadImageView);
        circularProgressBar = (CircularProgressBar) findViewById(R.id.circularProgressBar);
        circularProgressBar.setVisibility(View.GONE);
    }



    public ProgressLoadImageView(Context context, AttributeSet attrs ) {
        this(context, attrs,0 );
    }
    public ProgressLoadImageView(Context context) {
        this(context, null );
    }


    OnloadListener onloadListener;
    public void setOnloadListener(OnloadListener onloadListener) {
        this.onloadListener = onloadListener;
    }

    public void load(final String image ) {
        if (image == null) {
            return;
        }
        circularProgressBar.setVisibility(VISIBLE);
        MyLogger.d(tag, image);
        // The view's tag is set to the raw argument, even when it is blank.
        setTag(image);

        // A blank string keeps the previous imageUrl, so the last image (or "" at first) is
        // requested again.
        if(!(image+"").trim().equals("")){
            imageUrl =  image;
        }

        // onError hides the progress bar after a failure or cancellation.
        autoLoadImageView.load(imageUrl, new AutoLoadImageView.ImageLoadingListener() {
            @Override
            public void onCommplite() {
                circularProgressBar.setVisibility(View.GONE);
                if(onloadListener!=null){
                    // Only success is reported to onloadListener, with the inner image view as the
                    // argument.
                    onloadListener.onLoadingComplete(autoLoadImageView);
                }
            }

            @Override
            public void onError() {
                circularProgressBar.setVisibility(View.GONE);
            }
        });

    }

    public void load(final int drawable ) {
        circularProgressBar.setVisibility(VISIBLE);
        imageUrl = "drawable://" + drawable;
        // Goes through the inner view's string overload with that view's current options rather
        // than its resource-id overload, so caching follows whatever the inner view's last load
        // set.
        autoLoadImageView.load(imageUrl, new AutoLoadImageView.ImageLoadingListener() {
            @Override
            public void onCommplite() {
                circularProgressBar.setVisibility(View.GONE);
                if(onloadListener!=null){
                    onloadListener.onLoadingComplete(autoLoadImageView);
                }
            }

            @Override
            public void onError() {
                circularProgressBar.setVisibility(View.GONE);
            }
        });

    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getMeasuredHeight();

        if (getParent() != null && getParent() instanceof ViewGroup) {
            // Runs on every measure pass, so the list is asked to lay out again each time this
            // view is measured.
            measureRoot((ViewGroup) getParent());
        }
    }

    // Walks up the parents and asks the nearest enclosing AbsListView to lay out again
    private void measureRoot(ViewGroup viewRoot) {
        // Stops when viewRoot has no parent or its parent is not a ViewGroup, as at the root of
        // the hierarchy.
        if (viewRoot.getParent() == null) {
            return;
        }
        if (!(viewRoot.getParent() instanceof ViewGroup)) {
            return;
        }
        if (viewRoot.getParent() instanceof AbsListView) {
            viewRoot.getParent().requestLayout();
        } else {
            measureRoot((ViewGroup) viewRoot.getParent());
        }
    }

    /**
     * Notified once per successful load, with the inner AutoLoadImageView as the argument.
     */
    public interface OnloadListener{
        /**
         * 加载图片完成。。
         */
        public void onLoadingComplete(View view);

    }
}
