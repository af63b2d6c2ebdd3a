/*
 * Finishes the gallery activity it was given when the view is tapped, returning to the screen
 * below it in the task.
 */
package galleryui;

import android.view.View;

import com.factory.wallpaper.gallery.ActivityGallery;

/**
 * The gallery's back button closes it.
 */
public final class BackClickListener implements View.OnClickListener {
    public final ActivityGallery activity;

    public BackClickListener(ActivityGallery activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
