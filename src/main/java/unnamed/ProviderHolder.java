/*
 * Singleton supplier: get returns the holder's value cast to SuppliedValue, and the holder is
 * built around a new SuppliedValue.
 */
package unnamed;

public final class ProviderHolder implements ValueSupplier {

    public static final ProviderHolder INSTANCE = new ProviderHolder();
    public final InstanceHolder provider = new InstanceHolder(new SuppliedValue());

    @Override
    public final Object get() {
        return (SuppliedValue) this.provider.value;
    }
}
