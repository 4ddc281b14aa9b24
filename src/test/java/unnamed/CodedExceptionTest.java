/*
 * Checks that a CodedException made with code 9, through any of its three constructors, keeps no
 * stack trace, while other codes keep one.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CodedExceptionTest {
    @Test
    public void code9KeepsNoStackTrace() {
        assertEquals(0, new CodedException(9).getStackTrace().length);
        assertEquals(0, new CodedException("m", 9).getStackTrace().length);
        assertEquals(0, new CodedException(9, "m", null).getStackTrace().length);
        assertTrue(new CodedException(8).getStackTrace().length > 0);
        assertTrue(new CodedException("m", 0).getStackTrace().length > 0);
    }
}
