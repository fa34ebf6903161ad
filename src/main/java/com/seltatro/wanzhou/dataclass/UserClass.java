/*
 * Local OrmLite row holding the session id, login token, device code and union id. BaseTools
 * creates it with id 1 and then changes only sessionId on each session refresh.
 */
package com.seltatro.wanzhou.dataclass;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 用户表：只有一行（id为1），token为空表示未登录
 */
@DatabaseTable(tableName = "user")
public class UserClass {
    /**
     * The caller sets the primary key instead of the database generating it, so every writer must
     * use 1 to reach the single row.
     */
    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private String sessionId;
    @DatabaseField
    private String token;
    @DatabaseField
    private String phoneCode;
    @DatabaseField
    private String unionId;

    public void setId(int id) { this.id = id; }
    public String getSessionId() { return sessionId; }
    public void setSessionId(String sessionId) { this.sessionId = sessionId; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public void setPhoneCode(String phoneCode) { this.phoneCode = phoneCode; }
    public String getUnionId() { return unionId; }
}
