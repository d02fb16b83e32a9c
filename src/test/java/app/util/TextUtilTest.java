/*
 * Checks that wrap breaks lines at spaces to fit the width, and leaves a word longer than the
 * width whole on its own line.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TextUtilTest {
    @Test
    public void wrapsAtTheWidthGiven() {
        assertEquals("one two\nthree\nfour five", TextUtil.wrap("one two three four five", 9));
        assertEquals("averylongword\nx", TextUtil.wrap("averylongword x", 5));
    }
}
