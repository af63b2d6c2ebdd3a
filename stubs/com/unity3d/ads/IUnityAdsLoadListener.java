package com.unity3d.ads;

/** Stand-in for the ad service's SDK (see UnityAds): told how a load ended. */
public interface IUnityAdsLoadListener {
    void onUnityAdsAdLoaded(String placementId);

    void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message);
}
