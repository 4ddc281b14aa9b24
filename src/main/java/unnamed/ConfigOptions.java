package unnamed;

/** Options carried by a ConfigSnapshot. */
public class ConfigOptions {
}
