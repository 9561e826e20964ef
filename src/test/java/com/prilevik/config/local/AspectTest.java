/*
 * Runs inside the full application context with an extra Probe bean whose methods carry DBInfo and
 * SysLog, so the program's aspects wrap them as they would any bean. The tests check that DBInfo
 * switches the database for one call only, that SysLog output reaches the default log service, and
 * how the static SecurityUserInfo helpers read and update the signed-in user and the session
 * store. signIn writes a user into both CkSessionManager and the security context, and the
 * after-each hook clears both.
 */
package com.prilevik.config.local;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prilevik.config.local.datasources.DBIndex;
import com.prilevik.config.local.datasources.annotation.DBInfo;
import com.prilevik.config.local.log.annotation.SysLog;
import com.prilevik.config.local.security.jwt.session.CkSessionManager;
import com.prilevik.config.local.security.user.CkSecurityUserService;
import com.prilevik.config.local.security.user.SecurityUserInfo;

import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.TestConfiguration;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.context.annotation.Bean;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Tests of @DBInfo, @SysLog and the SecurityUserInfo helpers, on beans of the program's context.
 */
@SpringBootTest
@ExtendWith(OutputCaptureExtension.class)
class AspectTest {

    /**
     * TestConfiguration adds Probe to the application's own context without replacing it, so the
     * same aspects proxy the bean.
     */
    @TestConfiguration
    static class Config {
        @Bean
        Probe probe() {
            return new Probe();
        }
    }

    static class Probe {
        @Autowired
        JdbcTemplate jdbcTemplate;

        /**
         * The aspect wraps this outer call, so the inner database() call, which bypasses the
         * proxy, still runs with index TWO.
         */
        @DBInfo(index = DBIndex.TWO)
        public String databaseOnTwo() {
            return database();
        }

        public String database() {
            // SELECT DATABASE() returns the current schema name, which the tests compare with TWO
            // and ONE, so the two configured databases carry those names.
            return jdbcTemplate.queryForObject("SELECT DATABASE()", String.class);
        }

        @SysLog("greet someone")
        public String greet(String name) {
            return "hi " + name;
        }
    }

    @Autowired
    Probe probe;
    @Autowired
    CkSessionManager sessionManager;
    @Autowired
    CkSecurityUserService userService;

    @AfterEach
    void logout() {
        SecurityContextHolder.clearContext();
        // Both stores are cleared because signIn writes to both; a leftover admin entry would
        // change findByUserName results in later tests.
        sessionManager.remove("admin");
    }

    void signIn(SecurityUserInfo user) {
        sessionManager.addNew(user);
        // The principal is the user object itself, with null credentials and the user's own
        // authorities.
        SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken(user, null, user.getAuthorities()));
    }

    @Test
    void dbInfoChoosesDatabaseForOneCall() {
        // The annotated call must see TWO and the plain call right after it ONE, showing the index
        // is not left on the thread once the annotated call ends.
        assertEquals("TWO", probe.databaseOnTwo());
        assertEquals("ONE", probe.database());
    }

    @Test
    void sysLogWritesLogInfoThroughSimpleLogService(CapturedOutput output) {
        signIn(userService.getSecurityUserInfo("admin"));
        // The return value shows the aspect passes the result through unchanged. The captured
        // output must name the simple log service and show each LogInfo field, with params
        // rendered as [bob].
        assertEquals("hi bob", probe.greet("bob"));
        assertThat(output).contains("CkSimpleLogService").contains("operation='greet someone'")
                .contains("greet()").contains("params='[bob]'").contains("username='admin'");
    }

    @Test
    void helpersActOnSessionUsers() {
        SecurityUserInfo admin = userService.getSecurityUserInfo("admin");
        admin.setMenuInfo("menu");
        signIn(admin);
        assertTrue(SecurityUserInfo.ifHasAuthInfo("ANY"));
        assertEquals("admin", ((Map<?, ?>) SecurityUserInfo.getUserInfo().getDBUserInfo()).get("username"));
        // Cleaning by the id sample001, which the login test shows is admin's id, clears the menu
        // on the stored session copy.
        SecurityUserInfo.cleanUserMenuInfo("sample001");
        assertNull(sessionManager.findByUserName("admin").getMenuInfo());

        SecurityUserInfo refreshed = userService.getSecurityUserInfo("admin");
        refreshed.setMenuInfo("new menu");
        // refreshUserInfo replaces both the signed-in user and the session entry with the new
        // object of the same username, as the two assertSame checks show.
        SecurityUserInfo.refreshUserInfo(refreshed);
        assertSame(refreshed, SecurityUserInfo.getUserInfo());
        assertSame(refreshed, sessionManager.findByUserName("admin"));
        // cleanAllUserMenuInfo reaches refreshed because it is now the stored session object.
        SecurityUserInfo.cleanAllUserMenuInfo();
        assertNull(refreshed.getMenuInfo());
    }

    @Test
    void helpersKeepOtherUsersAndAuthorities() {
        // A hand-built user named admin, with id u2 and only the EDIT authority.
        SecurityUserInfo editor = new SecurityUserInfo("u2", "admin", "", AuthorityUtils.createAuthorityList("EDIT"));
        signIn(editor);
        assertTrue(SecurityUserInfo.ifHasAuthInfo("EDIT"));
        assertFalse(SecurityUserInfo.ifHasAuthInfo("ADD"));
        // Refreshing with the database's admin, which has a different id, leaves editor as both
        // the signed-in user and the session entry.
        SecurityUserInfo.refreshUserInfo(userService.getSecurityUserInfo("admin"));
        assertSame(editor, SecurityUserInfo.getUserInfo());
        assertSame(editor, sessionManager.findByUserName("admin"));
    }
}
