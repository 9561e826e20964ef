/*
 * Turns an Authorization token into a Spring Security authentication once per request. The token's
 * user name is looked up in the CkSessionManager cache filled at login, and a token that validates
 * against that user populates the security context. After a failed validation, only POST requests
 * are stopped with a JSON failure, and only when the URI is not the login request and matches no
 * allowed pattern. Everything else passes on unauthenticated.
 */
package com.prilevik.config.local.security.jwt;

import com.alibaba.fastjson.JSONObject;
import com.prilevik.config.local.profile.SecurityProfile;
import com.prilevik.config.local.security.jwt.session.CkSessionManager;
import com.prilevik.config.local.security.user.SecurityUserInfo;
import com.prilevik.util.CookieUtils;
import com.prilevik.util.R;
import com.prilevik.util.ResponseWriter;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.authentication.WebAuthenticationDetailsSource;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * @Description: jwt认证过滤器
 */
@Component
public class JwtAuthenticationTokenFilter extends OncePerRequestFilter {


    private static final Logger logger = LoggerFactory.getLogger(JwtAuthenticationTokenFilter.class);

    @Autowired
    SecurityProfile securityProfile;

    @Autowired
    private JwtTokenUtils jwtTokenUtils;

    @Autowired
    private CkSessionManager userRepository;

    @Override
    protected void doFilterInternal(
        HttpServletRequest request,
        HttpServletResponse response,
        FilterChain chain)
        throws ServletException, IOException {
        String token = jwtTokenUtils.getToken(request);
        if (!StringUtils.isEmpty(token)) {
            String username = jwtTokenUtils.getUsernameFromToken(token);
            logger.debug("checking authentication {}", username);
            // An authentication already in the context is kept, and the lookup is skipped.
            if (username != null
                && SecurityContextHolder.getContext().getAuthentication() == null) {
                // Null when the user was never cached or was removed at logout; that null goes
                // straight to validateToken.
                SecurityUserInfo user = userRepository.findByUserName(username);
                if (jwtTokenUtils.validateToken(token, user)) {
                    UsernamePasswordAuthenticationToken authentication =
                            new UsernamePasswordAuthenticationToken(user, null, user.getAuthorities());
                    authentication.setDetails(new WebAuthenticationDetailsSource().buildDetails(request));
                    logger.debug("authenticated user {}, setting security context", username);
                    SecurityContextHolder.getContext().setAuthentication(authentication);
                } else {
                    boolean canDo = false;
                    for (String url : securityProfile.getAllowUrlPattern()) {
                        logger.debug("checking authentication {}", url);
                        logger.debug("checking authentication {}", request.getRequestURI());
                        // Substring match, not an Ant pattern: an entry "/static" also accepts
                        // "/app/static/a.js".
                        if(request.getRequestURI().contains(url)) {
                            canDo = true;
                        }
                    }

                    // Example: a POST to /api/save whose token fails validation and matches no
                    // pattern gets the 905 response, and the chain stops; a GET there continues
                    // unauthenticated.
                    if(!canRedirectRequest(request) && !request.getRequestURI().contains(securityProfile.getLoginReqUri()) && !canDo) {
                        authFail(response, true);
                        return;
                    }
                }
            }
        }
        chain.doFilter(request, response);
    }

    /**
     * false writes a 901 error; true writes 905 and blanks the Authorization cookie with age 0.
     * Every caller here passes true.
     */
    public static void authFail(HttpServletResponse response, boolean cleanCookie) {
        if (!cleanCookie) ResponseWriter.write(JSONObject.toJSONString(R.error(901, "无权访问")));
        else {
            ResponseWriter.write(JSONObject.toJSONString(R.error(905, "认证失败")));
            CookieUtils.addCookie(response, "Authorization", "", 0);
        }
    }

    /**
     * Every method but POST, compared case-insensitively, counts as redirectable.
     */
    public static boolean canRedirectRequest(HttpServletRequest request) {
        return !"POST".equalsIgnoreCase(request.getMethod());
    }

}
