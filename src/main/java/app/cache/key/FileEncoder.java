/*
 * Contract for writing data of type T into a file under given load options, returning a boolean.
 */
package app.cache.key;

import java.io.File;

public interface FileEncoder<T> {
    boolean encode(T data, File file, LoadOptions options);
}
