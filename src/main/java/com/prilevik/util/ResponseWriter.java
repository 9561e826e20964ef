/*
 * Writes a JSON string to the response bound to the current thread's request, which it finds
 * through RequestContextHolder instead of taking it as a parameter.
 */
package com.prilevik.util;

import java.io.IOException;
import java.io.UncheckedIOException;

import javax.servlet.http.HttpServletResponse;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * @Description: 向当前请求的响应写入json, 不提交响应, 之后仍可添加cookie
 */
public class ResponseWriter {

    public static void write(String json) {
        // currentRequestAttributes throws IllegalStateException outside a request-bound thread,
        // and the cast assumes a servlet request.
        HttpServletResponse response = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getResponse();
        response.setContentType("application/json;charset=UTF-8");
        try {
            response.getWriter().write(json);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
