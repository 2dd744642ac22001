/*
 * Counts the characters of a string, treating each surrogate pair (as used by many emoji) as one
 * character.
 */
package vip.toolbox.commons.util;

import org.apache.commons.lang3.StringUtils;

public class StrUtils {

    public static int getStrLengthSupportEmoji(final String content) {
        if (StringUtils.isEmpty(content)) {
            return 0;
        }
        int emojiTotal = 0;
        final int len = content.length();
        for (int i = 0; i < len; i++) {
            if (Character.isSurrogate(content.charAt(i))) {
                emojiTotal++;
            }
        }
        // A letter followed by one emoji has length 3 with 2 surrogates, giving 3 - 2 + 1 = 2,
        // while a lone surrogate counts as half and is dropped by integer division.
        return len - emojiTotal + emojiTotal / 2;
    }
}
