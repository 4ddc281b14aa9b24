/*
 * Checks that NodeIterator walks a chain of Nodes from a start node to an end node, forward when
 * its third argument is 0 and backward when it is 1. It also checks that the walk still ends
 * correctly when nodes, including its cursor and end, are unlinked partway through.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class NodeIteratorTest {
    private final Node[] n = new Node[5];

    /**
     * Links n[0]..n[4] in a row through left and right; the outer links of the two ends stay null.
     */
    public NodeIteratorTest() {
        for (int i = 0; i < n.length; i++) {
            n[i] = new Node();
            if (i > 0) {
                n[i].left = n[i - 1];
                n[i - 1].right = n[i];
            }
        }
    }

    private String walk(NodeIterator it, Node unlinkAt, Node... unlink) {
        List<Integer> seen = new ArrayList<>();
        while (it.hasNext()) {
            Node node = (Node) it.next();
            seen.add(java.util.Arrays.asList(n).indexOf(node));
            if (node == unlinkAt) {
                for (Node u : unlink) {
                    // The iterator hears of each removal before the splice, while the node's own
                    // links still point at its neighbours.
                    it.unlink(u);
                    u.left.right = u.right;
                    u.right.left = u.left;
                }
            }
        }
        return seen.toString();
    }

    @Test
    public void walksBothWaysAndSurvivesUnlink() {
        assertEquals("[0, 1, 2, 3, 4]", walk(new NodeIterator(n[0], n[4], 0), null));
        assertEquals("[3, 2, 1]", walk(new NodeIterator(n[3], n[1], 1), null));
        // Forward 0..3: at 0 the cursor (1) and the end (3) are unlinked.
        assertEquals("[0, 2]", walk(new NodeIterator(n[0], n[3], 0), n[0], n[1], n[3]));
        // Backward 4..2 over what is left (0, 2, 4): at 4 the cursor, which is also the end, goes.
        assertEquals("[4]", walk(new NodeIterator(n[4], n[2], 1), n[4], n[2]));
    }
}
