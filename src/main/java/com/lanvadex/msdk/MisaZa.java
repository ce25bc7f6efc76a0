/*
 * Connects the game platform base class to the LTSdk login and payment library, and to a server
 * login request made through requestManager. Init loads aid, key and site from the ZSmultil asset
 * and passes them to LTSdk. Login goes through LTSdk first, then sends the returned uid, token and
 * account to the server. Pay and role reporting read mUser, which is set only by a successful
 * LTSdk login, so both must come after login. Results reach tgPlatFormListener as code 1 for
 * success or 2 for failure, and activity lifecycle calls are forwarded to LTSdk.
 */
package com.lanvadex.msdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.weltetro.LTSdk;
import com.weltetro.listener.ILTLoginListener;
import com.weltetro.listener.ILTPayListener;
import com.weltetro.modle.GameUser;
import com.weltetro.modle.LogData;
import com.weltetro.modle.PayParams;
import com.weltetro.util.Debug;
import com.lanvadex.core.RequestCallBack;
import com.lanvadex.msdk.api.InitBeanmayi;
import com.lanvadex.msdk.api.LoginInfomayi;
import com.lanvadex.msdk.api.listener.TgPlatFormListener;
import com.lanvadex.msdk.api.listener.TgQQvipListener;
import com.lanvadex.msdk.api.sdk.ZsPlatform;
import com.lanvadex.msdk.http.RequestParams;

import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 零羽
 */
public class MisaZa extends ZsPlatform {
	
	/**
	 * Filled from the "aid", "key" and "site" entries, each defaulting to empty when absent; if
	 * opening or loading the asset throws, the catch only prints and all three stay null.
	 */
	private String aid,key,mark;
	
	public MisaZa(Context cxt, InitBeanmayi bean, TgPlatFormListener initListener) {
		super(cxt, bean, initListener);
	}
	
	@Override
	protected void polling_judge() {
		
	}
	

	/**
	 * 初始化sdk
	 */
	@Override
	protected void initPaltform(final TgPlatFormListener initListener,boolean debug) {
		// Kept so later callbacks from login, pay and exit report to the listener given at init.
		this.tgPlatFormListener = initListener;
		
		Properties properties = new Properties();  
	    try {  
	    	properties.load(context.getAssets().open("ZSmultil"));
			aid = properties.getProperty("aid", "");
			key = properties.getProperty("key", "");
			mark = properties.getProperty("site", ""); 
		} catch (IOException e) {e.printStackTrace();}
		 
		Debug.isDebug = debug;
		// The cast needs context to be an Activity, otherwise it throws ClassCastException;
		// onCreate runs before init.
		LTSdk.getInstance().onCreate((Activity) context);
		LTSdk.getInstance().init(aid, mark,key);
		// Success is reported right after the init call, without waiting for any result from
		// LTSdk.
		initListener.InitCallback(1, new Bundle());
	}

	@Override
	protected void loginPaltform(RequestParams params, final LoginInfomayi info, final int type) {
		// Saved so the anonymous listener and loginToMy can use them; loginType decides whether a
		// server failure is reported as login or account change.
		this.loginParams = params;
		this.loginInfo = info;
		this.loginType = type;
		
		LTSdk.getInstance().login(new ILTLoginListener() {
			
			@Override
			public void onLogout(boolean result) {
			
				
			}
			/**
	         * 登录成功
	         */
			@Override
			public void onLoginSuccess(boolean result, GameUser gameUser) {
				
				// When result is false nothing is reported to the listener; when true, the outcome is
				// reported once the server login below answers.
				if (result) {
					// Replaced on every successful LTSdk login; payPaltform and sendInfoAboutGame
					// read uid and account from it.
					mUser = gameUser;
					
					/******* 用户数据处理过程 *******/

					loginToMy(new RequestParams(), loginInfo(), mUser.getUid(),mUser.getToken(), mUser.getAccount(),loginType);
				} 

				
			}
			
			/**
	         * 登录失败
	         */
			@Override
			public void onLoginFail(boolean result, String msg) {

				// Reported as a login failure whatever loginType is.
				tgPlatFormListener.LoginCallback(2, new Bundle());
			}
			
		});
		
		
		
	}

	@Override
	protected void game_more_realname() {
		
	}

	@Override
	protected void game_more_realname_login(Bundle bundle, int type) {
		
	}


	@Override
	protected void payPaltform(RequestParams params, Context activity, final HashMap<String, String> info, JSONObject object) {
		try {
			
			// A missing "order" throws JSONException, which is caught and printed, so no pay
			// callback is sent.
			String order = object.getString("order");
			
			PayParams payParams = new PayParams();
			payParams.setCallbackinfo("test pay");
			payParams.setCallbackurl("http://testpay");
			// parseInt throws NumberFormatException on a null or non-numeric value, and the
			// JSONException catch does not stop it; "money" = "6" gives a unit price of 6.
			payParams.setCount(Integer.parseInt(info.get("goodsNum")));
			payParams.setExt(info.get("pext"));
			payParams.setPname(info.get("goodName"));
			payParams.setRoleid(info.get("roleid"));
			payParams.setRolename(info.get("rolename"));
			payParams.setRolelevel(info.get("roleLevel"));
			// Throws NullPointerException if no LTSdk login has succeeded yet.
			payParams.setUid(mUser.getUid());
			payParams.setUnitprice(Integer.parseInt(info.get("money")));
			payParams.setPid(info.get("goodsId"));
			payParams.setUsername(mUser.getAccount());
			payParams.setZoneid(info.get("server"));
			payParams.setCp_order_id(order);
			
			LTSdk.getInstance().pay(payParams, new ILTPayListener() {
				
				@Override
				public void onPaySuccess(boolean b, String s) {
					// The boolean and message from LTSdk are ignored; only which method fires
					// chooses 1 or 2.
					tgPlatFormListener.payCallback(1, new Bundle());
				}
				
				@Override
				public void onPayFail(boolean b, String s) {
					tgPlatFormListener.payCallback(2, new Bundle());
				}
			});
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
		
				
	}
	
	@Override
	protected void overTimePlatfromDeal() {
		
	}

	/**
	 * 角色信息的提交
	 */
	@Override
	public void sendInfoAboutGame(String jiekoumingzi, HashMap<String, String> infos) {
		// The base class handles every event first; only createRoleInfo and enterGameView send
		// LTSdk data here.
		super.sendInfoAboutGame(jiekoumingzi, infos);
		if ("loginServer".equals(jiekoumingzi)) {
			
		}
		/**
		 * 角色创建上传
		 */
		else if ("createRoleInfo".equals(jiekoumingzi)) {
			
			// Game version and gold are fixed values, role and zone fields come from infos, and
			// uid and username come from mUser.
			LogData data = new LogData();
			data.setGameversion("1.3.1");
			data.setGold("600");
			data.setLevel(infos.get("roleLevel"));
			data.setRoleid(infos.get("roleid"));
			data.setRolename(infos.get("rolename"));
			data.setZoneName(infos.get("serverName"));
			data.setUid(mUser.getUid());
			data.setZoneId(infos.get("serverId"));
			data.setUsername(mUser.getAccount());
			
			LTSdk.getInstance().setData(data);
			
		}
		
		else if ("postRoleLevel".equals(jiekoumingzi)) {
			
		}
		
		else if ("enterGameView".equals(jiekoumingzi)) {
			
			// Built the same way as the createRoleInfo record.
			LogData data = new LogData();
			data.setGameversion("1.3.1");
			data.setGold("600");
			data.setLevel(infos.get("roleLevel"));
			data.setRoleid(infos.get("roleid"));
			data.setRolename(infos.get("rolename"));
			data.setZoneName(infos.get("serverName"));
			data.setUid(mUser.getUid());
			data.setZoneId(infos.get("serverId"));
			data.setUsername(mUser.getAccount());
			
			LTSdk.getInstance().setData(data);
			
		}
		
	
	}

	@Override
	public void changeAccount1(Context context) {
		// Only clears the base flag; LTSdk is not called.
		upingData25g = false;
	}
	
	@Override
	public void exitGame(Context context) {
		super.exitGame(context);
	}
	private GameUser mUser;
	
	
	@Override
	public void tgpla_qq_members(HashMap<String, String> infos,TgQQvipListener listener) {
	}

	
	/**
	 * Posts the LTSdk uid, token and account with the site value. On success it parses the "info"
	 * object for uid and passes the raw content to loginGetCallBack. On error or timeout it
	 * reports failure.
	 */
	private void loginToMy(RequestParams parms,LoginInfomayi info,String puid,String token,String account,final int type){
		
		
	parms.put("site",mark);	
		requestManager.loginPlatformRequst(parms, puid, token, account, info, new RequestCallBack() {
			
			@Override
			public void onRequestSuccess(String content) {

				try {
					
					JSONObject jsonObject = new JSONObject(content);
					//info所携带的用户数据
					JSONObject jObject = new JSONObject (jsonObject.getString("info"));
					
					// If parsing fails it only logs, and loginGetCallBack still runs with the same
					// content.
					uid = (String) jObject.get("uid");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				loginGetCallBack(content, type);
			}
			
			@Override
			public void onRequestError(String content) {
				// Type 1 is a first login; any other type is reported as an account change
				// failure.
				if (type==1) {
					tgPlatFormListener.LoginCallback(2, new Bundle());
				}else {
					tgPlatFormListener.ChangeAccountCallback(2, new Bundle());
				}

			}
			
			@Override
			public void onRequestTimeout(String content) {
				if (type==1) {
					tgPlatFormListener.LoginCallback(2, new Bundle());
				}else {
					tgPlatFormListener.ChangeAccountCallback(2, new Bundle());
				}
	
			}
		}, init, false);
		
	}

	
	/**
	 * 退出登录，，接口
	 */
	public void logoutget(TgPlatFormListener listener) {
		// Sends the stored token to the server to log it out; the only response used is a log line
		// on success.
		requestManager.logout(LoginInfomayi.zhognshangToken, new RequestCallBack() {
			
			@Override
			public void onRequestTimeout(String content) {
			}
			
			@Override
			public void onRequestSuccess(String content) {
				System.out.println("注销Token成功");
			}
			
			@Override
			public void onRequestError(String content) {
				
				
			}
		}, false);
		// Sends the offline statistics call; all its responses are ignored.
		requestManager.statisticsOnline(false, context, init, new RequestCallBack() {
			
			@Override
			public void onRequestTimeout(String content) {
				
			}
			
			@Override
			public void onRequestSuccess(String content) {
				
			}
			
			@Override
			public void onRequestError(String content) {
				
			}
		});
		// The token is cleared and exit is reported at once, without waiting for either request.
		LoginInfomayi.zhognshangToken = "";
		tgPlatFormListener.ExitCallback(1, new Bundle());
	}
	    @Override
	    public void onResume() {
	        // LTSdk is called before super here and in onStart, onPause, onStop and onDestroy, but
	        // after super in onActivityResult.
	        LTSdk.getInstance().onResume();
	        super.onResume();

	    }
	    
	    @Override
	    public void onRestart() {
	        super.onRestart();

	      
	    }
	    
	    @Override
	    public void onStart() {
	        LTSdk.getInstance().onStart();
	        super.onStart();

	    }
	    
	    @Override
	    public void onPause() {
	        LTSdk.getInstance().onPause();
	        super.onPause();

	    }
	    
	    @Override
	    public void onStop() {
	        LTSdk.getInstance().onStop();
	        super.onStop();

	    }
	    
	    @Override
	    public void onDestroy() {
	        LTSdk.getInstance().onDestroy();
	        super.onDestroy();

	    }
	    

	    @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);

	        LTSdk.getInstance().onActivityResult(requestCode, resultCode, data);
	    }
	    
	    private LoginInfomayi loginInfo;
	    private RequestParams loginParams;
	    private int loginType;
	    
	    private String  uid;
	    private TgPlatFormListener tgPlatFormListener;

}
