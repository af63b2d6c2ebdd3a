/*
 * Shows a still image under a video preview that is rebuilt in every onResume and released in
 * onPause. The image is hidden once playback starts and shown again on pause. The set button
 * resolves the video to a local file, downloading it on a background thread when needed. apply
 * then stores the path in preferences and either confirms or opens the system live-wallpaper
 * picker for ClassicWallpaper.
 */
package com.factory.wallpaper.wallpaper;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.videofactory.glitter.wallpaper.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import activity.BaseActivity;
import app.ui.AppUtils;
import app.wallpaper.ClassicWallpaper;
import imageloading.HttpClientProvider;
import okhttp3.Request;
import okhttp3.Response;
import player.VideoPlayerBase;
import prefs.AppPreferences;

/**
 * Previews one wallpaper (extras "u1" video, "u2" image, "u3" thumbnail) and sets it: the video
 * is saved into the video folder, its path stored as "w1", and the live wallpaper chosen.
 */
public class ActivityWallpaper extends BaseActivity {
    public String videoUrl;
    public ImageView imageView;
    public VideoPlayerBase preview;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper);
        videoUrl = getIntent().getStringExtra("u1");
        imageView = findViewById(R.id.activity_wallpaper_image);
        // frameOf(0) makes Glide take the first frame when "u2" is a video, as the bundled URI is.
        Glide.with(this).load(getIntent().getStringExtra("u2")).apply(RequestOptions.frameOf(0L)).centerCrop().into(imageView);
        findViewById(R.id.activity_wallpaper_set).setOnClickListener(view -> setWallpaper());
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A new preview on each resume pairs with the release in onPause, so a paused screen holds
        // no player.
        preview = new VideoPlayerBase(this, findViewById(R.id.activity_wallpaper_video)) {
            @Override
            public void onPlaying() {
                imageView.setVisibility(View.GONE);
            }
        };
        preview.play(videoUrl, true);
    }

    @Override
    public final void onPause() {
        preview.release();
        imageView.setVisibility(View.VISIBLE);
        super.onPause();
    }

    /**
     * A bundled or already saved video is used as it is; any other is downloaded first.
     */
    public final void setWallpaper() {
        String local = app.util.AppUtils.resolveVideoPath(this, videoUrl);
        if (local != null) {
            apply(local);
            return;
        }
        // The file keeps the URL's last path segment as its name. For example, a URL ending in
        // "/a1.mp4" is saved as a1.mp4 in the video folder.
        File target = new File(app.util.AppUtils.getVideoDir(this), videoUrl.substring(videoUrl.lastIndexOf('/') + 1));
        Toast.makeText(this, "Downloading...", Toast.LENGTH_SHORT).show();
        // The network call runs off the main thread. Its result comes back through runOnUiThread,
        // because apply shows toasts and starts activities.
        new Thread(() -> {
            boolean saved = download(videoUrl, target);
            runOnUiThread(() -> {
                if (saved) {
                    apply(target.getPath());
                } else {
                    Toast.makeText(this, "Download failed", Toast.LENGTH_LONG).show();
                }
            });
        }).start();
    }

    /**
     * Writes the video to a temporary file first, so a broken download leaves nothing behind.
     */
    public static boolean download(String url, File target) {
        // While writing, a1.mp4 is held as a1.mp4.part. renameTo's result is returned, so a failed
        // rename also counts as a failed download.
        File part = new File(target.getPath() + ".part");
        try (Response response = HttpClientProvider.getClient().newCall(new Request.Builder().url(url).build()).execute()) {
            // A reply that is not successful returns false before any file is created.
            if (!response.isSuccessful()) {
                return false;
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
            return part.renameTo(target);
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            part.delete();
            return false;
        }
    }

    /**
     * Stores the path where ClassicWallpaper reads it. An active ClassicWallpaper reloads on the
     * change by itself; otherwise the system's chooser is opened for it.
     */
    public final void apply(String path) {
        AppPreferences.get(this).edit().putString("w1", path).apply();
        if (AppUtils.isLiveWallpaperActive(this)) {
            Toast.makeText(this, "Wallpaper set", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        // The extra preselects ClassicWallpaper in the system picker. Where no picker exists,
        // ActivityNotFoundException is reported by a toast.
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, ClassicWallpaper.class));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Live wallpapers are not supported", Toast.LENGTH_LONG).show();
        }
    }
}
