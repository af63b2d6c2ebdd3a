package galleryui;

import com.factory.wallpaper.gallery.GalleryController;

import app.ui.InterstitialAds;

/**
 * The gallery's interstitial callback: a closed ad opens the wallpaper that was tapped.
 */
public final class GalleryAdCallback implements InterstitialAds.AdCallback {
    public final GalleryController gallery;

    public GalleryAdCallback(GalleryController gallery) {
        this.gallery = gallery;
    }

    @Override
    public final void onAdLoaded() {
        // The loaded ad waits for a tap.
    }

    @Override
    public final void onAdClosed() {
        // The tapped wallpaper opens only now, after the ad.
        gallery.openPending();
    }
}
