/*
 * Serializable holder for a single token string with a plain getter and setter.
 */
package com.dallavex.aapay.domain;

import java.io.Serializable;

public class IMToken implements Serializable {
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
