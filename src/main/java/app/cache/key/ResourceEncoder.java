package app.cache.key;

import resource.Resource;

public interface ResourceEncoder<T> extends FileEncoder<Resource<T>> {
    /**
     * Chooses how a resource is written for the given options.
     */
    EncodeStrategy getEncodeStrategy(LoadOptions options);
}
