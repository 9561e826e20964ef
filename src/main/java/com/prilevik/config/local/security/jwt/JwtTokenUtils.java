/*
 * Creates, reads and checks HMAC-signed JWTs whose subject is the username. Tokens expire
 * JwtProfile.expiration hours after issue and are looked up first in a request header, then in a
 * cookie of the same name. A token counts as valid only when its signature checks, it has not
 * expired, and its subject equals the given user's name.
 */
package com.prilevik.config.local.security.jwt;

import com.prilevik.config.local.common.constant.CKConstants;
import com.prilevik.config.local.profile.JwtProfile;
import com.prilevik.config.local.security.user.SecurityUserInfo;

import io.jsonwebtoken.JwtException;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.security.Keys;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.util.Date;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;
import org.springframework.web.util.WebUtils;

/**
 * @Description: jwt的生成, 读取与校验
 */
@Component
public class JwtTokenUtils {

    @Autowired
    JwtProfile jwtProfile;

    public String generateToken(SecurityUserInfo user) {
        Date now = new Date();
        return Jwts.builder()
                .setSubject(user.getUsername())
                .setIssuedAt(now)
                .setExpiration(new Date(now.getTime() + jwtProfile.getExpiration() * 60 * 60 * 1000L))
                .signWith(getKey())
                .compact();
    }

    /**
     * 先从请求头, 再从cookie中取token
     */
    public String getToken(HttpServletRequest request) {
        String token = request.getHeader(CKConstants.Security.GET_TOKEN_KEY);
        // A blank header falls through to the cookie, so a browser that carries only the cookie
        // still presents its token.
        if (StringUtils.hasText(token)) return token;
        Cookie cookie = WebUtils.getCookie(request, CKConstants.Security.GET_TOKEN_KEY);
        // Null means there is no token in either place.
        return cookie == null ? null : cookie.getValue();
    }

    /**
     * 无法解析或已过期的token返回null
     */
    public String getUsernameFromToken(String token) {
        try {
            return Jwts.parserBuilder().setSigningKey(getKey()).build()
                    .parseClaimsJws(token).getBody().getSubject();
        } catch (JwtException | IllegalArgumentException e) {
            // A bad signature, malformed text, an expired token and a null or empty token all end
            // up here, so callers need only a null check.
            return null;
        }
    }

    public boolean validateToken(String token, SecurityUserInfo user) {
        // Returns false for a null user and for any token whose subject fails to parse, since
        // equals(null) is false.
        return user != null && user.getUsername().equals(getUsernameFromToken(token));
    }

    private Key getKey() {
        // hmacShaKeyFor picks HS256, HS384 or HS512 from the key's byte length.
        return Keys.hmacShaKeyFor(jwtProfile.getSecret().getBytes(StandardCharsets.UTF_8));
    }
}
