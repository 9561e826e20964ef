/*
 * Completes a successful login: a JWT is generated for the principal, and the principal is cached
 * in the CkSessionManager by user name, where JwtAuthenticationTokenFilter looks it up later. The
 * token is set as the Authorization cookie and also written in a JSON body. The cookie age is the
 * configured expiration times 3600, so 2 gives 7200. Non-POST requests are then redirected to the
 * index URI.
 */
package com.prilevik.config.local.security.handler;

import com.alibaba.fastjson.JSONObject;
import com.prilevik.config.local.profile.JwtProfile;
import com.prilevik.config.local.profile.SecurityProfile;
import com.prilevik.config.local.security.jwt.JwtAuthenticationTokenFilter;
import com.prilevik.config.local.security.jwt.JwtTokenUtils;
import com.prilevik.config.local.security.jwt.session.CkSessionManager;
import com.prilevik.config.local.security.user.SecurityUserInfo;
import com.prilevik.util.CookieUtils;
import com.prilevik.util.R;
import com.prilevik.util.ResponseWriter;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.security.web.DefaultRedirectStrategy;
import org.springframework.security.web.RedirectStrategy;
import org.springframework.security.web.authentication.SimpleUrlAuthenticationSuccessHandler;
import org.springframework.stereotype.Component;

/**
 * @Description: 登录成功处理器
 */
@Component
public class LoginSuccessHandler extends SimpleUrlAuthenticationSuccessHandler {

    private Logger logger = LoggerFactory.getLogger(LoginSuccessHandler.class);

    private RedirectStrategy redirectStrategy = new DefaultRedirectStrategy();
    @Autowired
    private JwtTokenUtils jwtTokenUtils;
    @Autowired
    private CkSessionManager userRepository;

    @Autowired
    SecurityProfile securityProfile;

    @Autowired
    JwtProfile jwtProfile;

    @Override
    public void onAuthenticationSuccess(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, Authentication authentication) throws IOException, ServletException {
        // Unchecked cast: the user details source must yield SecurityUserInfo, or this throws
        // ClassCastException.
        SecurityUserInfo userDetails = (SecurityUserInfo) authentication.getPrincipal();
        String token = jwtTokenUtils.generateToken(userDetails);
        // Keyed by user name, so a repeat login replaces the earlier cached entry.
        userRepository.addNew(userDetails);

        // 把token写入cookie
        CookieUtils.addCookie(httpServletResponse, "Authorization", token, jwtProfile.getExpiration()*60*60);
        // 同时也写入json响应
        ResponseWriter.write(JSONObject.toJSONString(R.ok(securityProfile.getIndexUri(), token)));

        // 跳转首页
        handle(httpServletRequest, httpServletResponse, authentication, token);

        // Inherited helper that drops the last authentication exception from the HTTP session, if
        // a session exists.
        clearAuthenticationAttributes(httpServletRequest);
    }

    /**
     * POST logins stop here with only the JSON body. DefaultRedirectStrategy prefixes the context
     * path to a relative index URI. When the response is already committed, the target is only
     * logged.
     */
    protected void handle(HttpServletRequest request, HttpServletResponse response, Authentication authentication, String token) throws IOException {

        if(!JwtAuthenticationTokenFilter.canRedirectRequest(request)) return;

        if (response.isCommitted()) {
            String targetUrl = determineTargetUrl(request, response);
            logger.debug("Response has already been committed. Unable to redirect to " + targetUrl);
            return;
        }
        redirectStrategy.sendRedirect(request, response, securityProfile.getIndexUri());
    }

}
