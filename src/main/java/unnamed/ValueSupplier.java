package unnamed;

/**
 * Declares a single no-argument get method that returns an Object.
 */
public interface ValueSupplier {
    Object get();
}
