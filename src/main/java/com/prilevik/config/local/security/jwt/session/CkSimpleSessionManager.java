/*
 * In-memory CkSessionManager backed by a static ConcurrentHashMap from user name to
 * SecurityUserInfo, so every instance shares one cache. Its constructor registers the instance
 * with SecurityUserInfo, so the static helpers there work once Spring creates the bean.
 */
package com.prilevik.config.local.security.jwt.session;

import com.prilevik.config.local.security.user.SecurityUserInfo;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;

@Component
public class CkSimpleSessionManager implements CkSessionManager {

    public CkSimpleSessionManager() {
        this.injectSecurityUserInfo();
    }

    private static final Map<String, SecurityUserInfo> userMap = new ConcurrentHashMap<>();

    @Override
    public SecurityUserInfo findByUserName(final String username) {
        return userMap.get(username);
    }

    @Override
    public SecurityUserInfo addNew(SecurityUserInfo user) {
        userMap.put(user.getUsername(), user);
        return user;
    }

    @Override
    public void cleanUserMenuInfo(String userId) {
        // Scans every entry because the map is keyed by user name, not user id; each entry whose
        // id matches has its menu info set to null.
        Set<String> userKey = userMap.keySet();
        userKey.forEach(key -> {
            if(userMap.get(key).getUserId().equals(userId)) {
                userMap.get(key).setMenuInfo(null);
            }
        });
    }

    @Override
    public void cleanAllUserMenuInfo() {
        Set<String> userKey = userMap.keySet();
        userKey.forEach(key -> {
            userMap.get(key).setMenuInfo(null);
        });
    }

    @Override
    public void remove(String username) {
        userMap.remove(username);
    }

}
