/*
 * Defines two boolean config flags, both defaulting to true, created once in the static
 * initializer from a shared factory.
 */
package unnamed;

public final class MeasurementFlags2 {
    public static final ConfigFlag storeNullSafelistFlag;
    public static final ConfigFlag storeSafelistFlag;

    static {
        FlagFactory factory = FlagFactoryHolder.factory;
        storeNullSafelistFlag = factory.createFlag("measurement.service.store_null_safelist", true);
        storeSafelistFlag = factory.createFlag("measurement.service.store_safelist", true);
    }
}
