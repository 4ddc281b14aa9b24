package unnamed;

/** One SizeLimitedCache entry: the value and the size counted for it. */
public final class CacheEntry {
    /**
     * Both fields are final, so an entry never changes once made.
     */
    public final int size;
    public final Object value;

    public CacheEntry(int size, Object value) {
        this.size = size;
        this.value = value;
    }
}
