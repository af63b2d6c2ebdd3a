/*
 * Shows one wallpaper category as a gallery. onCreate reads the category's type, title, quote,
 * header image URL and wallpaper list from intent extras, fills the collapsing header, and hands
 * the list to a GalleryController that drives the RecyclerView and holds an interstitial ad. A
 * connectivity receiver is registered in onResume and unregistered in onPause, and it toggles a
 * no-internet banner. onResume also shows a RateDialog while the app's live wallpaper is active,
 * and onPause dismisses it. onDestroy detaches the controller from the RecyclerView and from this
 * activity.
 */
package com.factory.wallpaper.gallery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.factory.wallpaper.main.ActivityMain;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.videofactory.glitter.wallpaper.R;

import activity.BaseActivity;
import app.ui.AppUtils;
import app.ui.InterstitialAds;
import app.ui.RateDialog;

import galleryui.BackClickListener;
import galleryui.GalleryAdCallback;
import galleryui.MoreClickListener;
import galleryui.ToolbarLayoutListener;

import java.util.ArrayList;

import app.ui2.WallpaperItemFragment;

public class ActivityGallery extends BaseActivity
{
    public static int GRID_COLUMNS = 8;
    /**
     * Category previews that reached playback, counted by WallpaperItemFragment.
     */
    public static int playCount;

    /**
     * Read from extra "f0"; 0 selects the BASIC layout and any other value selects MORE_LWPS.
     */
    public int galleryType;

    public ArrayList<String> wallpapers;
    public String title;
    public String quote;
    public String imageUrl;
    public GalleryController adapter;

    public RateDialog rateDialog;
    /**
     * Shows the no-internet banner when AppUtils reports no network and hides it otherwise; each
     * branch checks that the banner view was found.
     */
    public final BroadcastReceiver connectivityReceiver = new BroadcastReceiver()
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            if (AppUtils.isNetworkAvailable(context))
            {
                if (noInternetView != null)
                {
                    noInternetView.setVisibility(View.GONE);
                }
            }

            else
            {
                if (noInternetView != null)
                {
                    noInternetView.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    public LinearLayout noInternetView;
    public boolean isDataLoaded = false;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        Bundle intentExtras;
        // The launching intent must carry these extras, because wallpapers is dereferenced
        // unconditionally for the count text below.
        if ((intentExtras = getIntent().getExtras()) != null)
        {
            this.galleryType = intentExtras.getInt("f0");
            this.title = intentExtras.getString("f1");
            this.imageUrl = intentExtras.getString("f3");
            this.quote = intentExtras.getString("f2");
            this.wallpapers = intentExtras.getStringArrayList("f4");
        }

        this.noInternetView = (LinearLayout) this.findViewById(R.id.activity_gallery_no_internet);
        ((TextView) this.findViewById(R.id.activity_gallery_title)).setText(this.title);
        ((TextView) this.findViewById(R.id.activity_gallery_tv_quote)).setText(this.quote);
        ((TextView) this.findViewById(R.id.activity_gallery_tv_count)).setText(this.wallpapers.size() + " wallpapers");
        this.findViewById(R.id.activity_gallery_iv_back).setOnClickListener((new BackClickListener(this)));
        this.findViewById(R.id.activity_gallery_iv_more).setOnClickListener((new MoreClickListener(this)));
        ImageView imageView;
        (imageView = (ImageView) this.findViewById(R.id.activity_gallery_iv_background)).setBackgroundColor(ActivityMain.dominantColor);
        CollapsingToolbarLayout backgroundOverlay = (CollapsingToolbarLayout) findViewById(R.id.activity_gallery_ctl);
        backgroundOverlay.getViewTreeObserver().addOnGlobalLayoutListener(new ToolbarLayoutListener(this, backgroundOverlay));
        WallpaperItemFragment.loadImage(this, this.imageUrl, imageView);

        RecyclerView recyclerView = this.findViewById(R.id.activity_gallery_rv);
        // Type 0 gets the basic grid and every other type gets the MORE_LWPS layout.
        GalleryController.LayoutType layoutType = galleryType == 0 ? GalleryController.LayoutType.BASIC : GalleryController.LayoutType.MORE_LWPS;
        this.adapter = new GalleryController(this, layoutType, recyclerView, this.wallpapers);
        this.adapter.init();
        // The controller owns the interstitial, and GalleryAdCallback receives the ad's events
        // together with that controller; loading starts immediately.
        this.adapter.interstitialAd = new InterstitialAds(this,new GalleryAdCallback(this.adapter));
        this.adapter.interstitialAd.loadAd();

    }

    @Override
    public final void onDestroy()
    {
        GalleryController adapter = this.adapter;
        if (adapter != null)
        {
            // Clearing the adapter and both references keeps the controller from holding the
            // RecyclerView or this activity after the screen is destroyed.
            adapter.recyclerView.setAdapter(null);
            adapter.activity = null;
            adapter.recyclerView = null;
        }

        super.onDestroy();
    }

    @Override
    public final void onPause()
    {
        // Dismissing here keeps the dialog from outliving the visible window; onResume builds a
        // fresh one when it is needed again.
        if (this.rateDialog != null)
        {
            this.rateDialog.dismiss();
            this.rateDialog = null;
        }

        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
        // catching it lets onPause still reach super.
        try
        {
            this.unregisterReceiver(this.connectivityReceiver);
        }

        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }

        super.onPause();
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        // The rate dialog is shown again on every resume for as long as the live wallpaper stays
        // active.
        if (AppUtils.isLiveWallpaperActive(this))
        {
            this.rateDialog = new RateDialog(this);
            this.rateDialog.show();
        }

        // Paired with the unregister in onPause, so banner updates happen only while the gallery
        // is in the foreground.
        this.registerReceiver(this.connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }
}
