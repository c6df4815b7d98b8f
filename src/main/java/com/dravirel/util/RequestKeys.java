/*
 * String constants naming the title, URL, cookie, X5 and VH entries.
 */
package com.dravirel.util;

public class RequestKeys {
    public static final String TITLE_KEY = "title";
    public static final String URL_KEY = "url";
    public static final String COOKIE_KEY = "Cookie";
    public static final String X5_KEY = "X5";
    public static final String VH_KEY = "VH";
}
