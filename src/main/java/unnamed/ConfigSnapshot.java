/*
 * Holds an enabled flag, a level range from minLevel to maxLevel, and options, all final. The
 * constructor stores the levels as given without checking that they form a valid range.
 */
package unnamed;

public final class ConfigSnapshot {
    public final boolean enabled;
    public final int minLevel;
    public final int maxLevel;
    public final ConfigOptions options;

    public ConfigSnapshot(boolean enabled, int minLevel, int maxLevel, ConfigOptions options) {
        this.enabled = enabled;
        this.minLevel = minLevel;
        this.maxLevel = maxLevel;
        this.options = options;
    }
}
