/*
 * A mutable holder for the session's uid and tokens plus the profile fields. User fills it from
 * login, token-refresh and profile responses and writes each field under its own key. Strings
 * start empty rather than null, and the login type starts as UNKNOWN, so readers get defaults
 * until a value is set.
 */
package com.cf.baojin.login.model;

/**
 * The logged-in user's session and profile, as User keeps it.
 */
public class UserInfo {
    private String uid = "";
    private String token = "";
    private String refreshToken = "";
    /**
     * User fills this from the login response's text; a missing or unparsable value becomes 0.
     */
    private long tokenExpiredSeconds;
    private long refreshTokenExpiredSeconds;
    private String avatar = "";
    private String nickname = "";
    /**
     * User stores this by its numeric value and maps unknown codes back to UNKNOWN when reading.
     */
    private LoginType loginType = LoginType.UNKNOWN;
    private String email = "";
    private String phoneNum = "";

    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getRefreshToken() { return refreshToken; }
    public void setRefreshToken(String refreshToken) { this.refreshToken = refreshToken; }
    public long getTokenExpiredSeconds() { return tokenExpiredSeconds; }
    public void setTokenExpiredSeconds(long v) { this.tokenExpiredSeconds = v; }
    public long getRefreshTokenExpiredSeconds() { return refreshTokenExpiredSeconds; }
    public void setRefreshTokenExpiredSeconds(long v) { this.refreshTokenExpiredSeconds = v; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public LoginType getLoginType() { return loginType; }
    public void setLoginType(LoginType loginType) { this.loginType = loginType; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getPhoneNum() { return phoneNum; }
    public void setPhoneNum(String phoneNum) { this.phoneNum = phoneNum; }
}
