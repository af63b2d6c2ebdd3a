/*
 * Fetches two text bodies from the content server's base URL on AsyncTask's background thread: the
 * server config and the category data. The pair is retried as a whole up to attempts times. On
 * success both are written to preferences as "j30" and "j31" on the main thread; on failure the
 * old values stay. The callback is told in both cases.
 */
package data;

import android.content.Context;
import android.os.AsyncTask;

import com.videofactory.glitter.wallpaper.R;

import java.io.IOException;

import imageloading.HttpClientProvider;
import okhttp3.Request;
import okhttp3.Response;
import prefs.AppPreferences;

/**
 * Downloads the encrypted server config and the category data from the content server and stores
 * them as "j30" and "j31", then calls the callback back. Each download is tried up to attempts
 * times.
 */
public final class FetchDataTask extends AsyncTask<Void, Void, String[]> {
    public final Context context;
    public final int attempts;
    public final FetchCallback callback;

    public FetchDataTask(Context context, int attempts, FetchCallback callback) {
        // Keeps the application context, so the task holds no reference to the activity that
        // started it.
        this.context = context.getApplicationContext();
        this.attempts = attempts;
        this.callback = callback;
    }

    @Override
    protected String[] doInBackground(Void... params) {
        String server = context.getString(R.string.content_server);
        for (int i = 0; i < attempts; i++) {
            try {
                // Both downloads must succeed in the same attempt: if data fails after config
                // succeeded, config is fetched again. With attempts of 0 or less, nothing is tried
                // and null is returned.
                return new String[]{download(server + "config"), download(server + "data")};
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static String download(String url) throws IOException {
        try (Response response = HttpClientProvider.getClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            return response.body().string();
        }
    }

    @Override
    protected void onPostExecute(String[] result) {
        if (result != null) {
            AppPreferences.get(context).edit().putString("j30", result[0]).putString("j31", result[1]).apply();
        }
        if (callback != null) {
            callback.goToMain();
        }
    }
}
