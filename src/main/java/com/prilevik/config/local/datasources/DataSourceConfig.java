/*
 * Builds two JDBC data sources from the properties under sample.datasource.one and
 * sample.datasource.two, and wraps both in a routing data source marked primary. Any component
 * that injects a plain DataSource therefore receives the router rather than either data source
 * directly.
 */
package com.prilevik.config.local.datasources;

import java.util.Map;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.jdbc.DataSourceBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;

/**
 * 数据库 ONE / TWO, 由 DynamicDataSourceRouter 选择, 默认 ONE
 */
@Configuration
public class DataSourceConfig {

    @Bean
    @ConfigurationProperties(prefix = "sample.datasource.one")
    public DataSource dataSourceOne() {
        // The builder returns an empty data source; @ConfigurationProperties then binds the url,
        // the username and similar properties onto it after creation.
        return DataSourceBuilder.create().build();
    }

    @Bean
    @ConfigurationProperties(prefix = "sample.datasource.two")
    public DataSource dataSourceTwo() {
        return DataSourceBuilder.create().build();
    }

    @Bean
    @Primary
    public DynamicDataSourceRouter dataSource(@Qualifier("dataSourceOne") DataSource one, @Qualifier("dataSourceTwo") DataSource two) {
        // The map keys are DBIndex values, so an index set through setDBIndex maps straight to a
        // data source. ONE also serves as the fallback when no index is set, and Map.of rejects
        // null keys and values.
        return new DynamicDataSourceRouter(one, Map.of(DBIndex.ONE, one, DBIndex.TWO, two));
    }
}
