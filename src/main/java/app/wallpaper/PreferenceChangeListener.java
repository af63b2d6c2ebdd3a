/*
 * Watches the preference key "w1"; when its string differs from the player's currentUrl, stores it
 * as pendingUrl and posts a PlayerActionTask with code 0 after 60 ms to reload the player. Changes
 * are ignored while the static player is null or the player lacks its handler thread, looper,
 * state or MediaPlayer.
 */
package app.wallpaper;

import android.content.SharedPreferences;

public final class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final ClassicWallpaper.Player player;

    public PreferenceChangeListener(final ClassicWallpaper.Player player) {
        super();

        this.player = player;
    }

    @Override
    public final void onSharedPreferenceChanged(final SharedPreferences preferences, final String key) {
        final ClassicWallpaper.Player player = this.player;

        // Checks the static reference, which PlayerReleaseTask clears, rather than the stored
        // field.
        if (ClassicWallpaper.player == null) {
            return;
        }

        if (player.handler == null || player.handlerThread == null || player.looper == null) {
            return;
        }

        if (player.state == null || player.mediaPlayer == null) {
            return;
        }

        if (preferences != null && key != null && key.equals("w1")) {
            // The default is used only when the key has no stored value.
            final String value = preferences.getString(key, "android.resource://com.videofactory.glitter.wallpaper/2131820545");

            final String currentUrl = player.currentUrl;

            // Reload only when the selected video actually changed
            if (currentUrl != null && value != null && !currentUrl.equals(value)) {
                player.pendingUrl = value;

                // Clears queued tasks so only the latest reload runs.
                player.handler.removeCallbacksAndMessages(null);

                player.handler.postDelayed(new PlayerActionTask(player, 0), 60);
            }
        }
    }
}
