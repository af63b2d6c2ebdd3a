package prefs;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Facts about the downloaded category data.
 */
public final class ServerInfo {
    /**
     * The "version" of the stored category data, or null when there is none or it does not parse.
     */
    public static String getDataVersion(Context context) {
        String data = AppPreferences.get(context).getString("j31", null);
        if (data == null) {
            return null;
        }
        try {
            return new JSONObject(data).getString("version");
        } catch (JSONException e) {
            return null;
        }
    }
}
