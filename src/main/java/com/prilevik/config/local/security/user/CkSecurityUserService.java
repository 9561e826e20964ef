package com.prilevik.config.local.security.user;

public interface CkSecurityUserService {

    /**
     * 必须根据用户名返回对应的待权限功能, key就是权限名字, 不要带上role 前缀
     * *************
     * eg: ADD -> ADMIN, EDIT, ... 只需要返回ADD
     * *************
     * @param username 用户名
     * @return
     */
    SecurityUserInfo getSecurityUserInfo(String username);

}
