/*
 * Splash screen that records first-run and update timestamps, starts a one-time data fetch and an
 * interstitial ad, then moves on to ActivityMain. onResume starts a FetchDataTask if the device is
 * online and no fetch has started yet, loads the ad if it has not been closed yet, and posts
 * OpenMainRunnable after 5 seconds; onPause cancels that pending post. A loaded ad is shown
 * through UnityAds, and closing it leads to goToMain if the fetch was started. goToMain starts
 * ActivityMain only while this activity is at least STARTED and not finishing. Back presses and
 * all other keys are swallowed, so the user cannot leave the splash.
 */
package com.factory.wallpaper.launcher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.ImageView;

import androidx.lifecycle.Lifecycle;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.factory.wallpaper.main.ActivityMain;
import com.unity3d.ads.UnityAds;
import com.videofactory.glitter.wallpaper.R;

import activity.BaseActivity;
import app.ui.AppUtils;
import app.ui.InterstitialAds;

import data.FetchCallback;
import data.FetchDataTask;

import launcherui.OpenMainRunnable;

import prefs.AppPreferences;

import storage.PreferenceStore;

public class ActivityLauncher extends BaseActivity implements FetchCallback, InterstitialAds.AdCallback
{
    public InterstitialAds interstitialAd;
    public int launchCount;
    /**
     * Set when the ad is closed, not when it loads; once true, onResume stops requesting another
     * ad.
     */
    public boolean adLoaded;
    public Handler delayHandler;
    /**
     * Guards against a second fetch from this instance; it stays true whatever the task's outcome.
     */
    public boolean isFetchStarted;

    @Override
    public final void onAdClosed()
    {
        this.adLoaded = true;
        // Without a started fetch (offline at resume), closing the ad does not navigate, and the
        // posted timer is left to move on.
        if (this.isFetchStarted)
        {
            this.goToMain();
        }

    }

    @Override
    public final void onAdLoaded()
    {
        // An ad that finishes loading while the activity is finishing or below STARTED is not
        // shown.
        if (!this.isFinishing() && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED))
        {
            InterstitialAds ad = this.interstitialAd;
            Activity activity = ad.activity;
            if (activity != null && !activity.isFinishing())
            {
                if (!ad.loaded)
                {
                    ad.loadAd();
                }

                // The InterstitialAds wrapper itself is passed to UnityAds as the show listener.
                UnityAds.show(activity, "Interstitial_Android", ad);
            }
        }
    }

    /**
     * Empty so that back does nothing on the splash.
     */
    @Override
    public final void onBackPressed()
    {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        // "f1" defaults to true, so this block runs only when the flag has never been written, and
        // it then writes false.
        if (AppPreferences.get(this).getBoolean("f1", true))
        {
            PreferenceStore.EditorImpl firstRunEditor = (PreferenceStore.EditorImpl) AppPreferences.get(this).edit();
            firstRunEditor.putBoolean("f1", false);
            firstRunEditor.apply();
            // Stored in seconds: for example, 12,345,678 ms becomes 12,345.
            long installationTime = System.currentTimeMillis();
            PreferenceStore.EditorImpl installEditor = (PreferenceStore.EditorImpl) AppPreferences.get(this).edit();
            installEditor.putLong("i1", installationTime / 1000L);
            installEditor.apply();
            String packageName = this.getPackageName();
            PreferenceStore.EditorImpl packageEditor = (PreferenceStore.EditorImpl) AppPreferences.get(this).edit();
            packageEditor.putString("n1", packageName);
            packageEditor.apply();
        }

        // The default -10 can never equal 45, so the block runs when "f2" is unset and whenever it
        // holds another value; it stores 45 and the current time in seconds under "ul".
        if (AppPreferences.get(this).getInt("f2", -10) != 45)
        {
            PreferenceStore.EditorImpl versionEditor = (PreferenceStore.EditorImpl) AppPreferences.get(this).edit();
            versionEditor.putInt("f2", 45);
            versionEditor.apply();
            long updateTime = System.currentTimeMillis();
            PreferenceStore.EditorImpl updateEditor = (PreferenceStore.EditorImpl) AppPreferences.get(this).edit();
            updateEditor.putLong("ul", updateTime / 1000L);
            updateEditor.apply();
        }

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_launcher);
        this.launchCount = 0;
        this.isFetchStarted = false;
        this.adLoaded = false;
        // The activity is both the ad's host and its AdCallback.
        this.interstitialAd = new InterstitialAds(this, this);
        this.getWindow().getDecorView().setSystemUiVisibility(5894);
        // Loads R.raw.video into the background view with a 2-second cross-fade, cropped to fill,
        // and with DiskCacheStrategy.ALL so that both source and transformed data are cached.
        Glide.with(this).load(Integer.valueOf(R.raw.video)).transition(DrawableTransitionOptions.withCrossFade(2000)).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into((ImageView) this.findViewById(R.id.activity_launcher_background));
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Every key but back is consumed here, and back reaches
        // onBackPressed, which does nothing.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public final void onPause()
    {
        // Removes the pending OpenMainRunnable; onResume posts a new one, so the 5-second wait
        // restarts on each resume.
        if (this.delayHandler != null)
        {
            this.delayHandler.removeCallbacksAndMessages(null);
            this.delayHandler = null;
        }

        super.onPause();
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        // The activity is passed as the task's FetchCallback.
        if (!this.isFetchStarted && AppUtils.isNetworkAvailable(this))
        {
            (new FetchDataTask(this, 3, this)).execute(new Void[0]);
            this.isFetchStarted = true;
        }

        if (!this.adLoaded)
        {
            this.interstitialAd.loadAd();
        }

        // A new Handler is created on the main thread's looper on each resume.
        this.delayHandler = new Handler();
        this.delayHandler.postDelayed(new OpenMainRunnable(this), 5000L);
    }

    public final void goToMain()
    {
        // goToMain can be reached both from the ad close and from the timer; clearing the handler
        // first stops the timer from firing after an ad-driven exit.
        if (this.delayHandler != null)
        {
            this.delayHandler.removeCallbacksAndMessages(null);
            this.delayHandler = null;
        }

        // After finish(), isFinishing returns true, so a second call does not start ActivityMain
        // again.
        if (!this.isFinishing() && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED))
        {
            this.startActivity(new Intent(this, ActivityMain.class));
            this.finish();
        }

    }
}
