/*
 * Immutable value holding one logged call. Its only output is toString, which renders the fields
 * as name='value' pairs with time unquoted, for example operation='greet someone' … time=3.
 */
package com.prilevik.config.local.log.logger;

/**
 * @Description: 一次 @SysLog 方法调用的记录
 */
public class LogInfo {

    private final String operation;
    private final String method;
    /**
     * The arguments are already flattened to text, so later changes to the argument objects do not
     * alter the record.
     */
    private final String params;
    private final String username;
    /**
     * 耗时, 单位: 毫秒
     */
    private final long time;

    public LogInfo(String operation, String method, String params, String username, long time) {
        this.operation = operation;
        this.method = method;
        this.params = params;
        this.username = username;
        this.time = time;
    }

    @Override
    public String toString() {
        return "LogInfo{" +
                "operation='" + operation + '\'' +
                ", method='" + method + '\'' +
                ", params='" + params + '\'' +
                ", username='" + username + '\'' +
                ", time=" + time +
                '}';
    }
}
