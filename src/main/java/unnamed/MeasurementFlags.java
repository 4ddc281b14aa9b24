/*
 * Declares one flag, created once at class initialisation from its key and the value false.
 */
package unnamed;

public final class MeasurementFlags {
    public static final FlagValue sessionStitchingTokenEnabled;

    static {
        sessionStitchingTokenEnabled = FlagFactory.defaults.createFlag("measurement.session_stitching_token_enabled", false);
    }
}
