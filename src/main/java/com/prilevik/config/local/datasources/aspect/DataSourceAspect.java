/*
 * Around advice for methods carrying DBInfo. It hands the annotation's index to
 * DynamicDataSourceRouter before the method runs and clears it afterwards, so the chosen source
 * applies for the duration of that call.
 */
package com.prilevik.config.local.datasources.aspect;

import com.prilevik.config.local.datasources.DynamicDataSourceRouter;
import com.prilevik.config.local.datasources.annotation.DBInfo;

import java.lang.reflect.Method;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.Ordered;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class DataSourceAspect implements Ordered {

    protected Logger logger = LoggerFactory.getLogger(this.getClass());

    // 切面表达式;  拦截注解的方法
    @Pointcut("@annotation(com.prilevik.config.local.datasources.annotation.DBInfo)")
    public void dataSourcePointCut() {}

    @Around("dataSourcePointCut()") //指向上面的切面方法
    public Object around(ProceedingJoinPoint point) throws Throwable {
        MethodSignature signature = (MethodSignature) point.getSignature();
        Method method = signature.getMethod();
        // The pointcut matched on this annotation, so it is looked up on the intercepted method to
        // get the index.
        DBInfo ds = method.getAnnotation(DBInfo.class);
        DynamicDataSourceRouter.setDBIndex(ds.index()); // 改变数据源
        logger.debug("set datasource is " + ds.index().name());
        try {
            return point.proceed();
        } finally {
            // Runs even when the method throws, so a failed call does not leave the index set for
            // later work.
            DynamicDataSourceRouter.clearDBIndex();
            logger.debug("clean datasource");
        }
    }

    @Override
    public int getOrder() {
        // Spring treats lower order values as higher precedence, so this advice wraps advice with
        // larger values.
        return 1;
    }
}
