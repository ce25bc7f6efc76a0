/*
 * Completes a successful login. It parses the server JSON into a WelteTroUser, saves the
 * credentials to both the SPUtil account list and UserDao, and converts the user to a GameUser for
 * the game's login listener. It then closes the login activity. startGame first calls initServer
 * if activation has not yet succeeded.
 */
package com.weltetro.util;

import android.app.Activity;

import com.weltetro.LTSdk;
import com.weltetro.conts.WelteTroCanstant;
import com.weltetro.db.UserDao;
import com.weltetro.listener.ListenerManager;
import com.weltetro.modle.AppInfo;
import com.weltetro.modle.GameUser;
import com.weltetro.modle.WelteTroUser;
import com.weltetro.modle.UserAccountPwd;

import java.util.ArrayList;

import org.json.JSONObject;

public class LoginSuccUtil {


    /**
     * optString is used, so missing keys become empty strings instead of raising an exception.
     */
    public static WelteTroUser getWelteTroUser(JSONObject json){
        WelteTroUser user = new WelteTroUser();
        user.setUid(json.optString("uid"));
        user.setAccount(json.optString("account"));
        user.setToken(json.optString("token"));
        user.setExpired(json.optString("expired"));
        return user;
    }

    public static void startGame(Activity activity, WelteTroUser user){
        /**如果未激活，则先发起激活*/
        if (!AppInfo.isInit){
            // initServer is called when isInit is false, and the login flow then continues in this
            // same call whatever its outcome.
            LTSdk.getInstance().initServer();
        }

        UIUtils.showCustomToast(activity,"登录成功");
        //注意账号密码存储
        saveUser2SP(user.getAccount(), user.getPassword());
        saveUser2DB(activity, user.getAccount(), user.getPassword());

        //注意：先回调用户信息授权，然后再关闭登录activity
        GameUser gameUser = getGameUser(user);
        ListenerManager.LoginListenerManager.onLoginSuccess(true, gameUser);
        activity.finish();
    }


    private static void saveUser2DB(Activity activity, String account, String password) {
        UserDao dao = UserDao.getInstance(activity);
        dao.delete();
        dao.insert(account,password);
    }

    private static void deleteExistObject(String account, ArrayList<UserAccountPwd> data){
        if(data.size() != 0){
            for(int i =0;i<data.size();i++){
                String account1 = data.get(i).getAccount();
                if(account.equals(account1)){
                    data.remove(i);
                }
            }
        }
    }

    /**
     * Reads the stored list, removes entries with the same account, appends the new pair and
     * writes the whole list back, so the latest login sits at the end.
     */
    private static void saveUser2SP(String account,String password){
        ArrayList<UserAccountPwd> listData = (ArrayList<UserAccountPwd>) SPUtil.getListData(WelteTroCanstant.SPTAG, UserAccountPwd.class);

        UserAccountPwd userAccountPwd = new UserAccountPwd();
        userAccountPwd.setAccount(account);
        userAccountPwd.setPassword(password);

        //保存前，先删除同名账号的原数据
        deleteExistObject(account,listData);

        listData.add(userAccountPwd);
        SPUtil.putListData(WelteTroCanstant.SPTAG,listData);
    }

    /**
     * Removes the given account from the saved list and writes the list back; the UserDao copy is
     * not touched.
     */
    public static void deleteTouristAccount(String account){
        ArrayList<UserAccountPwd> listData = (ArrayList<UserAccountPwd>) SPUtil.getListData(WelteTroCanstant.SPTAG, UserAccountPwd.class);
        deleteExistObject(account,listData);
        SPUtil.putListData(WelteTroCanstant.SPTAG,listData);

    }

    /**
     * Copies uid, account, token and expiry only; the password is not copied, so the game never
     * receives it.
     */
    private static GameUser getGameUser(WelteTroUser weltetroUser){
        GameUser user = new GameUser();
        user.setUid(weltetroUser.getUid());
        user.setAccount(weltetroUser.getAccount());
        user.setToken(weltetroUser.getToken());
        user.setExpired(weltetroUser.getExpired());
        return user;
    }

}
