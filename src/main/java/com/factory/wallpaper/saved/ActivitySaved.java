/*
 * Shows every path from AppUtils.listVideoPaths in a plain list. On a tap it opens
 * ActivityWallpaper with that one path as the video, image and thumbnail extras alike.
 */
package com.factory.wallpaper.saved;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.factory.wallpaper.wallpaper.ActivityWallpaper;
import com.videofactory.glitter.wallpaper.R;

import java.util.ArrayList;

import activity.BaseActivity;
import app.util.AppUtils;

/**
 * Lists the saved videos (downloaded ones, then the bundled one); a tap opens the wallpaper
 * screen for that video.
 */
public class ActivitySaved extends BaseActivity {
    /**
     * Kept as a field so the click handler reads the same list the adapter shows, with positions
     * matching one to one.
     */
    public ArrayList<String> videos;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved);
        videos = AppUtils.listVideoPaths(this);
        ListView list = findViewById(R.id.activity_saved_list);
        list.setAdapter(new ArrayAdapter<>(this, R.layout.activity_saved_item, videos));
        // position indexes videos directly, since the adapter adds no header rows.
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, ActivityWallpaper.class);
            intent.putExtra("u1", videos.get(position));
            intent.putExtra("u2", videos.get(position));
            intent.putExtra("u3", videos.get(position));
            startActivity(intent);
        });
    }
}
