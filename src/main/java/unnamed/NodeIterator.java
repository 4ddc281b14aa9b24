/*
 * Walks linked nodes from a start node to an end node, including both, following right links when
 * direction is 0 and left links otherwise. unlink keeps the walk valid when a node is removed: a
 * removed end node moves one step back against the walking direction, and a removed cursor node
 * moves forward.
 */
package unnamed;

import java.util.Iterator;

public final class NodeIterator extends NodeListBase implements Iterator {
    public final int direction;
    public Node end;
    public Node cursor;

    public NodeIterator(Node start, Node end, int direction) {
        this.direction = direction;
        this.end = end;
        this.cursor = start;
    }

    @Override
    public final Object next() {
        Node node = this.cursor;
        // After the end node is returned, the walk stops. With a null end, it stops after the
        // first node.
        this.cursor = node != this.end && this.end != null ? this.nextOf(node) : null;
        return node;
    }

    @Override
    public final void unlink(Node node) {
        // Removing a node that is both the cursor and the end ends the walk at once.
        if (this.end == node && node == this.cursor) {
            this.cursor = null;
            this.end = null;
        }
        if (this.end == node) {
            this.end = this.direction == 0 ? node.left : node.right;
        }
        if (this.cursor == node) {
            this.cursor = this.cursor != this.end && this.end != null ? this.nextOf(node) : null;
        }
    }

    public final Node nextOf(Node node) {
        return this.direction == 0 ? node.right : node.left;
    }

    @Override
    public final boolean hasNext() {
        return this.cursor != null;
    }
}
