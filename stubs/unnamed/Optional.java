package unnamed;

/** Stands in for Guava's Optional (renamed by the shrinker): getValue is get. */
public abstract class Optional {
    public abstract boolean isPresent();

    public abstract Object getValue();

    public abstract Object orNull();
}
