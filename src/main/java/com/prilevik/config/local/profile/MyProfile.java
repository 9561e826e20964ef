/*
 * Registers three property-bound beans: security settings, JWT token settings and the servlet
 * context path, each filled from its own configuration prefix.
 */
package com.prilevik.config.local.profile;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * @Description: config profile
 */
@Configuration
public class MyProfile {

    /**
     * ignoreInvalidFields lets values that fail type conversion be skipped instead of stopping
     * startup.
     */
    @Bean
    @ConfigurationProperties(prefix = "sample.security", ignoreInvalidFields = true)
    public SecurityProfile getSecurityConfig() {
        return new SecurityProfile();
    }

    @Bean
    @ConfigurationProperties(prefix = "sample.jwt.token", ignoreInvalidFields = true)
    public JwtProfile getJwtConfig() {
        return new JwtProfile();
    }

    @Bean
    @ConfigurationProperties(prefix = "server.servlet", ignoreInvalidFields = true)
    public ContextProfile getContextProfile() { return new ContextProfile(); }

}
