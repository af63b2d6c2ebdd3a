/*
 * File encoder for Glide resources that also picks an encode strategy for given options.
 */
package app.cache.key;

import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.engine.Resource;

public interface ResourceEncoder<T> extends FileEncoder<Resource<T>> {
    EncodeStrategy getEncodeStrategy(LoadOptions options);
}
