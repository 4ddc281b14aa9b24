package aa;

import a5.Localizer;

import kotlin.jvm.functions.Function0;

/**
 * Lazy initializer of the labels a component shows; kind 6 is the quick-settings tile's.
 */
public final class LocalizerInitializer implements Function0<Object> {
    public final int    kind;
    public final Object owner;

    public LocalizerInitializer(int kind, Object owner) {
        this.kind  = kind;
        this.owner = owner;
    }

    @Override public final Object invoke() {
        // Every kind gets a label with a null key and fallback, so its value is null.
        return new Localizer(null, null);
    }
}
