package com.base.utils;

/**
 * String helpers for event texts.
 */
public class StringUtils {

    /** Replaces every match of regex, e.g. "%@" placeholders with a device or user name. */
    public static String StringReplaceAll(String value, String regex, String replacement) {
        return value.replaceAll(regex, java.util.regex.Matcher.quoteReplacement(replacement));
    }
}
