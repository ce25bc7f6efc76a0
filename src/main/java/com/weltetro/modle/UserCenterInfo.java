/*
 * Serializable state for the user center, so it can travel in an Intent extra: the page to open,
 * the account credentials, the uid and the token. index defaults to 0 when unset.
 */
package com.weltetro.modle;

import java.io.Serializable;

public class UserCenterInfo implements Serializable {
    private int index;//用户中心打开的页
    private String account;
    private String password;
    private String uid;
    private String token;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
