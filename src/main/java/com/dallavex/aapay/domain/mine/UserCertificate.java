/*
 * Plain serializable holder of the fields of a login result, with one getter and one setter per
 * field and no checks. Every field starts as null, except expiresIn, which starts at 0.
 */
package com.dallavex.aapay.domain.mine;

import java.io.Serializable;

/**
 * Login result. expiresIn is in seconds.
 */
public class UserCertificate implements Serializable {
    private String loginName;
    private String accessToken;
    /**
     * A primitive long, so a value that was never set reads 0 and cannot be told apart from a real
     * zero.
     */
    private long expiresIn;
    private String refreshToken;
    private String scope;
    private String pushToken;
    /**
     * getUserinfo returns this same User reference, so changes made to it show through this
     * certificate.
     */
    private User userinfo;

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getPushToken() {
        return pushToken;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public User getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(User userinfo) {
        this.userinfo = userinfo;
    }
}
