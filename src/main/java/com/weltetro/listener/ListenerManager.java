/*
 * Keeps the game's login and pay listeners in static fields and exposes static nested dispatchers
 * that the SDK calls to forward events. Listeners must be registered with initLoginListener or
 * initPayListener before events occur, because each dispatcher silently drops the event when its
 * listener is null. A login success also updates global state before it is forwarded.
 */
package com.weltetro.listener;

import com.weltetro.modle.AppInfo;
import com.weltetro.modle.GameUser;
import com.weltetro.util.UIUtils;

public class ListenerManager {

    private static ILTLoginListener mLTLoginListener;
    private static ILTPayListener mLTPayListener;
    private static ILTExitListener mLTExitListener;

    public static void initLoginListener(ILTLoginListener listener){
        mLTLoginListener = listener;
    }

    public static void initPayListener(ILTPayListener listener){
        mLTPayListener = listener;
    }

    public static class LoginListenerManager{

        /**
         * Marks the session as logged in and clears UIUtils.isClick only when a listener is
         * registered, so without one AppInfo.isLogin stays false.
         */
        public static void onLoginSuccess(boolean result, GameUser user){
            if (mLTLoginListener!=null){
                AppInfo.isLogin = true;
                UIUtils.isClick = false;
                mLTLoginListener.onLoginSuccess(result, user);
            }
        }
        public static void onLoginFail(boolean result, String msg){
            if (mLTLoginListener!=null){
                mLTLoginListener.onLoginFail(result,msg);
            }
        }
        public static void onLogout(boolean result){
            if (mLTLoginListener!=null){
                mLTLoginListener.onLogout(result);
            }
        }
    }

    public static class PayListenerManager{

        public static void onPayFail(boolean result, String msg){
            if (mLTPayListener!=null){
                mLTPayListener.onPayFail(result, msg);
            }
        }
    }

}
