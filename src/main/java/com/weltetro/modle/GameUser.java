/*
 * Plain record of a user's uid, account, token and expiry, all kept as strings; the setters store
 * values as given, null included.
 */
package com.weltetro.modle;

public class GameUser {
    private String uid;
    private String account;
    private String token;
    private String expired;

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

    public void setExpired(String expired) {
        this.expired = expired;
    }
}
