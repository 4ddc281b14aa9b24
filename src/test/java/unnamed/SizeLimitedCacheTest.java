/*
 * Checks a SizeLimitedCache holding up to 10 characters of string values. Replaced and evicted
 * entries reach entryRemoved, the least recently used goes first, and a value of the full 10 is
 * refused.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class SizeLimitedCacheTest {
    private final List<String> removed = new ArrayList<>();
    private final SizeLimitedCache cache = new SizeLimitedCache(10) {
        @Override
        public int sizeOf(Object value) {
            return ((String) value).length();
        }

        @Override
        public void entryRemoved(Object key, Object value) {
            removed.add(key + "=" + value);
        }
    };

    @Test
    public void putsGetsAndEvictsEldestBySize() {
        assertNull(cache.put("a", "aaaa"));
        assertNull(cache.put("b", "bbb"));
        assertEquals("aaaa", cache.get("a"));
        // Replacing b returns its old value and reports it removed, leaving 4 + 2 = 6.
        assertEquals("bbb", cache.put("b", "bb"));
        assertEquals("[b=bbb]", removed.toString());
        // "a" was used last, so "b" is the eldest when "c" no longer fits.
        cache.get("a");
        // Five more would make 11 > 10, so b's 2 go, leaving 4 + 5 = 9.
        cache.put("c", "ccccc");
        assertEquals("[b=bbb, b=bb]", removed.toString());
        assertNull(cache.get("b"));
        assertEquals(9, cache.currentSize);
    }

    @Test
    public void refusesValueTooLarge() {
        assertNull(cache.put("big", "0123456789"));
        assertNull(cache.get("big"));
        assertEquals("[big=0123456789]", removed.toString());
        assertEquals(0, cache.currentSize);
    }
}
