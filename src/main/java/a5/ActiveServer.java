package a5;

/**
 * The server the VPN is connected through, as the quick-settings tile shows it.
 */
public final class ActiveServer {
    /**
     * Set once in the constructor and never changed.
     */
    public final String label;

    public ActiveServer(String label) {
        this.label = label;
    }
}
