/*
 * Blocks unauthenticated requests before they reach a handler. It reads the Authentication from
 * SecurityContextHolder, logs its details at debug level, and redirects to the login page when the
 * principal is the anonymous marker.
 */
package com.prilevik.config.local.security;

import com.prilevik.config.local.common.constant.CKConstants;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;

public class SecurityInterceptor implements HandlerInterceptor {

    Logger log = LoggerFactory.getLogger(this.getClass());

    /**
     * Defaults used when the setters are not called; the redirect target is contextPath +
     * loginPath, which gives "/sample/login" with these values.
     */
    private String loginPath = "/login";
    private String contextPath = "/sample";

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        SecurityContext context = SecurityContextHolder.getContext();
        // Expects an Authentication in the context; anonymous access is recognised by its
        // principal string rather than by isAuthenticated.
        Object principal = context.getAuthentication().getPrincipal();
        log.debug("请求地址:" + request.getRequestURL());
        log.debug("是否认证: " + context.getAuthentication().isAuthenticated());
        log.debug("用户名:" + context.getAuthentication().getName());
        log.debug("权限:" + context.getAuthentication().getAuthorities());
        if (CKConstants.Security.NO_LOGIN_FLAG.equals(principal)) {
            // Returning false after the redirect stops the chain, so the handler never runs.
            response.sendRedirect(contextPath + loginPath);
            return false;
        }
        return true;
    }

    @Override
    public void postHandle(HttpServletRequest request, HttpServletResponse response, Object handler, ModelAndView modelAndView) throws Exception {

    }

    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) throws Exception {

    }


    public SecurityInterceptor setLoginPath(String loginPath) {
        this.loginPath = loginPath;
        return this;
    }


    /**
     * Used as-is with no "/" to "" mapping, so a root context should be given as ""; "/" would
     * yield "//login".
     */
    public SecurityInterceptor setContextPath(String contextPath) {
        this.contextPath = contextPath;
        return this;
    }
}
