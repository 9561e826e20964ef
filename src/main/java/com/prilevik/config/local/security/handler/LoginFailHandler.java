/*
 * Handles a failed login: the exception is stored on the request, then POST requests get a JSON
 * failure and a cleared Authorization cookie through JwtAuthenticationTokenFilter.authFail, while
 * every other method is forwarded server-side to the configured login URI.
 */
package com.prilevik.config.local.security.handler;

import com.prilevik.config.local.profile.SecurityProfile;
import com.prilevik.config.local.security.jwt.JwtAuthenticationTokenFilter;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.authentication.AuthenticationFailureHandler;
import org.springframework.stereotype.Component;

/**
 * @Description: 登录认证失败处理器
 */
@Component
public class LoginFailHandler implements AuthenticationFailureHandler  {

    @Autowired
    SecurityProfile securityProfile;

    @Override
    public void onAuthenticationFailure(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, AuthenticationException e) throws IOException, ServletException {
        // Stored before either branch, so whatever handles the forwarded login URI can read the
        // failure from the request under this key.
        httpServletRequest.setAttribute("SPRING_SECURITY_LAST_EXCEPTION", e);
        if(!JwtAuthenticationTokenFilter.canRedirectRequest(httpServletRequest)) JwtAuthenticationTokenFilter.authFail(httpServletResponse, true);
        else httpServletRequest.getRequestDispatcher(securityProfile.getLoginUri()).forward(httpServletRequest, httpServletResponse);
    }
}
