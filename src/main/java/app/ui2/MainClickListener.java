/*
 * Click handler for the main screen whose behaviour is fixed by the action code given at
 * construction: 0 opens the menu dialog, and any other value opens the saved-wallpapers screen.
 */
package app.ui2;

import android.content.Intent;
import android.view.View;

import com.factory.wallpaper.main.ActivityMain;
import com.factory.wallpaper.saved.ActivitySaved;

import app.ui.MenuDialog;

public final class MainClickListener implements View.OnClickListener {

    public final int action;
    public final ActivityMain activity;

    public MainClickListener(ActivityMain activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                new MenuDialog(activity).show();
                break;
            // Every code other than 0, such as 1 or -1, lands here.
            default:
                activity.startActivity(new Intent(activity, ActivitySaved.class));
                break;
        }
    }
}
