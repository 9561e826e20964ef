/*
 * Finishes a logout by reading the user name from the request's token, dropping that user from the
 * CkSessionManager cache and clearing the Authorization cookie, then redirecting to the login URI
 * under the context path. The cookie is cleared and the redirect sent whether or not the token
 * could be read.
 */
package com.prilevik.config.local.security.handler;

import com.prilevik.config.local.profile.ContextProfile;
import com.prilevik.config.local.profile.SecurityProfile;
import com.prilevik.config.local.security.jwt.JwtTokenUtils;
import com.prilevik.config.local.security.jwt.session.CkSessionManager;
import com.prilevik.util.CookieUtils;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.stereotype.Component;

/**
 * @Description: 登出处理器
 */
@Component
public class LogoutSuccessHandler implements org.springframework.security.web.authentication.logout.LogoutSuccessHandler {

    private Logger logger = LoggerFactory.getLogger(LogoutSuccessHandler.class);

    @Autowired
    ContextProfile cp;

    @Autowired
    private CkSessionManager userRepository;

    @Autowired
    private JwtTokenUtils jwtTokenUtils;

    @Autowired
    SecurityProfile securityProfile;

    @Override
    public void onLogoutSuccess(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, Authentication authentication) throws IOException, ServletException {
        String token = jwtTokenUtils.getToken(httpServletRequest);
        // Any exception from parsing the token or removing the entry lands in the catch, which
        // still clears the cookie, so a missing or broken token does not stop logout.
        try {
            String userName = jwtTokenUtils.getUsernameFromToken(token);
            logger.info("logout user {}", userName);
            userRepository.remove(userName);
            // 清空cookie
            CookieUtils.addCookie(httpServletResponse, "Authorization", "", 0);
        } catch (Exception e) {
            logger.debug("删除失败, 正在删除cookie...");
            // 即使重复删除一次cookie
            CookieUtils.addCookie(httpServletResponse, "Authorization", "", 0);
        }
        // The context path is added by hand because HttpServletResponse.sendRedirect does not
        // prefix it to a path starting with a slash.
        httpServletResponse.sendRedirect(cp.getContextPath() + securityProfile.getLoginUri());
    }
}
