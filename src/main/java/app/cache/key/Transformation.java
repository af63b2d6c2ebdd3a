package app.cache.key;

import resource.Resource;

/**
 * Transformations are cache keys, so their parameters feed cache lookups.
 */
public interface Transformation<T> extends CacheKey {
    Resource transform(com.bumptech.glide.GlideContext context, Resource resource, int outWidth, int outHeight);
}
