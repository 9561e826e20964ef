/*
 * Wraps every method annotated with SysLog, times its execution and hands a LogInfo describing the
 * call to the configured CkLogService. The record holds the annotation text, the target class and
 * method name, the argument list, and the current user's name, or a no-login flag when nobody is
 * signed in.
 */
package com.prilevik.config.local.log.aspect;

import com.prilevik.config.local.common.constant.CKConstants;
import com.prilevik.config.local.log.annotation.SysLog;
import com.prilevik.config.local.log.logger.CkLogService;
import com.prilevik.config.local.log.logger.LogInfo;
import com.prilevik.config.local.security.user.SecurityUserInfo;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class SysLogAspect {

    @Autowired
    private CkLogService ckLogService;

    // 切面表达式;  拦截注解的方法
    @Pointcut("@annotation(com.prilevik.config.local.log.annotation.SysLog)")
    public void logPointCut() {}

    @Around("logPointCut()")
    public Object around(ProceedingJoinPoint point) throws Throwable {
        long beginTime = System.currentTimeMillis();
        // If the method throws, the exception propagates from here and nothing is logged, so only
        // calls that return are recorded.
        Object result = point.proceed();
        long time = System.currentTimeMillis() - beginTime;

        Method method = ((MethodSignature) point.getSignature()).getMethod();
        SecurityUserInfo user = SecurityUserInfo.getUserInfo();
        // The name comes from the target's class rather than the proxy's, and Arrays.toString
        // renders the arguments as text such as [bob].
        ckLogService.log(new LogInfo(method.getAnnotation(SysLog.class).value(),
                point.getTarget().getClass().getName() + "." + method.getName() + "()",
                Arrays.toString(point.getArgs()),
                user == null ? CKConstants.Security.NO_LOGIN_FLAG : user.getUsername(),
                time));
        return result;
    }
}
