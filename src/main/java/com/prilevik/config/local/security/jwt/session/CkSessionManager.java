/*
 * Contract for the server-side cache of logged-in users keyed by user name; injectSecurityUserInfo
 * registers an implementation as the store behind SecurityUserInfo's static helpers.
 */
package com.prilevik.config.local.security.jwt.session;

import com.prilevik.config.local.security.user.SecurityUserInfo;

public interface CkSessionManager {

    SecurityUserInfo findByUserName(final String username);

    SecurityUserInfo addNew(SecurityUserInfo user);

    /**
     * 清空指定用户的菜单信息
     * @param userId
     */
    void cleanUserMenuInfo(String userId);

    /**
     * 清空所有用户的菜单信息
     */
    void cleanAllUserMenuInfo();

    void remove(String username);

    default void injectSecurityUserInfo() {
        SecurityUserInfo.setSession(this);
    }
}
