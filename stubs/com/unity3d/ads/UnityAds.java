package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Unity Ads SDK, an ad service that is not rebuilt here. It shows no ad: it
 * initializes, loads and "shows" by calling the listeners back on the main thread, as the SDK
 * does. A load before initialization, or a show of a placement that is not loaded, fails.
 */
public final class UnityAds {
    public enum UnityAdsInitializationError { INTERNAL_ERROR, INVALID_ARGUMENT, AD_BLOCKER_DETECTED }

    public enum UnityAdsLoadError { INITIALIZE_FAILED, INTERNAL_ERROR, INVALID_ARGUMENT, NO_FILL, TIMEOUT }

    public enum UnityAdsShowError { NOT_INITIALIZED, NOT_READY, VIDEO_PLAYER_ERROR, INVALID_ARGUMENT, NO_CONNECTION, ALREADY_SHOWING, INTERNAL_ERROR }

    public enum UnityAdsShowCompletionState { SKIPPED, COMPLETED }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Set<String> LOADED = new HashSet<>();
    private static boolean initialized;

    private UnityAds() {
    }

    public static void initialize(Context context, String gameId, boolean testMode, IUnityAdsInitializationListener listener) {
        MAIN.post(() -> {
            if (context == null || TextUtils.isEmpty(gameId)) {
                listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "No game id");
            } else {
                initialized = true;
                listener.onInitializationComplete();
            }
        });
    }

    public static void load(String placementId, IUnityAdsLoadListener listener) {
        MAIN.post(() -> {
            if (!initialized) {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INITIALIZE_FAILED, "Not initialized");
            } else {
                LOADED.add(placementId);
                listener.onUnityAdsAdLoaded(placementId);
            }
        });
    }

    public static void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
        MAIN.post(() -> {
            if (activity == null || activity.isFinishing()) {
                listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.INVALID_ARGUMENT, "No activity");
            } else if (!LOADED.remove(placementId)) {
                listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "Not loaded");
            } else {
                // No ad is shown and completion is reported at once, unlike the Unity Ads SDK,
                // which displays the ad first and reports completion when it ends.
                listener.onUnityAdsShowStart(placementId);
                listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
            }
        });
    }
}
