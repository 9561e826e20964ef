/*
 * Default log sink writing a record's toString at debug level, so output appears only when debug
 * is enabled for this logger.
 */
package com.prilevik.config.local.log.logger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description: 这个是系统默认的打印日志service类, 打印日志到控制台
 */
public class CkSimpleLogService implements CkLogService{

    Logger logger = LoggerFactory.getLogger(CkSimpleLogService.class);

    @Override
    public void log(LogInfo logInfo) {
        logger.debug(logInfo.toString());
    }
}
