/*
 * On initialize, adds the tag "androidx:appcompat" to the host's tag registry. The session's begin
 * and end calls bracket that add.
 */
package unnamed;

public final class AppCompatCallback implements LifecycleCallback {
    public final AppCompatHost host;

    public AppCompatCallback(AppCompatHost appCompatHost) {
        this.host = appCompatHost;
    }

    @Override
    public final void onInitialize(LifecycleEvent lifecycleEvent) {
        AppCompatHost host = this.host;
        AppCompatSession session = host.getSession();
        session.begin();
        ((TagRegistry) host.components.tags).add("androidx:appcompat");
        session.end();
    }
}
