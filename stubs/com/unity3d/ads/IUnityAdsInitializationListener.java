package com.unity3d.ads;

/** Stand-in for the ad service's SDK (see UnityAds): told how initialization ended. */
public interface IUnityAdsInitializationListener {
    void onInitializationComplete();

    void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message);
}
