package unnamed;

/** Stands in for the measurement library's flag factory: defaults makes flags with their defaults. */
public class FlagFactory {
    public static final FlagFactory defaults = new FlagFactory();

    public FlagValue createFlag(String name, boolean defaultValue) {
        return new FlagValue(name, defaultValue);
    }
}
