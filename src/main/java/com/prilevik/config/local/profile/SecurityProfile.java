/*
 * Plain holder for security settings bound from the sample.security prefix: a page-management
 * flag, page and request addresses for login, index and logout, the key names for login username
 * and password, and URL patterns. Property binding fills the fields through the setters, so each
 * field needs its getter and setter pair.
 */
package com.prilevik.config.local.profile;

import javax.validation.constraints.NotNull;

public class SecurityProfile {

    /**
     * A primitive boolean cannot be null, so it defaults to false when the property is absent.
     */
    @NotNull
    private boolean serverPageManage;
    /**
     * Bound from sample.security.login-uri or loginUri through relaxed binding; the other string
     * fields follow the same pattern.
     */
    @NotNull
    private String loginUri;
    @NotNull
    private String indexUri;
    @NotNull
    private String logoutUri;
    @NotNull
    private String loginReqUri;
    @NotNull
    private String logoutReqUri;
    @NotNull
    private String loginUsernameKey;
    @NotNull
    private String loginPasswordKey;

    /**
     * Carries no NotNull marker, so it stays null when no patterns are configured.
     */
    private String[] allowUrlPattern;

    public boolean isServerPageManage() {
        return serverPageManage;
    }

    public void setServerPageManage(boolean serverPageManage) {
        this.serverPageManage = serverPageManage;
    }

    public String getLoginUri() {
        return loginUri;
    }

    public void setLoginUri(String loginUri) {
        this.loginUri = loginUri;
    }

    public String getIndexUri() {
        return indexUri;
    }

    public void setIndexUri(String indexUri) {
        this.indexUri = indexUri;
    }

    public String getLogoutUri() {
        return logoutUri;
    }

    public void setLogoutUri(String logoutUri) {
        this.logoutUri = logoutUri;
    }

    public String getLoginReqUri() {
        return loginReqUri;
    }

    public void setLoginReqUri(String loginReqUri) {
        this.loginReqUri = loginReqUri;
    }

    public String getLogoutReqUri() {
        return logoutReqUri;
    }

    public void setLogoutReqUri(String logoutReqUri) {
        this.logoutReqUri = logoutReqUri;
    }

    public String getLoginUsernameKey() {
        return loginUsernameKey;
    }

    public void setLoginUsernameKey(String loginUsernameKey) {
        this.loginUsernameKey = loginUsernameKey;
    }

    public String getLoginPasswordKey() {
        return loginPasswordKey;
    }

    public void setLoginPasswordKey(String loginPasswordKey) {
        this.loginPasswordKey = loginPasswordKey;
    }

    public String[] getAllowUrlPattern() {
        return allowUrlPattern;
    }

    public void setAllowUrlPattern(String[] allowUrlPattern) {
        this.allowUrlPattern = allowUrlPattern;
    }

    /**
     * Used for diagnostic output; lists every field by name.
     */
    @Override
    public String toString() {
        return "MySecurityProfile{" +
                "serverPageManage='" + serverPageManage + '\'' +
                ", loginUri='" + loginUri + '\'' +
                ", indexUri='" + indexUri + '\'' +
                ", logoutUri='" + logoutUri + '\'' +
                ", loginReqUri='" + loginReqUri + '\'' +
                ", logoutReqUri='" + logoutReqUri + '\'' +
                ", loginUsernameKey='" + loginUsernameKey + '\'' +
                ", loginPasswordKey='" + loginPasswordKey + '\'' +
                ", allowUrlPattern='" + allowUrlPattern + '\'' +
                '}';
    }
}
