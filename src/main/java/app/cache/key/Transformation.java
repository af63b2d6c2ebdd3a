/*
 * Cache key that also turns one Glide resource into another at an output size.
 */
package app.cache.key;

import com.bumptech.glide.load.engine.Resource;

public interface Transformation<T> extends CacheKey {
    Resource transform(com.bumptech.glide.GlideContext context, Resource resource, int outWidth, int outHeight);
}
