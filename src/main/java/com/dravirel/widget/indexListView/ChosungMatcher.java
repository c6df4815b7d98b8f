/*
 * Checks whether a prefix occurs in a target string, where a prefix consonant can stand for any
 * Hangul syllable that starts with it. matchesInitials does the scan and uses the private helpers
 * to classify each char and reduce a syllable to its initial.
 */
package com.dravirel.widget.indexListView;

public class ChosungMatcher {
    private static final char HANGUL_SYLLABLE_START = 0xAC00;
    private static final char HANGUL_SYLLABLE_END = 0xD7A3;
    private static final char LIMIT_UNUSED = 0x024C;
    private static final char[] CONSONANTS = {
		0x3131, 0x3132, 0x3134, 0x3137, 0x3138, 0x3139, 0x3141, 0x3142, 
		0x3143, 0x3145, 0x3146, 0x3147, 0x3148, 0x3149, 0x314A, 0x314B, 
		0x314C, 0x314D, 0x314E
    };

    /**
     * Null input or a longer prefix gives false, and an empty prefix gives true. Target chars are
     * skipped until the first prefix char matches. From then on, each prefix char must match the
     * very next target char, or the result is false. For example, target "abc" with prefix "bc"
     * skips 'a', then matches both chars.
     */
    public static boolean matchesInitials(String target, String prefix) {
    	if (target == null || prefix == null) {
    		return false;
    	}
        if (prefix.length() > target.length()) {
            return false;
        }
        if (prefix.length() == 0) {
            return true;
        }
        int pos = 0;
        int prefixPos = 0;
        do {
            if (isHangulSyllable(target.charAt(pos)) && isConsonant(prefix.charAt(prefixPos))) {
                if (prefix.charAt(prefixPos) == getInitialConsonant(target.charAt(pos))) {
                    prefixPos++;
                    pos++;
                } else {
                	if (prefixPos > 0) {
                    	break;
                    } else {
                        pos++;
                    }
                } 
            } else {
                if (prefix.charAt(prefixPos) == target.charAt(pos)) {
                    prefixPos++;
                    pos++;
                } else {
                	if (prefixPos > 0) {
                    	break;
                    } else {
                        pos++;
                    }
                }
            }
        } while (pos < target.length() && prefixPos < prefix.length());
        return prefixPos == prefix.length();
    }

    private static boolean isHangulSyllable(char c) {
        return c >= HANGUL_SYLLABLE_START && c <= HANGUL_SYLLABLE_END;
    }

    private static boolean isConsonant(char c) {
		boolean match = false;
		for (char ch : CONSONANTS) {
			if(c == ch) {
				match = true;
				break;
			}
		}
        return match;
    }

    /**
     * A syllable at offset 588 gives index 1, and offsets 0 to 587 give index 0.
     */
    private static char getInitialConsonant(char c) {
    	
        // (current_char - start_of_Hangul) / (number_of_vowels * number_of_final_consonants)
        return CONSONANTS[(c - HANGUL_SYLLABLE_START) / 588];
    }

}
