/*
 * Contract for checking whether a source can be handled and decoding it into a Glide Resource at a
 * target width and height.
 */
package app.cache.key;

import java.io.IOException;

import com.bumptech.glide.load.engine.Resource;

public interface ResourceDecoder<T, Z> {
    boolean handles(T source, LoadOptions options) throws IOException;

    Resource<Z> decode(T source, int width, int height, LoadOptions options)
            throws IOException;
}
