package com.prilevik.util;

import com.alibaba.fastjson.annotation.JSONType;

/**
 * @Description: 统一的json响应体 {code, msg, data}
 */
@JSONType(orders = {"code", "msg", "data"})
public class R {

    private final int code;
    private final String msg;
    private final Object data;

    private R(int code, String msg, Object data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public static R ok(String msg, Object data) {
        return new R(0, msg, data);
    }

    public static R error(int code, String msg) {
        return new R(code, msg, null);
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }
}
