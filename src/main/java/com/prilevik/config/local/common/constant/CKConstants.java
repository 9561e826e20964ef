/*
 * Shared string constants: request attribute names, a collection name, admin defaults, and nested
 * groups for validation keys, security markers and user-facing message texts.
 */
package com.prilevik.config.local.common.constant;

import org.springframework.stereotype.Component;

@Component
public class CKConstants {

    public static final String USER_INFO = "userInfo";
    public final static String CONTEXT_PATH = "contextPath";

    public static final String USER_COLLECTION = "user_collection";

    /*
    * admin config
    * */
    public final static String ADMIN_COMMON_ID = "sample001";
    public final static String ADMIN_AUTHORITY = "ADMIN";

    public static class  Validate {
        public static final String APP_VALIDATE_KEY = "validatekey";
        public static final String APP_SIGN_KEY = "<APP_SIGN_KEY>";
        public static final String APP_CODE = "appcode";
    }

    public static class  Security {
        /**
         * Matches the principal Spring Security uses for anonymous requests; CommonInterceptor
         * also stores it as the user attribute when fetching the user fails.
         */
        public static final String NO_LOGIN_FLAG = "anonymousUser";
        /**
         * Standard HTTP header name for credentials.
         */
        public static final String GET_TOKEN_KEY = "Authorization";
    }

    public static class  Tips {
        public static final String USER_NOT_FOUNT = "未查询到用户信息, 请联系管理员";
        public static final String USER_OR_PASS_ERROR = "用户名或密码错误";
        public static final String ILLEGAL_TOKEN = "非法的token值";
        public static final String INVALID_TOKEN = "非法的token值";
    }

}
