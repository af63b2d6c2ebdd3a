/*
 * Binds a list of wallpaper names to a grid of thumbnails and turns a tap into an
 * ActivityWallpaper launch. init attaches the grid layout and this adapter, and each bound cell
 * loads its thumbnail through Glide from the path thumbnailUrl builds. open puts the video, image
 * and thumbnail extras on an intent. If an interstitial is loaded, the intent is parked in
 * pendingIntent and openPending starts it when the ad closes, then asks for another ad. The
 * bundled video URI is passed through unchanged as every extra.
 */
package com.factory.wallpaper.gallery;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.factory.wallpaper.wallpaper.ActivityWallpaper;
import com.unity3d.ads.UnityAds;
import com.videofactory.glitter.wallpaper.R;

import java.util.ArrayList;

import app.ui.InterstitialAds;
import app.wallpaper.ClassicWallpaper;
import app.util.AppUtils;
import imageloading.ThumbnailPaths;

/**
 * The gallery's grid: one thumbnail per wallpaper name. A tap opens the wallpaper screen, after
 * the interstitial when one is loaded.
 */
public final class GalleryController extends RecyclerView.Adapter<GalleryController.ThumbnailHolder> {
    /**
     * BASIC is the built-in category (the bundled video and thumbnails from the local base path),
     * MORE_LWPS a server category.
     */
    public enum LayoutType { BASIC, MORE_LWPS }

    public ActivityGallery activity;
    public final LayoutType layoutType;
    public RecyclerView recyclerView;
    public final ArrayList<String> wallpapers;
    public InterstitialAds interstitialAd;
    /**
     * Set only while an interstitial shows for a tap. openPending clears it whether or not it
     * started anything, so a later close never reopens an old screen.
     */
    public Intent pendingIntent;

    public GalleryController(ActivityGallery activity, LayoutType layoutType, RecyclerView recyclerView, ArrayList<String> wallpapers) {
        this.activity = activity;
        this.layoutType = layoutType;
        this.recyclerView = recyclerView;
        this.wallpapers = wallpapers;
    }

    public final void init() {
        recyclerView.setLayoutManager(new GridLayoutManager(activity, ActivityGallery.GRID_COLUMNS));
        recyclerView.setAdapter(this);
    }

    /**
     * A name equal to the bundled URI is its own thumbnail. Any other name becomes base + name +
     * ".webp", where the base is the local thumbnail path for BASIC and the server thumbnail path
     * otherwise. For example, "a1" in MORE_LWPS gives the server base + "a1.webp".
     */
    public final String thumbnailUrl(String name) {
        if (name.equals(ClassicWallpaper.BUNDLED)) {
            return ClassicWallpaper.BUNDLED;
        }
        String base = layoutType == LayoutType.BASIC ? ThumbnailPaths.getBasePath(activity)
                : AppUtils.getServerImageThumbnail(activity);
        return base + name + ".webp";
    }

    public final void open(int position) {
        String name = wallpapers.get(position);
        Intent intent = new Intent(activity, ActivityWallpaper.class);
        boolean bundled = name.equals(ClassicWallpaper.BUNDLED);
        // Server wallpapers take their video as name + ".mp4" and their full image as name +
        // ".jpg" under the server paths. The bundled one sends the same URI for both.
        intent.putExtra("u1", bundled ? ClassicWallpaper.BUNDLED : AppUtils.getServerVideos(activity) + name + ".mp4");
        intent.putExtra("u2", bundled ? ClassicWallpaper.BUNDLED : AppUtils.getServerImageFull(activity) + name + ".jpg");
        intent.putExtra("u3", thumbnailUrl(name));
        if (interstitialAd != null && interstitialAd.loaded) {
            pendingIntent = intent;
            UnityAds.show(activity, "Interstitial_Android", interstitialAd);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * Opens the wallpaper that waited for the ad, and asks for the next ad.
     */
    public final void openPending() {
        if (pendingIntent != null && activity != null) {
            activity.startActivity(pendingIntent);
            interstitialAd.loadAd();
        }
        pendingIntent = null;
    }

    @Override
    public final ThumbnailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThumbnailHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_gallery_item, parent, false));
    }

    @Override
    public final void onBindViewHolder(ThumbnailHolder holder, int position) {
        Glide.with(activity).load(thumbnailUrl(wallpapers.get(position))).centerCrop().into((ImageView) holder.itemView);
    }

    @Override
    public final int getItemCount() {
        return wallpapers.size();
    }

    public final class ThumbnailHolder extends RecyclerView.ViewHolder {
        public ThumbnailHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(view -> {
                // A holder whose item was removed, or is not yet bound, reports NO_POSITION, and
                // such taps are dropped.
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    open(getAdapterPosition());
                }
            });
        }
    }
}
