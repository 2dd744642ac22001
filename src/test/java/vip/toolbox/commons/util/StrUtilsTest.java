package vip.toolbox.commons.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class StrUtilsTest {

    @Test
    void emojiCountsAsOne() {
        assertEquals(2, StrUtils.getStrLengthSupportEmoji("a😀"));
        assertEquals(1, StrUtils.getStrLengthSupportEmoji("☀"));
        assertEquals(2, StrUtils.getStrLengthSupportEmoji("☀😀"));
        assertEquals(3, StrUtils.getStrLengthSupportEmoji("abc"));
        assertEquals(0, StrUtils.getStrLengthSupportEmoji(""));
        assertEquals(0, StrUtils.getStrLengthSupportEmoji(null));
    }
}
