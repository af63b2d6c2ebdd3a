package galleryui;

import android.view.ViewTreeObserver;

import com.factory.wallpaper.gallery.ActivityGallery;
import com.factory.wallpaper.main.ActivityMain;
import com.google.android.material.appbar.CollapsingToolbarLayout;

/**
 * Once the header is laid out, its collapsed scrim takes the category's colour and shows from half
 * the header's height. It runs once.
 */
public final class ToolbarLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final ActivityGallery activity;
    public final CollapsingToolbarLayout layout;

    public ToolbarLayoutListener(ActivityGallery activity, CollapsingToolbarLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public final void onGlobalLayout() {
        // Removed first so later layout passes do not run it again.
        layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        layout.setContentScrimColor(ActivityMain.dominantColor);
        // The height is known only after layout: a 600 px header shows the scrim from 300 px.
        layout.setScrimVisibleHeightTrigger(layout.getHeight() / 2);
    }
}
