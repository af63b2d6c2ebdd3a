/*
 * Names a load option by a non-empty string key and carries a default value plus an updater that
 * writes key bytes and a value into a digest. Equality and hash use only the key, so the key alone
 * identifies an entry in LoadOptions.
 */
package app.cache.key;

import android.text.TextUtils;

import java.security.MessageDigest;

public final class Option<T> {
    /**
     * Updater that adds nothing, so options built with it leave the cache digest unchanged.
     */
    public static final OptionUpdater<Object> NO_OP_UPDATER =
            new OptionUpdater<Object>() {
                @Override
                public final void update(byte[] keyBytes, Object value, MessageDigest messageDigest) {}
            };

    public final T value;
    public final String key;
    public final OptionUpdater<T> updater;
    public volatile byte[] keyBytes;

    /**
     * Raw-typed factory; its arguments come as value then key, the reverse of the constructor.
     */
    public static Option of(Object value, String key) {
        return new Option<>(key, value, NO_OP_UPDATER);
    }

    public Option(String key, T value, OptionUpdater<T> updater) {
        // TextUtils.isEmpty is true for both null and zero-length keys, so either throws.
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("Must not be null or empty");
        }
        this.key = key;
        this.value = value;
        this.updater = updater;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Option) {
            Option<?> other = (Option<?>) o;
            return key.equals(other.key);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "Option{" +
                "key='" + key + '\'' +
                '}';
    }

    public interface OptionUpdater<T> {
        void update(byte[] keyBytes, T value, MessageDigest messageDigest);
    }
}
