package imageloading;

import android.content.Context;

import com.videofactory.glitter.wallpaper.R;

/**
 * Where the built-in category's thumbnails are found: the content server's thumbnail folder.
 */
public final class ThumbnailPaths {
    public static String getBasePath(Context context) {
        return context.getString(R.string.content_server) + "thumbnails/";
    }
}
