package com.zenvodor.commons.util;

public class TextUtil {

    /**
     * Runs of white space become one space, and the ends are trimmed.
     */
    public static String removeWhiteSpaces(String text) {
        return text == null ? null : text.replaceAll("\\s+", " ").trim();
    }

    public static String removeWhiteSpaceInUrl(String url) {
        // Drops all white space, also inside: "a b.com" becomes "ab.com".
        return url == null ? null : url.replaceAll("\\s+", "");
    }
}
