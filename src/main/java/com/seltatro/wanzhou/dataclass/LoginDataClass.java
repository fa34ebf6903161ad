/*
 * Login response. Its data holds the token and sessionId, the same two values kept on the user
 * record.
 */
package com.seltatro.wanzhou.dataclass;

import com.google.gson.annotations.Expose;

/**
 * 登录接口
 */
public class LoginDataClass extends DataClass {

    public static class LoginData {
        @Expose
        public String token;
        @Expose
        public String sessionId;
    }

    @Expose
    public LoginData data;
}
