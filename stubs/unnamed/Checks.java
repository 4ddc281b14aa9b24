package unnamed;

/** Stands in for Guava's Preconditions (renamed by the shrinker): checkTrue is checkArgument. */
public final class Checks {
    public static void checkTrue(String message, boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }
}
