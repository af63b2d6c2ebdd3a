/*
 * Holds a map from Option keys to chosen values and serves as a cache key. Equality and hash come
 * from the map alone. The disk-cache digest is built by letting each entry's option updater mix
 * the option's key bytes and the stored value into the digest. Lookups fall back to the option's
 * own value when the map has no entry.
 */
package app.cache.key;

import java.security.MessageDigest;

import com.bumptech.glide.util.CachedHashCodeArrayMap;

public final class LoadOptions implements CacheKey {
    public final CachedHashCodeArrayMap values = new CachedHashCodeArrayMap<>();

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        for (int i = 0; i < values.size(); i++) {
            Option<?> option = (Option<?>) values.keyAt(i);
            Object value = values.valueAt(i);
            Option.OptionUpdater callback = option.updater;
            // Key bytes are encoded once per Option and kept on it; two threads racing here both
            // compute equal bytes.
            if (option.keyBytes == null) {
                option.keyBytes = option.key.getBytes(CacheKey.CHARSET_UTF8);
            }
            byte[] keyBytes = option.keyBytes;
            callback.update(keyBytes, value, messageDigest);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T get(Option<T> option) {
        // containsKey is checked first so that an option mapped explicitly to null returns null
        // instead of the option's default.
        return values.containsKey(option)
                ? (T) values.getOrDefault(option, null) : option.value;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof LoadOptions) {
            LoadOptions other = (LoadOptions) o;
            return values.equals(other.values);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return "Options{" +
                "values=" + values +
                '}';
    }
}
