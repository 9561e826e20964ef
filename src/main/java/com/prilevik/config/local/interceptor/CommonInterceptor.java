/*
 * Before each handled request, stores the current user's record and the context path as request
 * attributes so views can use them. preHandle always returns true, so it never blocks a request.
 */
package com.prilevik.config.local.interceptor;

import com.prilevik.config.local.common.constant.CKConstants;
import com.prilevik.config.local.security.user.SecurityUserInfo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;

/**
 * @Description: 一些公共部分的配置
 */
public class CommonInterceptor implements HandlerInterceptor {

    private String contextPath;

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        addContextInfo(request);
        return true;
    }

    /**
     * Any exception while fetching the user replaces the attribute with the anonymous marker
     * string, so views must cope with either a user object or that string.
     */
    void addContextInfo(HttpServletRequest request) {
        try {
            request.setAttribute(CKConstants.USER_INFO, SecurityUserInfo.getUserInfo().getDBUserInfo());
        } catch (Exception e) {
            request.setAttribute(CKConstants.USER_INFO, CKConstants.Security.NO_LOGIN_FLAG);
        }
        // A root path "/" becomes "" so views can prefix links without doubling the slash: "" +
        // "/login" gives "/login". If setContextPath was never called, the attribute is null.
        request.setAttribute(CKConstants.CONTEXT_PATH, "/".equals(contextPath) ? "" : contextPath);
    }

    @Override
    public void postHandle(HttpServletRequest request, HttpServletResponse response, Object handler, ModelAndView modelAndView) throws Exception {

    }

    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) throws Exception {

    }

    /**
     * Returns this so the call can be chained where the interceptor is created.
     */
    public CommonInterceptor setContextPath(String contextPath) {
        this.contextPath = contextPath;
        return this;
    }
}
