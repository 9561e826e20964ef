/*
 * Holds the servlet context path; the getter reports a root "/" as an empty string.
 */
package com.prilevik.config.local.profile;

public class ContextProfile {

    private String contextPath;

    public String getContextPath() {
        return "/".equals(contextPath) ? "" : contextPath;
    }

    public void setContextPath(String contextPath) {
        this.contextPath = contextPath;
    }
}
