/*
 * Drives the running application through MockMvc with the /sample context path, and through a real
 * server on a random port, to check login, page access, logout and the session store. Login posts
 * admin with 123456 and receives JSON with code 0 plus an Authorization cookie holding the token;
 * later requests present that token by cookie or by header. Failures answer code 905 and expire
 * the cookie, and pages without a valid token redirect to the login page. A threaded test checks
 * that the session store keeps every user added concurrently.
 */
package com.prilevik.config.local;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.cookie;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.request;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.jayway.jsonpath.JsonPath;
import com.prilevik.config.local.profile.JwtProfile;
import com.prilevik.config.local.security.jwt.session.CkSessionManager;
import com.prilevik.config.local.security.user.SecurityUserInfo;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.security.Keys;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.servlet.http.Cookie;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.http.HttpStatus;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * Start, log in, pages and log out, through the program's filter chain and interceptors.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
class SecurityTest {

    @Autowired
    MockMvc mvc;
    @Autowired
    TestRestTemplate restTemplate;
    @LocalServerPort
    int port;
    @Autowired
    CkSessionManager sessionManager;
    @Autowired
    JwtProfile jwtProfile;

    /**
     * MockMvc needs the prefix both inside the URI and declared here, so filters and interceptors
     * see /sample as the context path just as on the real server.
     */
    static MockHttpServletRequestBuilder at(MockHttpServletRequestBuilder builder) {
        return builder.contextPath("/sample");
    }

    String loginAdmin() throws Exception {
        // Returns only the cookie value; if login fails, getCookie gives null and the call fails
        // with a NullPointerException rather than at an assertion.
        return mvc.perform(at(post("/sample/login")).param("username", "admin").param("password", "123456"))
                .andReturn().getResponse().getCookie("Authorization").getValue();
    }

    @Test
    void startsUnderContextPath() {
        // Against the real server, pages answer only below /sample, and the same path without the
        // prefix gives 404.
        assertEquals(HttpStatus.OK, restTemplate.getForEntity("http://localhost:" + port + "/sample/goto/view/login", String.class).getStatusCode());
        assertEquals(HttpStatus.NOT_FOUND, restTemplate.getForEntity("http://localhost:" + port + "/goto/view/login", String.class).getStatusCode());
    }

    @Test
    void loginPageShowsForm() throws Exception {
        // The page must contain the form fields and the context path written in its JSON-escaped
        // form "\/sample".
        mvc.perform(at(get("/sample/goto/view/login")))
                .andExpect(status().isOk())
                .andExpect(view().name("login"))
                .andExpect(content().string(Matchers.allOf(Matchers.containsString("name=\"username\""),
                        Matchers.containsString("name=\"password\""), Matchers.containsString("\"\\/sample\""))));
    }

    @Test
    void loginAnswersTokenAndSetsCookie() throws Exception {
        // On success, msg names the page to open next, and the cookie lives exactly the JWT
        // lifetime in seconds; 12 hours, for example, gives 43,200.
        MvcResult result = mvc.perform(at(post("/sample/login")).param("username", "admin").param("password", "123456"))
                .andExpect(jsonPath("$.code").value(0))
                .andExpect(jsonPath("$.msg").value("/goto/view/index"))
                .andExpect(cookie().maxAge("Authorization", jwtProfile.getExpiration() * 60 * 60))
                .andReturn();
        String body = result.getResponse().getContentAsString();
        // The body's data and the cookie carry the same token.
        assertEquals(result.getResponse().getCookie("Authorization").getValue(), JsonPath.read(body, "$.data"));
        // Login also stores the user in the session manager under its username.
        assertEquals("sample001", sessionManager.findByUserName("admin").getUserId());
    }

    @Test
    void failedLoginAnswers905AndClearsCookie() throws Exception {
        // A wrong password and an unknown user give the same 905 answer and the same cookie
        // deletion.
        for (String[] credentials : new String[][]{{"admin", "wrong"}, {"nobody", "123456"}}) {
            mvc.perform(at(post("/sample/login")).param("username", credentials[0]).param("password", credentials[1]))
                    .andExpect(jsonPath("$.code").value(905))
                    .andExpect(jsonPath("$.msg").value("认证失败"))
                    .andExpect(cookie().maxAge("Authorization", 0));
        }
    }

    @Test
    void pagesOpenWithCookieOrHeader() throws Exception {
        String token = loginAdmin();
        // With the token in a cookie, the page receives the request parameter as a model attribute
        // and the context path and the user's database row as request attributes, and it renders
        // the username.
        mvc.perform(at(get("/sample/goto/view/index")).param("greeting", "hi").cookie(new Cookie("Authorization", token)))
                .andExpect(status().isOk())
                .andExpect(view().name("index"))
                .andExpect(model().attribute("greeting", "hi"))
                .andExpect(request().attribute("contextPath", "/sample"))
                .andExpect(request().attribute("userInfo", Matchers.instanceOf(Map.class)))
                .andExpect(content().string(Matchers.containsString("<b>admin</b>")));
        // The same token in the Authorization header works without any cookie.
        mvc.perform(at(get("/sample/goto/view/index")).header("Authorization", token))
                .andExpect(status().isOk())
                .andExpect(view().name("index"));
    }

    @Test
    void pagesRedirectToLoginWithoutValidToken() throws Exception {
        // admin is logged in first, so a live session entry alone is shown not to be enough; each
        // request still needs a valid token of its own.
        loginAdmin();
        // Signed with the real key but expired one second ago, so only the expiry check rejects
        // it.
        String expired = Jwts.builder().setSubject("admin").setExpiration(new Date(System.currentTimeMillis() - 1000))
                .signWith(Keys.hmacShaKeyFor(jwtProfile.getSecret().getBytes(StandardCharsets.UTF_8))).compact();
        // No token at all.
        mvc.perform(at(get("/sample/goto/view/index"))).andExpect(redirectedUrl("/sample/goto/view/login"));
        // Both the malformed string and the expired token fail parsing and redirect.
        for (String token : new String[]{"garbage", expired}) {
            mvc.perform(at(get("/sample/goto/view/index")).cookie(new Cookie("Authorization", token)))
                    .andExpect(redirectedUrl("/sample/goto/view/login"));
        }
    }

    @Test
    void staleTokenPostAnswers905ButMayStillLogIn() throws Exception {
        String token = loginAdmin();
        // The token stays correctly signed, but its user is no longer held in the session.
        sessionManager.remove("admin");
        // For a POST the rejection is a JSON 905 answer with the cookie cleared, instead of the
        // redirect that GET pages get.
        mvc.perform(at(post("/sample/goto/view/index")).cookie(new Cookie("Authorization", token)))
                .andExpect(jsonPath("$.code").value(905))
                .andExpect(cookie().maxAge("Authorization", 0));
        // The stale cookie does not block a fresh login.
        mvc.perform(at(post("/sample/login")).cookie(new Cookie("Authorization", token))
                        .param("username", "admin").param("password", "123456"))
                .andExpect(jsonPath("$.code").value(0));
    }

    @Test
    void logoutRemovesUserAndClearsCookie() throws Exception {
        String token = loginAdmin();
        // GET on the logout URL redirects to the login page, expires the cookie and drops the user
        // from the session.
        mvc.perform(at(get("/sample/logout")).cookie(new Cookie("Authorization", token)))
                .andExpect(redirectedUrl("/sample/goto/view/login"))
                .andExpect(cookie().maxAge("Authorization", 0));
        assertNull(sessionManager.findByUserName("admin"));
        // The token has not expired, yet it no longer opens pages once the session entry is gone.
        mvc.perform(at(get("/sample/goto/view/index")).cookie(new Cookie("Authorization", token)))
                .andExpect(redirectedUrl("/sample/goto/view/login"));
    }

    @Test
    void sessionKeepsEveryUserWhenLoginsRunTogether() throws Exception {
        // Eight threads each add 2000 distinct users, and every 200th add also clears all menus,
        // so writes overlap with passes over the whole store.
        ExecutorService pool = Executors.newFixedThreadPool(8);
        List<Future<?>> logins = new ArrayList<>();
        for (int thread = 0; thread < 8; thread++) {
            String prefix = "user" + thread + "-";
            logins.add(pool.submit(() -> {
                for (int i = 0; i < 2000; i++) {
                    sessionManager.addNew(new SecurityUserInfo("id", prefix + i, "", Collections.emptyList()));
                    if (i % 200 == 0) sessionManager.cleanAllUserMenuInfo();
                }
            }));
        }
        // get rethrows any worker exception as an ExecutionException, which fails the test.
        for (Future<?> login : logins) login.get();
        pool.shutdown();
        // Every one of the 16,000 names must still be found, and each is removed so none remain
        // for later tests.
        for (int thread = 0; thread < 8; thread++) {
            for (int i = 0; i < 2000; i++) {
                String username = "user" + thread + "-" + i;
                assertEquals(username, sessionManager.findByUserName(username).getUsername());
                sessionManager.remove(username);
            }
        }
    }
}
