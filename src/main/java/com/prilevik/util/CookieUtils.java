/*
 * Adds a cookie scoped to path / to a response.
 */
package com.prilevik.util;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

public class CookieUtils {

    /**
     * maxAge 为 0 时删除cookie
     */
    public static void addCookie(HttpServletResponse response, String name, String value, int maxAge) {
        // Path / sends the cookie for every path on the host, including the context path. A
        // negative maxAge makes it a browser-session cookie.
        Cookie cookie = new Cookie(name, value);
        cookie.setPath("/");
        cookie.setMaxAge(maxAge);
        response.addCookie(cookie);
    }
}
