package app.ui2;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

import data.Category;

/**
 * Supplies one WallpaperItemFragment per Category in items to a ViewPager2. Each category's title,
 * quote, image name and wallpaper list are passed as the fragment's arguments.
 */
public final class WallpaperPagerAdapter extends FragmentStateAdapter {

    /**
     * Must be assigned before the pager asks for the count, because getItemCount reads its size
     * directly.
     */
    public List<Category> items;

    public WallpaperPagerAdapter(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    /**
     * A page for the category at position, with its fields as the arguments "f0".."f4"; "f0" is
     * 0 for the built-in category at position 0.
     */
    @Override
    public final Fragment createFragment(int position) {
        Category category = items.get(position);
        Bundle arguments = new Bundle();
        // Only position 0 gets mode 0, which the fragment treats specially for thumbnails and
        // clicks; all later pages get 1 and need the network when tapped.
        arguments.putInt("f0", position == 0 ? 0 : 1);
        arguments.putString("f1", category.title);
        arguments.putString("f2", category.quote);
        // imageUrl becomes the fragment's fileName, which it compares with the resource URI or
        // extends with a base URL and suffix.
        arguments.putString("f3", category.imageUrl);
        arguments.putStringArrayList("f4", category.images);
        WallpaperItemFragment fragment = new WallpaperItemFragment();
        fragment.setArguments(arguments);
        return fragment;
    }
}
