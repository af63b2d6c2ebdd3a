package imageloading;

import java.util.concurrent.TimeUnit;

import app.util.AppUtils;
import okhttp3.OkHttpClient;

/**
 * The one OkHttp client that Glide and FetchDataTask share. AppUtils serves as its DNS and
 * authenticator.
 */
public final class HttpClientProvider {
    public static OkHttpClient client;

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            AppUtils utils = new AppUtils();
            client = new OkHttpClient.Builder().dns(utils).authenticator(utils)
                    .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
        }
        return client;
    }
}
