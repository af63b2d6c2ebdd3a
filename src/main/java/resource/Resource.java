package resource;

/**
 * A decoded resource, such as a bitmap, that can be sized for a memory cache and recycled.
 */
public interface Resource<Z> {
    Class<Z> getResourceClass();

    Z get();

    int getSize();

    void recycle();
}
