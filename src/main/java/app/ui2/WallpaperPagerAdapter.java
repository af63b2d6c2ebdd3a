package app.ui2;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

import p4.CategoryItem;

public final class WallpaperPagerAdapter extends FragmentStateAdapter {

    /**
     * Must be assigned before the pager asks for the count, because getItemCount reads it without
     * a null check.
     */
    public List<CategoryItem> items;

    public WallpaperPagerAdapter(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }
}
