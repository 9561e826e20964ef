/*
 * Unchecked exception for a missing database; the no-argument form supplies a fixed default
 * message.
 */
package com.prilevik.config.local.cache.redis;

public class DBNotFoundException extends RuntimeException {
    public DBNotFoundException() {
        super("db is not found, please check it from class RedisConfig");
    }

    public DBNotFoundException(String message) {
        super(message);
    }
}
