/*
 * Contract for a sink that records LogInfo entries.
 */
package com.prilevik.config.local.log.logger;

public interface CkLogService {
    void log(LogInfo logInfo);
}
