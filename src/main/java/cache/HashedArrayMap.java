package cache;

import androidx.collection.SimpleArrayMap;

/**
 * An array map whose size field follows its size and whose hash code is cached until the next
 * change. Equality compares the entries.
 */
public final class HashedArrayMap<K, V> extends SimpleArrayMap<K, V> {
    public int size;
    /** 0 until computed, and again after each change. */
    public int cachedHashCode;

    @Override
    public final V put(K key, V value) {
        cachedHashCode = 0;
        V old = super.put(key, value);
        size = size();
        return old;
    }

    @Override
    public final void putAll(SimpleArrayMap<? extends K, ? extends V> map) {
        cachedHashCode = 0;
        super.putAll(map);
        size = size();
    }

    @Override
    public final V setValueAt(int index, V value) {
        cachedHashCode = 0;
        return super.setValueAt(index, value);
    }

    @Override
    public final V removeAt(int index) {
        cachedHashCode = 0;
        V old = super.removeAt(index);
        size = size();
        return old;
    }

    @Override
    public final void clear() {
        cachedHashCode = 0;
        super.clear();
        size = 0;
    }

    @Override
    public final int hashCode() {
        if (cachedHashCode == 0) {
            cachedHashCode = super.hashCode();
        }
        return cachedHashCode;
    }
}
