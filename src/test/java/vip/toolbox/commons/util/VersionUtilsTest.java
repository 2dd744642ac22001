package vip.toolbox.commons.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class VersionUtilsTest {

    @Test
    void comparesDottedVersions() {
        assertEquals(1, VersionUtils.versionCompare("1.10", "1.9"));
        assertEquals(-1, VersionUtils.versionCompare("1.2.9", "1.3"));
        assertEquals(0, VersionUtils.versionCompare("1.2.3", "1.2.3"));
        assertEquals(-1, VersionUtils.versionCompare("1.a", "1.c"));
    }

    @Test
    void prefixRanksLower() {
        assertEquals(-1, VersionUtils.versionCompare("1.2", "1.2.1"));
        assertEquals(1, VersionUtils.versionCompare("1.2.1", "1.2"));
    }

    @Test
    void nullIsRejected() {
        assertThrows(IllegalArgumentException.class, () -> VersionUtils.versionCompare(null, "1.0"));
    }
}
