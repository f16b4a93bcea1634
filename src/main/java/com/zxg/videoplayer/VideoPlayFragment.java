/*
 * Inline video player built on a FrameLayout. It first shows a poster, a centred play icon and a
 * title over a VideoView, and starts the video only when the icon is tapped. setUp must run before
 * play: it stores the url, resets the player and gives it a MediaController for the given
 * Activity. setPoster loads the cover through the shared ImageLoader, and play hides the overlays
 * and hands the url to the VideoView. The host Activity forwards its onPause and onDestroy here.
 */
package com.zxg.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 页面里的视频播放器：先显示封面和播放键，点一下开始播放。
 * 所在 Activity 的 onPause / onDestroy 要调用它的 onPause / onDestroy。
 */
public class VideoPlayFragment extends FrameLayout {

    /**
     * The children are added in z-order: the video at the bottom, then the poster, the play button
     * and the title on top.
     */
    private final VideoView videoView;
    private final ImageView posterView;
    private final ImageView playButton;
    private final TextView titleView;
    private String url;

    /**
     * This is the only constructor, so the view must be inflated from layout XML or given an
     * AttributeSet explicitly.
     */
    public VideoPlayFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        posterView = new ImageView(context);
        posterView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(posterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        playButton = new ImageView(context);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });
    }

    /**
     * @param url   视频网址或本地路径
     * @param title 标题
     */
    public void setUp(Activity activity, String url, String title) {
        this.url = url;
        // Stops any current playback, so reusing the view for another video returns it to the
        // poster state.
        videoView.stopPlayback();
        // Each setUp attaches a new MediaController bound to the given Activity.
        videoView.setMediaController(new MediaController(activity));
        titleView.setText(title);
        // Shows the overlays again, since play hides them.
        posterView.setVisibility(VISIBLE);
        playButton.setVisibility(VISIBLE);
        titleView.setVisibility(VISIBLE);
    }

    /**
     * @param posterUrl 封面图片的网址
     */
    public void setPoster(String posterUrl) {
        // Relies on ImageLoader already being initialised; AppContext.onCreate does that.
        ImageLoader.getInstance().displayImage(posterUrl, posterView);
    }

    public void play() {
        posterView.setVisibility(GONE);
        playButton.setVisibility(GONE);
        titleView.setVisibility(GONE);
        // url is the value stored by the last setUp call.
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }

    public void onPause() {
        // Pauses only when the video is playing, so calling this before play or after playback has
        // ended does nothing.
        if (videoView.isPlaying()) {
            videoView.pause();
        }
    }

    public void onDestroy() {
        videoView.stopPlayback();
    }
}
