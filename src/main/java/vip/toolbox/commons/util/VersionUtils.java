/*
 * Compares dot-separated version strings and returns -1, 0 or 1, ordering numeric parts by value
 * and other parts lexicographically, with a longer version ranking above its own prefix.
 */
package vip.toolbox.commons.util;

import java.math.BigInteger;
import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;

public class VersionUtils {

    public static int versionCompare(final String v1, final String v2) {
        // A null version makes Validate throw IllegalArgumentException before any splitting.
        Validate.noNullElements(new String[]{v1, v2}, "Version1 or Version2 values cannot be null");

        if (v1.equals(v2)) {
            return 0;
        }

        final String[] v1Arr = v1.split("\\.");
        final String[] v2Arr = v2.split("\\.");

        final int v1Len = v1Arr.length;
        final int v2Len = v2Arr.length;
        final int minLen = Math.min(v1Len, v2Len);

        if (v1Len != v2Len) {
            final String[] v1Prev = Arrays.copyOfRange(v1Arr, 0, minLen);
            final String[] v2Prev = Arrays.copyOfRange(v2Arr, 0, minLen);

            // When the shorter version's parts match the longer one's leading parts exactly as
            // strings, the longer wins, so "1.2.0" vs "1.2" returns 1.
            if (Arrays.toString(v1Prev).equals(Arrays.toString(v2Prev))) {
                return v1Len > v2Len ? 1 : -1;
            }
        }

        for (int i = 0; i < minLen; i++) {
            // numeric parts are compared by value so that "10" ranks above "9"
            final int value = StringUtils.isNumeric(v1Arr[i]) && StringUtils.isNumeric(v2Arr[i])
                    ? new BigInteger(v1Arr[i]).compareTo(new BigInteger(v2Arr[i]))
                    : v1Arr[i].compareTo(v2Arr[i]);
            if (value != 0) {
                return value > 0 ? 1 : -1;
            }
        }

        // Reached when every shared part is numerically equal but written differently, so "1.01"
        // vs "1.1" returns 0 while "1.01.5" vs "1.1" returns 1 by length.
        return Integer.compare(v1Len, v2Len);
    }
}
