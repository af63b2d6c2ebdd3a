package prefs;

import android.content.Context;

import storage.PreferenceStore;

/**
 * The app's own preference store: one instance for the application.
 */
public final class AppPreferences {
    public static PreferenceStore store;

    public static synchronized PreferenceStore get(Context context) {
        Context appContext = context.getApplicationContext();
        if (store == null || store.context != appContext) {
            store = new PreferenceStore(appContext, "app_preferences");
        }
        return store;
    }
}
