package launcherui;

import com.factory.wallpaper.launcher.ActivityLauncher;

/**
 * The splash's 5 s fallback: leaves for the main screen.
 */
public final class OpenMainRunnable implements Runnable {
    public final ActivityLauncher activity;

    public OpenMainRunnable(ActivityLauncher activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.goToMain();
    }
}
