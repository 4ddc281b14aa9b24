package unnamed;

/** The value that ProviderHolder supplies. */
public final class SuppliedValue {
}
