/*
 * Checks that Present compares by value, hashes as its value's hash plus a fixed constant, and
 * prints like Optional.of.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class PresentTest {
    @Test
    public void equalsHashCodeAndToString() {
        Present a = new Present("v");
        assertEquals(a, new Present(new String("v")));
        assertNotEquals(a, new Present("w"));
        assertNotEquals(a, "v");
        assertEquals("v".hashCode() + 0x598df91c, a.hashCode());
        assertEquals("Optional.of(v)", a.toString());
    }
}
