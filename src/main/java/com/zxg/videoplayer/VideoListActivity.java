/*
 * Lets the user pick one video from the device media store and hands it back to the caller.
 * onCreate builds a ListView with an empty-state text and fills its VideoAdapter from queryVideos.
 * A tap wraps the tapped MediaInfo in a one-element ArrayList under RESULT_SELECT, sets RESULT_OK
 * and finishes. queryVideos reads path, display name and size for every external video, newest
 * first, and the adapter shows each row's name and its size in megabytes.
 */
package com.zxg.videoplayer;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zxg.videoplayer.adapter.ArrayWapperAdapter;
import com.zxg.videoplayer.entity.MediaInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 从媒体库选一个视频。选中的视频以 ArrayList&lt;MediaInfo&gt; 放在 RESULT_SELECT 下返回。
 */
public class VideoListActivity extends Activity {

    /**
     * Key of the result Intent extra; its value is an ArrayList<MediaInfo>, which travels because
     * MediaInfo is Serializable.
     */
    public static final String RESULT_SELECT = "result_select";

    private VideoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择视频");
        FrameLayout root = new FrameLayout(this);
        ListView listView = new ListView(this);
        TextView emptyView = new TextView(this);
        emptyView.setText("没有视频");
        emptyView.setGravity(Gravity.CENTER);
        root.addView(listView);
        // The empty text is added after the list, so it sits on top; setEmptyView then shows one
        // or the other depending on whether the adapter has items.
        root.addView(emptyView);
        setContentView(root);
        listView.setEmptyView(emptyView);
        adapter = new VideoAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list always holds exactly one element: the row the user tapped, read from
                // the adapter by its position.
                ArrayList<MediaInfo> selected = new ArrayList<>();
                selected.add(adapter.getItem(position));
                Intent data = new Intent();
                data.putExtra(RESULT_SELECT, selected);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        // The query runs on the main thread while the screen is created. If it finds nothing,
        // addAll adds nothing and the empty text shows.
        adapter.addAll(queryVideos());
    }

    /**
     * 媒体库里的视频，新的在前
     */
    private List<MediaInfo> queryVideos() {
        List<MediaInfo> videos = new ArrayList<>();
        // The column order here fixes the indexes read in the loop below: 0 is the path, 1 the
        // display name, 2 the size in bytes.
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE};
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        // A null cursor gives an empty list, so the screen shows its empty text.
        if (cursor == null) {
            return videos;
        }
        try {
            while (cursor.moveToNext()) {
                videos.add(new MediaInfo(cursor.getString(0), cursor.getString(1), cursor.getLong(2)));
            }
        } finally {
            // Closing in finally releases the cursor even when reading a row throws.
            cursor.close();
        }
        return videos;
    }

    /**
     * Builds each row from the platform two-line list item: the name goes in the first line and
     * the size in the second.
     */
    private class VideoAdapter extends ArrayWapperAdapter<MediaInfo> {

        VideoAdapter() {
            super(VideoListActivity.this);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // When the ListView recycles a row it passes that row back in, so the layout is
            // inflated only for the first rows.
            if (convertView == null) {
                convertView = getInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            // The size is shown in megabytes with one decimal: 5,242,880 bytes / 1024 / 1024 =
            // 5.0, shown as "5.0M". The default locale picks the decimal separator.
            MediaInfo info = getItem(position);
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(info.getName());
            ((TextView) convertView.findViewById(android.R.id.text2)).setText(
                    String.format(Locale.getDefault(), "%.1fM", info.getSize() / 1024f / 1024f));
            return convertView;
        }
    }
}
