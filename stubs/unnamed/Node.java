package unnamed;

/**
 * Stands in for androidx.arch.core's SafeIterableMap.Entry: left is its previous node, right its
 * next.
 */
public class Node {
    public Node left;
    public Node right;
}
