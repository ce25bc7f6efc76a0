/*
 * Single callback carrying a boolean result for the SDK exit flow.
 */
package com.weltetro.listener;

public interface ILTExitListener {
    void onSdkExit(boolean result);
}
