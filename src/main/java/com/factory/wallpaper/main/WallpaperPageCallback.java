/*
 * Reacts to ViewPager2 page changes on ActivityMain. It animates the category title in, resets the
 * bar and menu colours, and loads the category's cover as a blurred background through the app's
 * Glide loader. When a bitmap is ready, swatches are extracted and scored against six Palette
 * targets. The most populous swatch, darkened by 20%, becomes ActivityMain.dominantColor, and the
 * bars and menu view animate to it from black through ColorAnimationListener. The activity's
 * currentPage and colorAnimator fields are the state shared across selections: one skips repeated
 * work, the other lets a new selection cancel a running animation.
 */
package com.factory.wallpaper.main;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;
import androidx.core.graphics.ColorUtils;
import androidx.palette.graphics.Palette;
import androidx.palette.graphics.Target;
import androidx.viewpager2.widget.ViewPager2;

import app.util.AppUtils;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;

import jp.wasabeef.glide.transformations.BlurTransformation;

import imageloading.ImageCache;

public final class WallpaperPageCallback extends ViewPager2.OnPageChangeCallback
{
    public final ActivityMain activity;
    public final TextView titleView;
    public final View menuColorView;
    public final ImageView backgroundView;


    @Override
    public final void onPageSelected(int position)
    {
        // Selecting the same page again does nothing.
        if (activity.currentPage != position)
        {
            activity.currentPage = position;
            String title = this.activity.categories.get(position).title;
            // The title starts invisible and one height above its place, then slides down while
            // fading in.
            titleView.setAlpha(0.0F);
            titleView.setTranslationY(-titleView.getHeight());
            titleView.setText(title);
            titleView.animate().translationY(0).alpha(1);
            // The menu view becomes transparent (0) and both bars turn black until a new colour is
            // computed.
            this.menuColorView.setBackgroundColor(0);
            this.activity.getWindow().setStatusBarColor(Color.BLACK);
            this.activity.getWindow().setNavigationBarColor(Color.BLACK);
            // Cancelling the previous page's animation stops it from repainting the bars after
            // this reset.
            if (this.activity.colorAnimator != null)
            {
                this.activity.colorAnimator.cancel();
            }
            String url = this.activity.categories.get(position).imageUrl;
            // The built-in category's cover contains the bundled resource URI and is loaded from
            // that URI directly.
            if (url.contains("android.resource://com.videofactory.glitter.wallpaper/2131820545"))
            {
                url = "android.resource://com.videofactory.glitter.wallpaper/2131820545";
            }
            else {
                // Any other cover must already sit in the image cache under the server-categories
                // prefix + imageUrl + ".jpg"; otherwise the method returns with the title updated,
                // the bars left black and no background load.
                File file = ImageCache.getCachedFile(this.activity, AppUtils.getServerCategories(this.activity) + this.activity.categories.get(position).imageUrl+ ".jpg");
                if (!file.exists())
                {
                    return;
                }
                String str = this.activity.categories.get(position).imageUrl + ".jpg";
                // Takes everything after the last '/' through imageUrl length + 4, which is the
                // end of str; for example, "cats/sea" gives "sea.jpg", and without any '/' the
                // whole name is kept.
                String fileName = str.substring(str.lastIndexOf("/") + 1, this.activity.categories.get(position).imageUrl.length() + 4);
                // The background is loaded from files/categories/<fileName>, and that directory is
                // created if it is missing.
                File categoriesDir = new File(this.activity.getFilesDir(), "categories");
                if (!categoriesDir.exists()) {
                    categoriesDir.mkdir();
                }
                url = (new File(categoriesDir, fileName)).getAbsolutePath();
            }
            // Loads frame 0, crops to fill, blurs with BlurTransformation(50, 10) and cross-fades
            // over 500 ms; both listener callbacks return false, so Glide still puts the result
            // into backgroundView.
            AppUtils.getImageLoader(this.activity.getApplicationContext()).load(url).transition(DrawableTransitionOptions.withCrossFade(500)).apply(RequestOptions.frameOf(0L)).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).transform(new BlurTransformation(50, 10)).listener(new RequestListener<Drawable>() {

                @Override
                public final boolean onLoadFailed(GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                    // After a failure no colour is computed, so the bars stay black.
                    return false;
                }

                @Override
                public final boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> glideTarget, DataSource dataSource, boolean isFirstResource) {
                    // Only BitmapDrawable results go through colour extraction; any other drawable
                    // leaves the bars black.
                    if (resource instanceof BitmapDrawable) {
                        Bitmap it = ((BitmapDrawable)resource).getBitmap();
                        ArrayList<Target> targets = new ArrayList<>();
                        if (it == null || it.isRecycled()) {
                            throw new IllegalArgumentException("Bitmap is not valid");
                        }

                        // Targets are scored in this order. An exclusive target claims its winning
                        // colour, and later targets skip that colour.
                        targets.add(Target.LIGHT_VIBRANT);
                        targets.add(Target.VIBRANT);
                        targets.add(Target.DARK_VIBRANT);
                        targets.add(Target.LIGHT_MUTED);
                        targets.add(Target.MUTED);
                        targets.add(Target.DARK_MUTED);

                        // The bitmap is scaled down to this many pixels before quantizing
                        int resizeArea = 112 * 112;
                        int width = it.getWidth();
                        int area = it.getHeight() * width;
                        double scaleRatio;
                        // Example: 1000×2000 = 2,000,000 px > 12,544, ratio =
                        // sqrt(12544/2,000,000) ≈ 0.0792, scaled to ceil(79.2)×ceil(158.4) =
                        // 80×159. A bitmap that is already small enough gets -1 and is used as it
                        // is.
                        if (area > resizeArea) {
                            scaleRatio = Math.sqrt((double) resizeArea / area);
                        } else {
                            scaleRatio = -1.0D;
                        }

                        Bitmap bitmap;
                        if (scaleRatio <= 0.0D) {
                            bitmap = it;
                        } else {
                            bitmap = Bitmap.createScaledBitmap(it, (int) Math.ceil(it.getWidth() * scaleRatio),
                                    (int) Math.ceil(it.getHeight() * scaleRatio), false);
                        }

                        // The palette builder quantizes with its default filter; the bitmap is
                        // already within its resize area.
                        java.util.List<Palette.Swatch> swatches = Palette.from(bitmap).maximumColorCount(256).generate().getSwatches();

                        // Only the scaled copy is recycled, because the original belongs to the
                        // drawable Glide shows on screen.
                        if (bitmap != it) {
                            bitmap.recycle();
                        }

                        // usedColors holds RGB values claimed by exclusive targets;
                        // selectedSwatches maps each target to its pick, or to null.
                        SparseBooleanArray usedColors = new SparseBooleanArray();
                        SimpleArrayMap<Target, Palette.Swatch> selectedSwatches = new ArrayMap<>();

                        // The swatch with the highest population is the dominant one
                        int swatchCount = swatches.size();
                        int maxPopulation = Integer.MIN_VALUE;
                        Palette.Swatch dominantSwatch = null;
                        for (int i = 0; i < swatchCount; i++) {
                            Palette.Swatch swatch = swatches.get(i);
                            int population = swatch.getPopulation();
                            // Strict >, so among equal populations the earlier swatch wins; with
                            // no swatches the dominant swatch stays null.
                            if (population > maxPopulation) {
                                dominantSwatch = swatch;
                                maxPopulation = population;
                            }
                        }

                        int targetCount = targets.size();
                        for (int i = 0; i < targetCount; i++) {
                            Target target = targets.get(i);
                            // Positive weights are normalised on a local copy, for example {1,2,1}
                            // to {0.25,0.5,0.25}; all-zero weights are left as they are.
                            float[] normalizedWeights = {target.getSaturationWeight(), target.getLightnessWeight(), target.getPopulationWeight()};
                            float sum = 0.0F;
                            for (float v : normalizedWeights) {
                                if (v > 0.0F) {
                                    sum += v;
                                }
                            }
                            if (sum != 0.0F) {
                                int n = normalizedWeights.length;
                                for (int m = 0; m < n; m++) {
                                    float v = normalizedWeights[m];
                                    if (v > 0.0F) {
                                        normalizedWeights[m] = v / sum;
                                    }
                                }
                            }

                            int candidateCount = swatches.size();
                            Palette.Swatch maxScoreSwatch = null; // Highest scored swatch matching target
                            float currentMaxScore = 0.0F;
                            for (int j = 0; j < candidateCount; j++) {
                                Palette.Swatch swatch = swatches.get(j);
                                float[] fs = swatch.getHsl();
                                float saturation = fs[1];
                                float[] saturationTargets = {target.getMinimumSaturation(), target.getTargetSaturation(), target.getMaximumSaturation()};
                                // A swatch qualifies only if both its saturation and its lightness
                                // lie within the target's min..max and its RGB is not already
                                // claimed.
                                if (saturation >= saturationTargets[0] && saturation <= saturationTargets[2]) {
                                    float lightness = fs[2];
                                    float[] lightnessTargets = {target.getMinimumLightness(), target.getTargetLightness(), target.getMaximumLightness()};
                                    if (lightness >= lightnessTargets[0] && lightness <= lightnessTargets[2]
                                            && !usedColors.get(swatch.getRgb())) {
                                        float[] hsl = swatch.getHsl();
                                        int dominantPopulation;
                                        // Population is scored relative to the dominant swatch; 1
                                        // is only a divisor for the case without one.
                                        if (dominantSwatch != null) {
                                            dominantPopulation = dominantSwatch.getPopulation();
                                        } else {
                                            dominantPopulation = 1;
                                        }
                                        float[] weights = normalizedWeights;
                                        // Example: saturation 0.8 against target 1.0 at weight
                                        // 0.25 gives (1 - 0.2) × 0.25 = 0.2; population 300
                                        // against a dominant 1200 at weight 0.5 adds 0.125.
                                        float saturationScore = weights[0] > 0.0F
                                                ? (1.0F - Math.abs(hsl[1] - saturationTargets[1])) * weights[0] : 0.0F;
                                        float lightnessScore = weights[1] > 0.0F
                                                ? (1.0F - Math.abs(hsl[2] - lightnessTargets[1])) * weights[1] : 0.0F;
                                        float populationScore = weights[2] > 0.0F
                                                ? (float) swatch.getPopulation() / dominantPopulation * weights[2] : 0.0F;
                                        float score = saturationScore + lightnessScore + populationScore;
                                        // The first qualifying swatch is always taken, and later
                                        // ones replace it only with a strictly higher score.
                                        if (maxScoreSwatch == null || score > currentMaxScore) {
                                            currentMaxScore = score;
                                            maxScoreSwatch = swatch;
                                        }
                                    }
                                }
                            }
                            // The colour is marked as used only when the target is exclusive.
                            if (maxScoreSwatch != null && target.isExclusive()) {
                                usedColors.append(maxScoreSwatch.getRgb(), true);
                            }
                            selectedSwatches.put(target, maxScoreSwatch); // Puts a null swatch in if there was no valid swatch
                        }
                        usedColors.clear();

                        // Blends 20% toward black: pure red 0xFFFF0000 becomes 0xFFCC0000 (255 ×
                        // 0.8 = 204); with no swatches the result is black.
                        int color = ActivityMain.dominantColor = ColorUtils.blendARGB(
                                dominantSwatch != null ? dominantSwatch.getRgb() : Color.BLACK, Color.BLACK, 0.2F);
                        // Kept on the activity so the next page selection can cancel it; it runs
                        // for 300 ms from the black set above.
                        activity.colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), Color.BLACK, color);
                        activity.colorAnimator.setDuration(300L);
                        activity.colorAnimator.addUpdateListener(new ColorAnimationListener(WallpaperPageCallback.this));
                        activity.colorAnimator.start();
                    }
                    return false;
                }
            }).into(this.backgroundView);
        }
    }

    /**
     * Holds the activity, which supplies the category list and the shared page and animator state,
     * together with the three views this callback updates.
     */
    public WallpaperPageCallback(ActivityMain activity, TextView titleView, View menuColorView, ImageView backgroundView) {
        super();

        this.activity = activity;
        this.titleView = titleView;
        this.menuColorView = menuColorView;
        this.backgroundView = backgroundView;
    }
}
