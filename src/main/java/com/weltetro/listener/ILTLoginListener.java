/*
 * Game-facing login callbacks, forwarded by ListenerManager.LoginListenerManager: success with a
 * GameUser, failure with a message, and logout.
 */
package com.weltetro.listener;

import com.weltetro.modle.GameUser;

public interface ILTLoginListener {

    void onLoginSuccess(boolean result,GameUser user);
    void onLoginFail(boolean result,String msg);
    void onLogout(boolean result);
}
