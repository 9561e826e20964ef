package com.prilevik.config.local.datasources;

/**
 * 枚举需要使用的数据库 ONE / TWO
 */
public enum DBIndex {

    ONE,

    TWO

}
