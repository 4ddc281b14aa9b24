/*
 * Holds a final key and value. The key must not be null, but the value may be.
 */
package unnamed;

import java.util.Objects;

public final class StringPair {
    public final String key;
    public final String value;

    public StringPair(String key, String value) {
        Objects.requireNonNull(key);
        this.key = key;
        this.value = value;
    }
}
