/*
 * Plays web video full screen by taking the web view out of its parent and showing the page's
 * custom view in a separate container, then reversing the swap. onShowCustomView records the
 * parent and child index, swaps views, forces landscape and notifies the
 * ToggledFullscreenCallback. onHideCustomView, which is also reached from onBackPressed and
 * onCompletion, restores the web view at the saved index, hides the container, tells the page the
 * custom view is gone and forces portrait. The isVideoFullscreen flag guards both directions, so
 * repeated calls do nothing.
 */
package core.webview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * This class serves as a WebChromeClient to be set to a WebView, allowing it to play video.
 * <p>
 */
public class VideoEnabledWebChromeClient extends WebChromeClient implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
  private View loadingView;
  private View myView;
  private CustomViewCallback customViewCallback;
  private WebView webView;
  private ViewGroup fullView;
  private ViewGroup parent;
  private boolean isVideoFullscreen; // Indicates if a video is being displayed using a custom view (typically full-screen)

  private Activity activity;
  /**
   * The web view's index among its siblings, saved so hiding reinserts it in the same place.
   */
  private int oldPostion;
  private Context context;
  private ToggledFullscreenCallback toggledFullscreenCallback;

  public VideoEnabledWebChromeClient(Context context, WebView webView, View loadingView, ViewGroup fullView) {
    super();
    this.webView = webView;
    this.loadingView = loadingView;
    this.fullView = fullView;

    if (context instanceof Activity) {
      activity = (Activity) context;
    }
    this.context = context;
  }


  /**
   * Set the callback that will be notified when the video goes in fullscreen or goes back to inline mode.
   *
   * @param callback The callback to be notified.
   */
  public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
    this.toggledFullscreenCallback = callback;
  }


  @Override
  public void onShowCustomView(View view, CustomViewCallback callback) {
    // Only FrameLayout custom views are shown, and only when a container was supplied; otherwise
    // the request is ignored and the callback is never called.
    if (view instanceof FrameLayout && fullView != null) {

      if (isVideoFullscreen)
        return;

      Log.d("sdf", webView.getTitle() + webView.getUrl());
      this.parent = (ViewGroup) webView.getParent();
      oldPostion = parent.indexOfChild(webView);
      // Hide the standard view from now on
      parent.removeView(webView);

      // Add the video view to the video wrapper and make everything video related visible
      fullView.setVisibility(View.VISIBLE);
      fullView.addView(view);
      this.myView = view;
      this.customViewCallback = callback;
      this.isVideoFullscreen = true;

      if (this.toggledFullscreenCallback != null)
        this.toggledFullscreenCallback.toggledFullscreen(true);
      if (activity != null) {
        // 设置横屏
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      }
    }
  }

  @Override
  public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
    // The requested orientation is ignored; showing always forces landscape.
    onShowCustomView(view, callback);

  }

  @Override
  public void onHideCustomView() {


    // Nothing to restore if a show never ran or no container was given.
    if (myView == null || parent == null || fullView == null)
      return;

    if (!isVideoFullscreen) {
      return;
    }
    isVideoFullscreen = false;

    if (this.toggledFullscreenCallback != null)
      this.toggledFullscreenCallback.toggledFullscreen(false);

    fullView.removeView(myView);

    parent.addView(webView, oldPostion);
    fullView.setVisibility(View.GONE);
    this.myView = null;
    // The callback is cleared before it is called, so it fires at most once per show.
    if (customViewCallback != null) {
      CustomViewCallback cb = customViewCallback;
      customViewCallback = null;
      cb.onCustomViewHidden();
    }
    if (activity != null) {
      // 设置竖屏
      activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
  }

  @Override
  public View getVideoLoadingProgressView() {
    // The supplied loading view is made visible each time the web view asks for it.
    if (loadingView != null) {
      loadingView.setVisibility(View.VISIBLE);
      return loadingView;
    } else {
      return super.getVideoLoadingProgressView();
    }
  }

  @Override
  public void onPrepared(MediaPlayer mediaPlayer) {
  }

  @Override
  public void onCompletion(MediaPlayer mediaPlayer) {
    onHideCustomView();
  }

  /**
   * Notifies the class that the back key has been pressed by the user.
   * This must be called from the Activity's onBackPressed(), and if it returns false, the activity itself should handle it. Otherwise don't do anything.
   *
   * @return Returns true if the fullscreen video was closed, false otherwise.
   */
  public boolean onBackPressed() {
    // Closing the video consumes the back press; otherwise the caller handles it.
    if (isVideoFullscreen) {
      onHideCustomView();
      return true;
    } else {
      return false;
    }
  }

  public boolean isVideoFullscreen() {
    return isVideoFullscreen;
  }

  @Override
  public boolean onError(MediaPlayer mp, int what, int extra) {
    // Returning false means the media player goes on to call its completion listener.
    return false;
  }

  /**
   * Interface to be implemented by the Activity or Fragment that uses this class.
   * This will notify the Activity/Fragment when the video goes fullscreen or goes back to inline mode.
   */
  public interface ToggledFullscreenCallback {
    public void toggledFullscreen(boolean fullscreen);
  }
}
