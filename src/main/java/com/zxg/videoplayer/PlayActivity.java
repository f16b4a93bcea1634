/*
 * Plays one video full screen. onCreate reads the "path" and "title" extras, puts a centred
 * VideoView with a MediaController into a FrameLayout and starts playback at once; onPause pauses
 * the video and onDestroy stops it.
 */
package com.zxg.videoplayer;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * 全屏播放一个视频。extra "path"：本地路径或网址，"title"：标题。
 */
public class PlayActivity extends Activity {

    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("path");
        setTitle(getIntent().getStringExtra("title"));
        FrameLayout root = new FrameLayout(this);
        videoView = new VideoView(this);
        // WRAP_CONTENT height with CENTER gravity lets the VideoView size itself to the video and
        // sit in the middle of the screen instead of filling it.
        root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(path));
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    protected void onDestroy() {
        // Playback is stopped before super.onDestroy, while the view still exists.
        videoView.stopPlayback();
        super.onDestroy();
    }
}
