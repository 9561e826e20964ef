/*
 * Supplies the fallback log sink that SysLogAspect writes to.
 */
package com.prilevik.config.local.log;

import com.prilevik.config.local.log.logger.CkLogService;
import com.prilevik.config.local.log.logger.CkSimpleLogService;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * @Description: 程序未定义自己的 CkLogService 时, 使用 CkSimpleLogService
 */
@Configuration
public class LogConfig {

    /**
     * If the context already holds a CkLogService, this method is skipped and SysLogAspect
     * receives that bean instead.
     */
    @Bean
    @ConditionalOnMissingBean(CkLogService.class)
    public CkLogService ckLogService() {
        return new CkSimpleLogService();
    }
}
