/*
 * Keeps two maps from a class to its adapter: built-in converters for String, Boolean and Date,
 * and adapters added by callers. Every insert into one map removes the same key from the other, so
 * a class sits in at most one map.
 */
package unnamed;

import java.util.Date;
import java.util.HashMap;

public final class ConverterRegistry implements AdapterRegistry {
    /**
     * These static converters are shared by every registry; String and Boolean use variants 0 and
     * 1 of the same converter class.
     */
    public static final ObjectConverter fallbackConverter = new ObjectConverter(0);
    public static final ValueConverter stringConverter = new ValueConverter(0);
    public static final ValueConverter booleanConverter = new ValueConverter(1);
    public static final DateConverter dateConverter = new DateConverter();
    public final HashMap customAdapters;
    public final HashMap defaultAdapters;
    public final ObjectConverter defaultConverter;
    public boolean initialized;

    public ConverterRegistry() {
        this.customAdapters = new HashMap();
        this.defaultAdapters = new HashMap();
        this.defaultConverter = fallbackConverter;
        this.initialized = false;
        this.defaultAdapters.put(String.class, stringConverter);
        // The custom map is still empty here, so this removal only mirrors the rule that the two
        // maps stay disjoint.
        this.customAdapters.remove(String.class);
        this.defaultAdapters.put(Boolean.class, booleanConverter);
        this.customAdapters.remove(Boolean.class);
        this.defaultAdapters.put(Date.class, dateConverter);
        this.customAdapters.remove(Date.class);
    }

    /**
     * A later call for the same class replaces the earlier adapter, and registering String.class
     * drops stringConverter; returns this so calls can be chained.
     */
    public final AdapterRegistry registerAdapter(Class cls, ObjectAdapter adapter) {
        this.customAdapters.put(cls, adapter);
        this.defaultAdapters.remove(cls);
        return this;
    }
}
