package config;

import android.content.Context;

import prefs.AppPreferences;

/**
 * The server config as FetchDataTask stored it: Base64 of Blowfish-encrypted JSON.
 */
public final class ServerConfig {
    public static String getEncryptedConfig(Context context) {
        // Null until a fetch has succeeded.
        return AppPreferences.get(context).getString("j30", null);
    }
}
