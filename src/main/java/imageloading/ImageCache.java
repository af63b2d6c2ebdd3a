package imageloading;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Category images kept in files/categories under the last segment of their URL, and thumbnails
 * preloaded into Glide's cache.
 */
public final class ImageCache {
    public static File getCachedFile(Context context, String path) {
        File dir = new File(context.getFilesDir(), "categories");
        if (!dir.exists()) {
            dir.mkdir();
        }
        return new File(dir, path.substring(path.lastIndexOf("/") + 1));
    }

    public static void saveBitmap(Context context, String path, Bitmap bitmap) {
        try (FileOutputStream out = new FileOutputStream(getCachedFile(context, path))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void cacheImage(Context context, String path) {
        Glide.with(context).load(path).preload();
    }
}
