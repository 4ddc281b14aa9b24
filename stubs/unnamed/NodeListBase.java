package unnamed;

/**
 * Stands in for androidx.arch.core's SafeIterableMap.SupportRemove (made a class by the shrinker):
 * told of a node before it is unlinked.
 */
public abstract class NodeListBase {
    public abstract void unlink(Node node);
}
