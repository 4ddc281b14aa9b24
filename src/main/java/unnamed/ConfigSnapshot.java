package unnamed;

/**
 * Plain value holder; every field is final and set once by the constructor.
 */
public final class ConfigSnapshot {
    public final boolean enabled;
    public final int minLevel;
    public final int maxLevel;
    public final ConfigOptions options;

    public ConfigSnapshot(boolean z, int i, int i2, ConfigOptions configOptions) {
        this.enabled = z;
        this.minLevel = i;
        this.maxLevel = i2;
        this.options = configOptions;
    }
}
