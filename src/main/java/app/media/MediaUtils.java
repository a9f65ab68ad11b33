/*
 * Small media helpers that attach a custom MediaDataSource to a metadata retriever, widen tag
 * arrays to long[] and check a byte prefix.
 */
package app.media;

import android.media.MediaDataSource;
import android.media.MediaMetadataRetriever;

class MediaUtils {

    static class DataSourceHelper {
        static void attachDataSource(MediaMetadataRetriever retriever,
                MediaDataSource dataSource) {
            retriever.setDataSource(dataSource);
        }
    }

    /**
     * An int[] is widened element by element into a new array. A long[] is returned as the same
     * instance. Any other type, including null, gives null.
     */
    static long[] toLongArray(Object object) {
        if (object instanceof int[]) {
            int[] intArray = (int[]) object;
            long[] longArray = new long[intArray.length];

            for (int i = 0; i < intArray.length; i++) {
                longArray[i] = intArray[i];
            }
            return longArray;
        }

        if (object instanceof long[]) {
            return (long[]) object;
        }

        return null;
    }

    /**
     * Null on either side, or data shorter than pattern, gives false, while an empty pattern
     * matches any non-null data. Example: data {1,2,3} with pattern {1,2} gives true.
     */
    static boolean startsWith(byte[] data, byte[] pattern) {
        if (data == null || pattern == null) {
            return false;
        }

        if (data.length < pattern.length) {
            return false;
        }

        for (int i = 0; i < pattern.length; i++) {
            if (data[i] != pattern[i]) {
                return false;
            }
        }

        return true;
    }
}
