package data;

import java.util.ArrayList;

/**
 * One pager entry: imageUrl is the category's image name (or the bundled video URI) and images
 * the names of its wallpapers.
 */
public final class Category {
    public final String title;
    public final String quote;
    public final String imageUrl;
    /**
     * A raw list held by reference; final fixes only the field.
     */
    public final ArrayList images;

    public Category(String title, String quote, String imageUrl, ArrayList images) {
        this.title = title;
        this.quote = quote;
        this.imageUrl = imageUrl;
        this.images = images;
    }
}
