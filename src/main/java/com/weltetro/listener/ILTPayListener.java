/*
 * Payment outcome callbacks, each carrying a boolean result and a message string.
 */
package com.weltetro.listener;

public interface ILTPayListener {
    void onPaySuccess(boolean result, String msg);
    void onPayFail(boolean result,String msg);
}
