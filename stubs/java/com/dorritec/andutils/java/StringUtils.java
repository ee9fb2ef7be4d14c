/*
 * Stand-in for the unpublished com.dorritec.andutils library (StringUtils).
 */
package com.dorritec.andutils.java;

public class StringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
