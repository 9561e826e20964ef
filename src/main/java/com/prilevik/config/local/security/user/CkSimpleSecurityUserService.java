/*
 * Looks up a user for login by querying the user table through the application's JdbcTemplate. The
 * first matching row becomes a SecurityUserInfo carrying the row itself together with its id,
 * username, password hash and authorities.
 */
package com.prilevik.config.local.security.user;

import com.prilevik.config.local.common.constant.CKConstants;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.stereotype.Service;

/**
 * @Description: 默认的用户service, 从数据库 ONE 的用户表读取用户, 权限以逗号分隔
 */
@Service
public class CkSimpleSecurityUserService implements CkSecurityUserService {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Override
    public SecurityUserInfo getSecurityUserInfo(String username) {
        // The username is bound as a parameter; only the table name is concatenated, and it comes
        // from a constant.
        List<Map<String, Object>> rows = jdbcTemplate.queryForList(
                "SELECT * FROM " + CKConstants.USER_COLLECTION + " WHERE username = ?", username);
        // A null result becomes UsernameNotFoundException in WebSecurityConfig's
        // UserDetailsService.
        if (rows.isEmpty()) return null;
        Map<String, Object> row = rows.get(0);
        // Each column is cast to String, so a non-text id fails the cast. An authority value such
        // as ADD,EDIT yields two granted authorities, and a null or empty value yields none.
        return new SecurityUserInfo((String) row.get("id"), row, (String) row.get("username"), (String) row.get("password"),
                AuthorityUtils.commaSeparatedStringToAuthorityList((String) row.get("authority")));
    }
}
