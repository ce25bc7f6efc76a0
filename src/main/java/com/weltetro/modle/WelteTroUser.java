/*
 * Serializable user record with uid, account, token, expiry and password, all strings. Because it
 * is Serializable it can be placed in an Intent or a Bundle, and every field, the password
 * included, then travels in serialized form.
 */
package com.weltetro.modle;

import java.io.Serializable;

public class WelteTroUser implements Serializable {
    private String uid;
    private String account;
    private String token;
    private String expired;
    private String password;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getExpired() {
        return expired;
    }

    public void setExpired(String expired) {
        this.expired = expired;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
