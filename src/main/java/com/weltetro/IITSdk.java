/*
 * Public SDK entry points: init with an app id, mark and key, then login, pay and exit. Each of
 * the last three reports back through its own listener object.
 */
package com.weltetro;

import com.weltetro.listener.ILTExitListener;
import com.weltetro.listener.ILTLoginListener;
import com.weltetro.listener.ILTPayListener;
import com.weltetro.modle.PayParams;

/**
 * 
 * @Description: 接口
 */
public interface IITSdk {

	public void pay(PayParams payParams, ILTPayListener iPayListener);

	public void login(ILTLoginListener iLoginListener);

	public void exit(ILTExitListener iExitListener);

	public void init(String sdk_aid, String sdk_mark, String sdk_key);

}
