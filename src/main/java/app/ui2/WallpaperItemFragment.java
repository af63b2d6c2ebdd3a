/*
 * One page of the wallpaper pager, showing a category's quote, its wallpaper count, a still image
 * and a video over it. onCreate copies the "f0".."f4" arguments into fields, and onViewCreated
 * fills the text views, loads the still image and records its path in imagePath. onResume warms
 * the thumbnail cache and starts a fresh VideoPlayerHelper that hides the still once playback
 * begins; onPause releases it. A tap on the video or the image opens either the single-wallpaper
 * screen or the gallery, depending on mode and list size.
 */
package app.ui2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.media3.ui.PlayerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.factory.wallpaper.gallery.ActivityGallery;
import com.factory.wallpaper.wallpaper.ActivityWallpaper;
import com.videofactory.glitter.wallpaper.R;

import java.io.File;
import java.util.ArrayList;

import app.util.AppUtils;
import imageloading.ImageCache;
import imageloading.ThumbnailPaths;
import player.VideoPlayerBase;

public class WallpaperItemFragment extends Fragment implements View.OnClickListener {

    /**
     * 0 for the first pager page and 1 otherwise, as set by WallpaperPagerAdapter; it picks the
     * thumbnail source, whether the network is required, and the click target.
     */
    public int mode;
    public String category;
    public String quote;
    public String fileName;
    public ArrayList<String> wallpaperPaths;
    public PlayerView playerView;
    public ImageView backgroundView;
    /**
     * Non-null only between onResume and onPause.
     */
    public VideoPlayerHelper playerHelper;
    /**
     * Resolved URL of the still image, set in onViewCreated and handed to the gallery as "f3" on
     * click.
     */
    public String imagePath;

    public WallpaperItemFragment() {

    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // When getArguments() is null the fields stay null, yet onViewCreated and onClick still use wallpaperPaths and
        // fileName.
        Bundle arguments = getArguments();
        if (arguments != null) {
            mode = arguments.getInt("f0");
            category = arguments.getString("f1");
            quote = arguments.getString("f2");
            fileName = arguments.getString("f3");
            wallpaperPaths = arguments.getStringArrayList("f4");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_main_item, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        playerView = view.findViewById(R.id.activity_main_item_video);
        playerView.setOnClickListener(this);
        backgroundView = view.findViewById(R.id.activity_main_item_background);
        backgroundView.setOnClickListener(this);
        ((TextView) view.findViewById(R.id.activity_main_item_tv_quote)).setText(quote);
        // One path gives "1 wallpaper", three give "3 wallpapers" and an empty list gives "0
        // wallpapers".
        String count = wallpaperPaths.size() == 1 ? "1 wallpaper" : wallpaperPaths.size() + " wallpapers";
        ((TextView) view.findViewById(R.id.activity_main_item_tv_count)).setText(count);

        // The fixed android.resource URI is loaded directly through the app's image loader; any
        // other name is treated as a server file and gets the category base URL and a .jpg suffix.
        if (fileName.equals("android.resource://com.videofactory.glitter.wallpaper/2131820545")) {
            imagePath = "android.resource://com.videofactory.glitter.wallpaper/2131820545";
            AppUtils.getImageLoader(requireContext()).load("android.resource://com.videofactory.glitter.wallpaper/2131820545").transition(DrawableTransitionOptions.withCrossFade(500)).centerCrop().apply(RequestOptions.frameOf(0L)).diskCacheStrategy(DiskCacheStrategy.ALL).into(backgroundView);
        } else {
            // For example, fileName "forest" becomes the category base followed by "forest.jpg".
            imagePath = AppUtils.getServerCategories(requireContext()) + fileName + ".jpg";
            loadImage(requireContext(), imagePath, backgroundView);
        }
    }

    /**
     * Loads path into imageView with a 500 ms cross-fade, center crop and the frame at time 0,
     * using Glide's ALL disk cache strategy. If ImageCache already has a file for path, the copy
     * under filesDir/categories named after the last path segment is loaded instead. Otherwise the
     * remote image is loaded and saved to ImageCache once ready.
     */
    public static void loadImage(Context context, String path, ImageView imageView) {
        File file = ImageCache.getCachedFile(context, path);

        if (file.exists()) {
            // Keeps the name after the last '/', so ".../forest.jpg" gives "forest.jpg"; a path
            // with no '/' is kept whole, since lastIndexOf returns -1.
            String fileName = path.substring(path.lastIndexOf("/") + 1);
            File file2 = new File(context.getFilesDir(), "categories");
            // The directory is created on demand so the built file path has a parent.
            if (!file2.exists()) {
                file2.mkdir();
            }
            String absolutePath = new File(file2, fileName).getAbsolutePath();
            Glide.with(context).load(absolutePath).transition(DrawableTransitionOptions.withCrossFade(500)).centerCrop().apply(RequestOptions.frameOf(0L)).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
        } else {
            Glide.with(context).load(path).transition(DrawableTransitionOptions.withCrossFade(500)).apply(RequestOptions.frameOf(0L)).centerCrop().listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Returning false lets Glide handle the failure on the target as usual.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable o, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Only non-resource images are saved to ImageCache, and only when Glide
                    // delivered a BitmapDrawable; other drawable types are not saved.
                    if (!path.contains("android.resource://com.videofactory.glitter.wallpaper/2131820545")) {
                        if (o instanceof BitmapDrawable) {
                            Bitmap bitmap = ((BitmapDrawable) o).getBitmap();
                            ImageCache.saveBitmap(context, path, bitmap);

                        }
                    }
                    // Returning false lets Glide still set the drawable on imageView after the
                    // save.
                    return false;
                }
            }).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
        }
    }

    @Override
    public final void onClick(View view) {
        // Pages other than the first need the network; without it a toast is shown and no screen
        // opens.
        if (mode != 0) {
            if (!app.ui.AppUtils.isNetworkAvailable(requireContext())) {
                Toast.makeText(requireContext(), "Need internet connection for full functionality!", Toast.LENGTH_LONG).show();
                return;
            }
        }

        Intent intent;
        // Only the first page with exactly one wallpaper goes straight to ActivityWallpaper, with
        // "u1".."u3" all set to the same resource URI; every other case opens the gallery.
        if (mode == 0 && wallpaperPaths.size() == 1) {
            intent = new Intent(getActivity(), ActivityWallpaper.class);
            intent.putExtra("u1", "android.resource://com.videofactory.glitter.wallpaper/2131820545");
            intent.putExtra("u2", "android.resource://com.videofactory.glitter.wallpaper/2131820545");
            intent.putExtra("u3", "android.resource://com.videofactory.glitter.wallpaper/2131820545");
        } else {
            intent = new Intent(getActivity(), ActivityGallery.class);
            intent.putExtra("f0", mode);
            intent.putExtra("f1", category);
            intent.putExtra("f2", quote);
            // "f3" carries imagePath, the resolved image URL, not the raw file name.
            intent.putExtra("f3", imagePath);
            // A new ArrayList is built from the paths and passed through putExtra's Serializable
            // overload.
            intent.putExtra("f4", new ArrayList(wallpaperPaths));
        }
        startActivity(intent);
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (wallpaperPaths != null) {
            // Prefetching is skipped for a list with one wallpaper or none.
            if (wallpaperPaths.size() > 1) {
                // Hand the first thumbnails of the list to the image cache
                for (int i = 0; i < 10 && i < wallpaperPaths.size(); i++) {
                    String secondImagePath;
                    // Page 0 builds thumbnail URLs from the ThumbnailPaths base and other pages
                    // from the server thumbnail base; both end in .webp.
                    if (mode == 0)
                        secondImagePath = ThumbnailPaths.getBasePath(requireContext()) + wallpaperPaths.get(i) + ".webp";
                    else
                        secondImagePath = AppUtils.getServerImageThumbnail(requireContext()) + wallpaperPaths.get(i) + ".webp";
                    ImageCache.cacheImage(requireContext(), secondImagePath);
                }
            }
        }
        // Each call to onResume creates a new helper, and onPause drops it again.
        playerHelper = new VideoPlayerHelper(requireContext(), playerView);
        // The video source mirrors the still image: either the same resource URI, or the server
        // category base with fileName and .mp4.
        if (fileName.equals("android.resource://com.videofactory.glitter.wallpaper/2131820545")) {
            playerHelper.play("android.resource://com.videofactory.glitter.wallpaper/2131820545", true);
        } else {
            playerHelper.play((AppUtils.getServerCategories(requireContext()) + fileName + ".mp4"), true);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // release runs before the helper is dropped, so the background image is left
        // visible.
        if (playerHelper != null) {
            playerHelper.release();
        }
        playerHelper = null;
    }

    /**
     * An inner, non-static class, so it can toggle the enclosing fragment's backgroundView when
     * playback starts or the player is released.
     */
    public final class VideoPlayerHelper extends VideoPlayerBase {

        public VideoPlayerHelper(Context context, PlayerView playerView) {
            super(context, playerView);
        }

        @Override
        public final void release() {
            // The still image is shown here and hidden in onPlaying, which also adds one to
            // ActivityGallery.playCount.
            backgroundView.setVisibility(View.VISIBLE);
            super.release();
        }

        @Override
        public final void onPlaying() {
            backgroundView.setVisibility(View.GONE);
            // playCount is read through the ActivityGallery class, so every page adds to one
            // shared total.
            ActivityGallery.playCount += 1;
        }
    }
}
