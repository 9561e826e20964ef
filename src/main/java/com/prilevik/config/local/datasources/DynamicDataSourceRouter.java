/*
 * Routes each connection request to one of the target data sources according to a DBIndex held per
 * thread. Callers set the index before database work and clear it afterwards; otherwise a reused
 * thread keeps its previous choice.
 */
package com.prilevik.config.local.datasources;

import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;

/**
 * 按当前线程的 DBIndex 选择数据源, 未指定时使用默认数据源
 */
public class DynamicDataSourceRouter extends AbstractRoutingDataSource {

    private static final ThreadLocal<DBIndex> DB_INDEX = new ThreadLocal<>();

    public DynamicDataSourceRouter(DataSource defaultDataSource, Map<Object, Object> dataSources) {
        setDefaultTargetDataSource(defaultDataSource);
        setTargetDataSources(dataSources);
    }

    public static void setDBIndex(DBIndex index) {
        DB_INDEX.set(index);
    }

    public static void clearDBIndex() {
        DB_INDEX.remove();
    }

    @Override
    protected Object determineCurrentLookupKey() {
        // When no index is set this returns null, and AbstractRoutingDataSource then uses the
        // default target.
        return DB_INDEX.get();
    }
}
