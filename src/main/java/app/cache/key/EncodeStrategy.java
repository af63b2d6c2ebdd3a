package app.cache.key;

/**
 * What a ResourceEncoder writes to the disk cache.
 */
public enum EncodeStrategy {
    /** The original source data. */
    SOURCE,
    /** The decoded and transformed resource. */
    TRANSFORMED,
    /** Nothing. */
    NONE
}
