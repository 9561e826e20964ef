/*
 * Runtime-retained method annotation naming the data source an annotated call should use;
 * DataSourceAspect reads it, and ONE applies when no index is given.
 */
package com.prilevik.config.local.datasources.annotation;

import com.prilevik.config.local.datasources.DBIndex;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注解 指定数据源
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface DBInfo {
    DBIndex index() default DBIndex.ONE;
}
