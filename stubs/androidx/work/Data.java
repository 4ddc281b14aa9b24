// Stands in for androidx.work.Data (AndroidX WorkManager, not served here): a worker's key-value
// input.
package androidx.work;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class Data {
    public static final Data EMPTY = new Builder().build();

    private final Map<String, Object> values;

    Data(Map<String, Object> values) { this.values = Collections.unmodifiableMap(new HashMap<>(values)); }

    public Map<String, Object> getKeyValueMap() { return values; }

    public static final class Builder {
        private final Map<String, Object> values = new HashMap<>();

        public Builder putString(String key, String value) {
            values.put(key, value);
            return this;
        }

        /**
         * Unlike WorkManager's, this build never throws for data that is too large.
         */
        public Data build() { return new Data(values); }
    }
}
