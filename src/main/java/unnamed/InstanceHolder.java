package unnamed;

/** Holds one value given at creation. */
public final class InstanceHolder {
    /**
     * Final, so the holder keeps the same value for its whole life.
     */
    public final Object value;

    public InstanceHolder(Object value) {
        this.value = value;
    }
}
