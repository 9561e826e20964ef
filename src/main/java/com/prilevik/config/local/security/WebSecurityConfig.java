/*
 * Configures Spring Security for stateless token authentication: there is no server session and no
 * CSRF token, a JWT filter is placed ahead of form login, and custom handlers answer login
 * success, login failure and logout. Every request passes authorization at the filter-chain level.
 * Users are looked up through CkSecurityUserService, and passwords are checked with BCrypt.
 */
package com.prilevik.config.local.security;

import com.prilevik.config.local.common.constant.CKConstants;
import com.prilevik.config.local.profile.SecurityProfile;
import com.prilevik.config.local.security.handler.LoginFailHandler;
import com.prilevik.config.local.security.handler.LoginSuccessHandler;
import com.prilevik.config.local.security.handler.LogoutSuccessHandler;
import com.prilevik.config.local.security.jwt.JwtAuthenticationTokenFilter;
import com.prilevik.config.local.security.user.CkSecurityUserService;
import com.prilevik.config.local.security.user.SecurityUserInfo;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;

/**
 * @Description: 认证交给jwt过滤器与登录/登出处理器, 页面的拦截交给 SecurityInterceptor
 */
@Configuration
public class WebSecurityConfig {

    @Bean
    public SecurityFilterChain securityFilterChain(HttpSecurity http, SecurityProfile securityProfile,
                                                   JwtAuthenticationTokenFilter jwtAuthenticationTokenFilter,
                                                   LoginSuccessHandler loginSuccessHandler, LoginFailHandler loginFailHandler,
                                                   LogoutSuccessHandler logoutSuccessHandler) throws Exception {
        // With STATELESS, Spring Security neither creates nor reads an HttpSession for the
        // security context, so the JWT filter has to rebuild authentication on every request.
        // Because the filter sits before UsernamePasswordAuthenticationFilter, it runs before the
        // login URL is processed. The login form posts to getLoginReqUri using the configured
        // parameter names, and the outcome goes to the handlers rather than to Spring's default
        // redirects.
        http.csrf().disable()
                .sessionManagement().sessionCreationPolicy(SessionCreationPolicy.STATELESS)
                .and()
                .addFilterBefore(jwtAuthenticationTokenFilter, UsernamePasswordAuthenticationFilter.class)
                .formLogin()
                .loginPage(securityProfile.getLoginUri())
                .loginProcessingUrl(securityProfile.getLoginReqUri())
                .usernameParameter(securityProfile.getLoginUsernameKey())
                .passwordParameter(securityProfile.getLoginPasswordKey())
                .successHandler(loginSuccessHandler)
                .failureHandler(loginFailHandler)
                .and()
                .logout()
                .logoutUrl(securityProfile.getLogoutReqUri())
                .logoutSuccessHandler(logoutSuccessHandler)
                .and()
                .authorizeRequests().anyRequest().permitAll();
        return http.build();
    }

    @Bean
    public PasswordEncoder passwordEncoder() {
        // Passwords read from the user table are compared as BCrypt hashes, so a plain-text value
        // stored there never matches.
        return new BCryptPasswordEncoder();
    }

    @Bean
    public UserDetailsService userDetailsService(CkSecurityUserService ckSecurityUserService) {
        // Adapts CkSecurityUserService to Spring's user lookup. A null user becomes
        // UsernameNotFoundException, and form login reports it through the failure handler just as
        // it reports a bad password; the tests expect code 905 for both.
        return username -> {
            SecurityUserInfo user = ckSecurityUserService.getSecurityUserInfo(username);
            if (user == null) throw new UsernameNotFoundException(CKConstants.Tips.USER_NOT_FOUNT);
            return user;
        };
    }
}
