/*
 * Registers two MVC interceptors, which run in registration order: first a CommonInterceptor given
 * the context path, then a SecurityInterceptor given the login path and the context path. The
 * security interceptor skips the login page and the profile's allowed URL pattern, so those
 * requests reach their handlers without its check.
 */
package com.prilevik.config.local.interceptor;

import com.prilevik.config.local.profile.ContextProfile;
import com.prilevik.config.local.profile.SecurityProfile;
import com.prilevik.config.local.security.SecurityInterceptor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
public class WebMvcConfig implements WebMvcConfigurer {

    @Autowired
    ContextProfile cp;

    @Autowired
    SecurityProfile securityProfile;

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        registry.addInterceptor(new CommonInterceptor().setContextPath(cp.getContextPath()));
        registry.addInterceptor(new SecurityInterceptor()
                        .setLoginPath(securityProfile.getLoginUri())
                        .setContextPath(cp.getContextPath()))
                .excludePathPatterns(securityProfile.getLoginUri())
                .excludePathPatterns(securityProfile.getAllowUrlPattern());
    }
}
