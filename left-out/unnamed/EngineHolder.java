/*
 * Holds one Engine, created when INSTANCE is built, and hands it out through get. warmUp only
 * calls get to force that creation early.
 */
package unnamed;

public final class EngineHolder implements ValueProvider {
    public static final EngineHolder INSTANCE = new EngineHolder();
    public final ValueHolder holder = new ValueHolder(new Engine());

    public EngineHolder() {
    }

    @Override
    public final Engine get() {
        return (Engine) this.holder.value;
    }

    public static void warmUp() {
        INSTANCE.get();
    }
}
