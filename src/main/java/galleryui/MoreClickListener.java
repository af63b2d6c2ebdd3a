/*
 * Builds a fresh MenuDialog for the gallery activity on every click and shows it. No dialog is
 * kept, so each tap makes a new one.
 */
package galleryui;

import android.view.View;

import com.factory.wallpaper.gallery.ActivityGallery;

import app.ui.MenuDialog;

/**
 * The gallery's more button opens the menu dialog.
 */
public final class MoreClickListener implements View.OnClickListener {
    public final ActivityGallery activity;

    public MoreClickListener(ActivityGallery activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        new MenuDialog(activity).show();
    }
}
