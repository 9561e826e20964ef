/*
 * Spring Security user that also carries an application user id, an arbitrary database record and
 * cached menu data. Static helpers read the current principal from SecurityContextHolder and reach
 * the user cache through a CkSessionManager registered with setSession. The menu and refresh
 * helpers throw IllegalArgumentException until an implementation has registered itself.
 */
package com.prilevik.config.local.security.user;

import com.prilevik.config.local.security.jwt.session.CkSessionManager;

import java.util.Collection;
import java.util.Collections;

import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.User;
import org.springframework.util.Assert;

public class SecurityUserInfo extends User {

    /**
     * Shared by all instances and assigned by CkSessionManager.injectSecurityUserInfo; the last
     * registration wins.
     */
    private static CkSessionManager session;
    private String userId;
    private Object dBUserInfo;

    private Object menuInfo;

    public SecurityUserInfo(String username, String password, Collection<? extends GrantedAuthority> authorities) {
        super(username, password, authorities);
    }

    public SecurityUserInfo(String userId, String username, String password, Collection<? extends GrantedAuthority> authorities) {
        super(username, password, authorities);
        this.userId = userId;
    }

    public SecurityUserInfo(String userId, Object dBUserInfo, String username, String password, Collection<? extends GrantedAuthority> authorities) {
        super(username, password, authorities);
        this.userId = userId;
        this.dBUserInfo = dBUserInfo;
    }

    /**
     * Class.cast throws ClassCastException on a mismatch, which becomes null here; a null record
     * also yields null, so callers cannot tell the two apart.
     */
    public <T> T getDBUserInfo(Class<T> clazz) {
        try {
            return clazz.cast(dBUserInfo);
        } catch (Exception e) {
            // 类型不匹配时返回null
        }
        return null;
    }

    public Object getDBUserInfo() {
        return dBUserInfo;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Three outcomes: null when the principal is Spring's "anonymousUser" string; a placeholder
     * whose id, name and password are "anonymousUser", with no authorities, when there is no
     * authentication or the principal is another type; otherwise the cached user.
     */
    public static SecurityUserInfo getUserInfo() {
        SecurityContext context = SecurityContextHolder.getContext();
        SecurityUserInfo sui = null;
        try {
            Object authInfo =  context.getAuthentication().getPrincipal();
            if(!"anonymousUser".equals(authInfo)) {
                sui = (SecurityUserInfo) authInfo;
            }
        } catch (Exception e) {
            return new SecurityUserInfo("anonymousUser","anonymousUser","anonymousUser", Collections.emptyList());
        }
        return sui;
    }

    public static boolean ifHasAuthInfo(String authInfo) {
        try {
            Collection<? extends GrantedAuthority> authorities = SecurityContextHolder.getContext().getAuthentication().getAuthorities();
            for (GrantedAuthority authority : authorities) {
                // ADMIN passes every check: with authorities [EDIT], "ADD" gives false, while
                // [ADMIN] gives true for any argument; no authentication gives false.
                if(authInfo.equals(authority.getAuthority()) || "ADMIN".equals(authority.getAuthority())) return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    public Object getMenuInfo() {
        return menuInfo;
    }

    public void setMenuInfo(Object menuInfo) {
        this.menuInfo = menuInfo;
    }

    public static void setSession(CkSessionManager session) {
        SecurityUserInfo.session = session;
    }

    public static void cleanUserMenuInfo(String userId) {
        Assert.notNull(session, "sessionManager is null, please check the class impl CkSessionManager");
        session.cleanUserMenuInfo(userId);
    }

    public static void cleanAllUserMenuInfo() {
        Assert.notNull(session, "sessionManager is null, please check the class impl CkSessionManager");
        session.cleanAllUserMenuInfo();
    }

    /**
     * 如需更新用户信息, 则需要重新加载用户信息
     * @param securityUserInfo
     */
    public static void refreshUserInfo(SecurityUserInfo securityUserInfo) {
        Assert.notNull(session, "sessionManager is null, please check the class impl CkSessionManager");
        // Only the current request's own user is refreshed. The placeholder's id is
        // "anonymousUser", so without a login only a user with that id matches.
        if (SecurityUserInfo.getUserInfo() == null || !securityUserInfo.getUserId().equals(SecurityUserInfo.getUserInfo().getUserId())) return;
        UsernamePasswordAuthenticationToken authentication = new UsernamePasswordAuthenticationToken(securityUserInfo, null, securityUserInfo.getAuthorities());
        SecurityContextHolder.getContext().setAuthentication(authentication);
        // Replaces the cached entry under its user name, so JwtAuthenticationTokenFilter uses the
        // new object on later requests.
        session.addNew(securityUserInfo);
    }

}
