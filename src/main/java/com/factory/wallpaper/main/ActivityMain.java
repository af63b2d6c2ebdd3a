/*
 * Main screen: a ViewPager2 carousel of wallpaper categories. onCreate builds the list from a
 * built-in first category (a bundled resource plus images from CategoryParser) followed by any
 * server categories. It then sets a page transformer that lets neighbouring pages peek in, adds
 * spacing, and registers WallpaperPageCallback to retitle and recolour the screen on each page
 * change. While resumed, it listens for connectivity and for changes to preference keys "j31" and
 * "j30". While only the built-in category exists, coming online starts a FetchDataTask, and a
 * change to those keys recreates the activity so that onCreate parses again. onResume also warns
 * when no data version is stored and sets the animator frame delay from the performance level.
 */
package com.factory.wallpaper.main;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager2.widget.ViewPager2;

import com.videofactory.glitter.wallpaper.R;

import activity.BaseActivity;
import app.ui.AppUtils;
import common.PerformanceLevel;

import data.Category;
import data.FetchDataTask;

import java.util.ArrayList;
import java.util.List;

import app.ui2.MainClickListener;
import app.ui2.SpacingItemDecoration;
import app.ui2.WallpaperPagerAdapter;

import org.json.JSONException;

import parsing.CategoryParser;

import prefs.AppPreferences;
import prefs.ServerInfo;

public class ActivityMain extends BaseActivity
{
    /**
     * Starts at -1 so the first onPageSelected(0) differs from it and runs the full update.
     */
    public int currentPage;
    public ArrayList<Category> categories;
    /**
     * Assigned by WallpaperPageCallback and cancelled there when another page is selected.
     */
    public ValueAnimator colorAnimator;
    /**
     * Static so that ActivityGallery can use the last computed colour as its header placeholder;
     * -1 is opaque white until a page's colour has been computed.
     */
    public static int dominantColor;

    static
    {
        dominantColor = -1;
    }

    public ActivityMain()
    {
        super();
        this.currentPage = -1;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.activity_main_iv_more).setOnClickListener(new MainClickListener(this, 0));
        findViewById(R.id.activity_main_iv_saved).setOnClickListener(new MainClickListener(this, 1));

        ArrayList categories = this.categories = new ArrayList();
        // Removes every occurrence of "Wallpaper" (case-sensitive) from the app name and keeps any
        // surrounding spaces.
        String title = this.getString(R.string.app_name).replaceAll("Wallpaper", "");
        ArrayList dynamicImages = new ArrayList();
        try
        {
            // On a parse error the empty list is kept, so the built-in category still gets the
            // bundled image.
            dynamicImages = CategoryParser.parseImages(this);
        }

        catch (JSONException e)
        {
            e.printStackTrace();
        }

        // Prepending the bundled resource URI makes it the first image of the built-in category,
        // which also uses it as its cover.
        dynamicImages.add(0, "android.resource://com.videofactory.glitter.wallpaper/2131820545");
        categories.add(new Category(title,"GO YOUR OWN WAY", "android.resource://com.videofactory.glitter.wallpaper/2131820545", dynamicImages));

        List serverCategories = null;
        try
        {
            serverCategories = CategoryParser.parseCategories(this);

        }

        catch (JSONException jsonE)
        {
            jsonE.printStackTrace();
        }

        // A null or empty result leaves only the built-in category; the receiver and the
        // preference listener read a size of at most 1 as "no server data yet".
        if (serverCategories != null && serverCategories.size() > 0)
        {
            this.categories.addAll(serverCategories);
        }
        ViewPager2 viewPager = (ViewPager2) findViewById(R.id.activity_main_vp2);
        // Keeps one page on each side of the current one created.
        viewPager.setOffscreenPageLimit(1);

        Resources resources = getResources();
        float nextItemVisibility = resources.getDimension(R.dimen.viewpager_next_item_visible);
        float currentItemHorizontalMargin = resources.getDimension(R.dimen.viewpager_current_item_horizontal_margin);
        // Shift per page = margin/2 + peek + margin; with a peek of 40px and a margin of 20px that
        // is 10 + 60 = 70px, and the transformer moves a page at position 1 by -70px so that it
        // peeks in.
        float pageTranslationX = resources.getDimension(R.dimen.viewpager_current_item_horizontal_margin) / 2.0F + (nextItemVisibility + currentItemHorizontalMargin);

        viewPager.setPageTransformer((page, position) -> page.setTranslationX(-pageTranslationX * position));
        SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration();
        spacingItemDecoration.spacing = (int) getResources().getDimension(R.dimen.viewpager_current_item_horizontal_margin);
        viewPager.addItemDecoration(spacingItemDecoration);
        WallpaperPagerAdapter adapter = new WallpaperPagerAdapter(this);
        // The adapter gets this same list object, so categories added later are in the list it
        // holds.
        adapter.items = this.categories;
        viewPager.setAdapter(adapter);

        TextView tvTitle;
        ImageView ivBackground;
        View menuColor = findViewById(R.id.activity_main_menu_color);
        tvTitle = (TextView) this.findViewById(R.id.activity_main_tv_title);

        ImageView ivBg = (ImageView) this.findViewById(R.id.activity_main_background);

        ivBackground = ivBg;
        viewPager.registerOnPageChangeCallback(new WallpaperPageCallback(this, tvTitle, menuColor, ivBackground));

    }

    @Override
    public final void onPause()
    {
        // Each unregister is wrapped separately, so a failure in the first does not skip the
        // second.
        try
        {
            AppPreferences.get(this).unregisterOnSharedPreferenceChangeListener(this.preferenceListener);
        }

        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }

        try
        {
            this.unregisterReceiver(this.connectivityReceiver);
        }

        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }

        super.onPause();
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        AppPreferences.get(this).registerOnSharedPreferenceChangeListener(this.preferenceListener);
        this.registerReceiver(this.connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        String dataVersion = ServerInfo.getDataVersion(this);
        // A missing or "0" data version shows the toast on every resume.
        if(dataVersion == null || dataVersion.equals("0") )  {
            Toast.makeText(this, "Need internet connection for full functionality!", Toast.LENGTH_LONG).show();
        }
        // ValueAnimator.setFrameDelay is process-wide: ordinal 0 gives 100 ms (about 10 fps), 1
        // gives 50 ms, 2 gives 34 ms, and any other ordinal leaves the current delay.
        int value = PerformanceLevel.of(this).ordinal();
        if (value != 0) {
            if (value == 1) {
                ValueAnimator.setFrameDelay(50L);
            } else if (value == 2) {
                ValueAnimator.setFrameDelay(34L);
            }
        } else {
            ValueAnimator.setFrameDelay(100L);
        }
    }
    public final BroadcastReceiver connectivityReceiver = new BroadcastReceiver()
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            // Once server categories are present (size > 1), connectivity changes are ignored.
            if (categories.size() > 1)
            {
                return;
            }

            if (AppUtils.isNetworkAvailable(context))
            {
                (new FetchDataTask(ActivityMain.this, 1, null)).execute(new Void[0]);
            }

        }
    };

    public final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener()
    {
        @Override
        public final void onSharedPreferenceChanged(SharedPreferences pref, String key)
        {
            if (key.equals("j31") || key.equals("j30"))
            {
                // The activity is recreated only while the list holds just the built-in category,
                // so a carousel that already has server data is not reset.
                if (categories.size() <= 1)
                {
                    recreate();
                }
            }
        }
    };
}
