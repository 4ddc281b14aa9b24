/*
 * Size-bounded cache that evicts the least recently accessed entries first. The LinkedHashMap runs
 * in access order, so get and put move an entry to the end and trimToSize removes from the front.
 * Each value is wrapped in a CacheEntry with its size from sizeOf, which is 1 unless a subclass
 * overrides it, and currentSize tracks the sum. get, put and trimToSize synchronize on the cache.
 */
package unnamed;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class SizeLimitedCache {

    public final LinkedHashMap map;
    public final long maxSize;
    public long currentSize;

    public SizeLimitedCache(long maxBytes) {
        this.map = new LinkedHashMap<>(100, 0.75f, true);
        this.maxSize = maxBytes;
    }

    public final synchronized Object get(Object key) {
        CacheEntry entry = (CacheEntry) map.get(key);
        return (entry != null) ? entry.value : null;
    }

    /**
     * The weight is recorded in the CacheEntry at put time. That recorded number, not a fresh
     * call, is what replacement and eviction later subtract.
     */
    public int sizeOf(Object value) {
        return 1;
    }

    /**
     * Empty hook. When put or trimToSize calls it, the cache lock is held.
     */
    public void entryRemoved(Object key, Object value) {
    }

    public final synchronized Object put(Object key, Object value) {
        int entrySize = sizeOf(value);
        // A value whose size is at least the whole limit is never stored. It goes to entryRemoved,
        // and any existing mapping for the key stays. With a size of 1 each, a maxSize of 1
        // rejects every put.
        if (entrySize >= this.maxSize) {
            entryRemoved(key, value);
            return null;
        } else {
            if (value != null) this.currentSize += entrySize;
            CacheEntry previousEntry = (CacheEntry)this.map.put(key, (value == null) ? null : new CacheEntry(entrySize, value));
            boolean isSameValue = false;
            if (previousEntry != null) {
                this.currentSize -= previousEntry.size;
                Object previousValue = previousEntry.value;
                isSameValue = previousValue == null ? value == null : previousValue.equals(value);
            }
            // The hook fires for a replaced value only when it is not equal to the new one, so
            // putting an equal value again is silent.
            if (previousEntry != null && !isSameValue) {
                entryRemoved(key, previousEntry.value);
            }
            this.trimToSize(this.maxSize);
            return previousEntry != null ? previousEntry.value : null;
        }
    }

    public final synchronized void trimToSize(long maxSize) {
        // Example with maxSize 3 and size 1 each: putting A, B and C gives 3, and all are kept.
        // Reading A and then putting D gives 4, so B at the front is removed and reported, leaving
        // 3.
        while (this.currentSize > maxSize) {
            Iterator iterator = map.entrySet().iterator();
            Map.Entry entry = (Map.Entry)iterator.next();
            CacheEntry cacheEntry = (CacheEntry)entry.getValue();
            currentSize -= cacheEntry.size;
            Object key = entry.getKey();
            iterator.remove();
            entryRemoved(key, cacheEntry.value);
        }
    }
}
