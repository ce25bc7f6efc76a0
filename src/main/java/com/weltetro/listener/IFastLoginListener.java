/*
 * Single no-argument callback that UIUtils invokes when the quick-login dialog's switch-account
 * button is pressed.
 */
package com.weltetro.listener;

public interface IFastLoginListener {

    public void success();
}
