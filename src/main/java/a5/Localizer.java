package a5;

/**
 * A label looked up by key. The app holds no translation table, so a label's value is the
 * fallback text its caller gives.
 */
public final class Localizer {
    public final String key;
    public final String fallback;

    public Localizer(String key, String fallback) {
        this.key = key;
        this.fallback = fallback;
    }

    /**
     * The result does not depend on this instance: it carries only the given key and fallback.
     */
    public final Localizer localize(String key, String fallback) {
        return new Localizer(key, fallback);
    }

    /**
     * This is always the fallback. The key plays no part, so a null fallback gives null.
     */
    public final CharSequence value() {
        return fallback;
    }
}
