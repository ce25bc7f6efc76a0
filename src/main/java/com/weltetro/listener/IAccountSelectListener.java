/*
 * Callback that passes a chosen position together with a list of stored account-password entries.
 */
package com.weltetro.listener;

import com.weltetro.modle.UserAccountPwd;

import java.util.ArrayList;

public interface IAccountSelectListener {

    public void selectAccountPosition(int position, ArrayList<UserAccountPwd> resultAccountList);

}
