/*
 * Holds the JWT signing secret and the token lifetime in hours; JwtTokenUtils reads both.
 */
package com.prilevik.config.local.profile;

public class JwtProfile {

    /**
     * Its UTF-8 bytes become the HMAC key, which Keys.hmacShaKeyFor rejects when it is shorter
     * than 32 bytes.
     */
    private String secret;
    /**
     * token有效期, 单位: 小时
     */
    private int expiration;

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public int getExpiration() {
        return expiration;
    }

    public void setExpiration(int expiration) {
        this.expiration = expiration;
    }
}
