/*
 * Checks MediaUtils.toLongArray, which widens an int array, returns a long array as the same
 * object and gives null for any other input or null. It also checks MediaUtils.startsWith, which
 * matches a byte prefix, treats an empty prefix as a match and is false for a null array or a
 * prefix longer than the data.
 */
package app.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MediaUtilsTest {

    @Test
    public void widensIntArraysAndKeepsLongArrays() {
        assertArrayEquals(new long[]{1, -2, Integer.MAX_VALUE}, MediaUtils.toLongArray(new int[]{1, -2, Integer.MAX_VALUE}));
        long[] longs = {3L};
        assertSame(longs, MediaUtils.toLongArray(longs));
        assertNull(MediaUtils.toLongArray("1"));
        assertNull(MediaUtils.toLongArray(null));
    }

    @Test
    public void matchesAPrefix() {
        byte[] data = {1, 2, 3};
        assertTrue(MediaUtils.startsWith(data, new byte[]{1, 2}));
        assertTrue(MediaUtils.startsWith(data, new byte[0]));
        assertFalse(MediaUtils.startsWith(data, new byte[]{2}));
        assertFalse(MediaUtils.startsWith(new byte[]{1}, new byte[]{1, 2}));
        assertFalse(MediaUtils.startsWith(null, new byte[0]));
    }
}
