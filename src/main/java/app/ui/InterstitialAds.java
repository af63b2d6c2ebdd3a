/*
 * Wraps Unity Ads initialization and the loading of one interstitial placement for an activity,
 * and reports load and close events through AdCallback. Because initialization is asynchronous, a
 * loadAd call made before it completes only sets pendingShow, and onInitializationComplete then
 * repeats the call. The loaded flag is set by a successful load and cleared by a failed load or
 * any show outcome, and it gates further load requests.
 */
package app.ui;

import android.app.Activity;

import com.factory.wallpaper.MyAplication;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.videofactory.glitter.wallpaper.R;

public final class InterstitialAds implements IUnityAdsLoadListener, IUnityAdsShowListener, IUnityAdsInitializationListener {
    public final Activity activity;
    /**
     * Receives onAdLoaded after a successful load and onAdClosed after a show completes.
     */
    public final AdCallback callback;

    public boolean initialized;
    public boolean loaded;
    public boolean pendingShow;

    public interface AdCallback {
        void onAdLoaded();
        void onAdClosed();
    }

    public InterstitialAds(Activity activity, AdCallback callback) {
        this.activity = activity;
        this.callback = callback;

        String gameId = activity.getResources().getString(R.string.unity_ads);
        int defaultFlag = MyAplication.DEFAULT_FLAG;

        // Starts initialization at once with this object as the listener, with test mode off.
        UnityAds.initialize(activity, gameId, false, this);
    }


    /**
     * Returns early while an ad is already loaded, so repeated calls do not request duplicate
     * loads.
     */
    public final void loadAd() {
        pendingShow = true;
        if (!initialized) {
            return;
        }
        if (loaded) {
            return;
        }
        loaded = false;
        UnityAds.load("Interstitial_Android", this);
    }

    @Override
    public final void onInitializationComplete() {
        initialized = true;
        if (pendingShow) {
            loadAd();
        }
    }

    @Override
    public final void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
        initialized = false;
    }


    @Override
    public final void onUnityAdsAdLoaded(String placementId) {
        loaded = true;
        callback.onAdLoaded();
    }

    @Override
    public final void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
        loaded = false;
    }


    @Override
    public final void onUnityAdsShowStart(String placementId) {
    }

    @Override
    public final void onUnityAdsShowClick(String placementId) {
    }

    @Override
    public final void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
        // Clearing loaded after a completed or failed show lets the next loadAd fetch a new ad.
        loaded = false;
        callback.onAdClosed();
    }

    @Override
    public final void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
        loaded = false;
    }
}
