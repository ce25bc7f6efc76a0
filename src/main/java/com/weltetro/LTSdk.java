/*
 * Singleton that the host game drives through both lifecycle and SDK calls. onCreate stores the
 * Activity and creates a Handler, and every later call uses these, so it must come first. init
 * reads channel overrides from an asset file into the static AppInfo fields and prepares the
 * resource, user and charge helpers. It then posts a signed init request, whose response may start
 * TeaAgent analytics and crash-log upload. login either opens the login Activity or runs a delayed
 * fast login with the saved account, and results reach the game through ListenerManager.
 */
package com.weltetro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.weltetro.activity.LTLoginActivity;
import com.weltetro.charge.ChargeManager;
import com.weltetro.conts.WelteTroCanstant;
import com.weltetro.crash.InitCrashHandler;
import com.weltetro.crash.http.UploadUtil;
import com.weltetro.db.UserDao;
import com.weltetro.listener.IFastLoginListener;
import com.weltetro.listener.ILTExitListener;
import com.weltetro.listener.ILTLoginListener;
import com.weltetro.listener.ILTPayListener;
import com.weltetro.listener.ListenerManager;
import com.weltetro.modle.AppInfo;
import com.weltetro.modle.GameUser;
import com.weltetro.modle.LogData;
import com.weltetro.modle.PayParams;
import com.weltetro.uploadlog.UploadGameLog;
import com.weltetro.util.Debug;
import com.weltetro.util.LTResUtil;
import com.weltetro.util.SDKUtils;
import com.weltetro.util.SPUtil;
import com.weltetro.util.SystemUtil;
import com.weltetro.util.UIUtils;
import com.weltetro.util.http.HttpUtil;
import com.weltetro.util.http.IHttpCallback;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class LTSdk implements IActivityListener, IITSdk {

	/**
	 * Created lazily by getInstance on the first call, using a plain null check.
	 */
	private static volatile LTSdk sInstance;
	/**
	 * The Activity passed to onCreate, used as the context by init, login, pay and the TeaAgent
	 * calls.
	 */
	private Activity mActivity;
	/**
	 * Saved account whose credentials faseLogin sends once its delay ends.
	 */
	private UserDao.User mUser;
	/**
	 * Created in onCreate and set to null in onDestroy; it schedules the delayed fast login.
	 */
	private Handler mHandler;
	/**
	 * Asset file read by loadChannelParams for per-channel overrides of aid, tt_aid and
	 * open_ttsdk.
	 */
	private static final String CHANNEL_PLUGIN = "ltchannel.properties";
	private GameUser gameUser;

	private LTSdk() {

	}

	public static LTSdk getInstance() {
		if (sInstance == null) {
			sInstance = new LTSdk();

		}
		return sInstance;
	}

	@Override
	public void onCreate(Activity activity) {
		// Initializes SPUtil with this Activity and that preference name before the crash handler
		// and the rest of the SDK start.
		SPUtil.getInstance(activity, "account_password_save");
		InitCrashHandler.getInstance().init(activity);
		mActivity = activity;
		// new Handler() binds to the calling thread's Looper, so onCreate must be called on a
		// thread that has one, normally the UI thread.
		mHandler = new Handler();

	}

	/**
	 * Posts the signed init request and hands the response to handlerInitResult; network failures
	 * and exceptions while building the request are only logged.
	 */
	public void initServer() {
		HashMap<String, String> params;
		String sign;
		try {
			params = SDKUtils.getHashMapParams();
			params.put("aid", AppInfo.aid);
			params.put("device_type", "android");
			// The signature covers the base parameters plus aid and device_type; sign is put in
			// afterwards, so it is not part of its own input.
			sign = SDKUtils.createSign(params, WelteTroCanstant.NORMAL_SIGN);
			params.put("sign", sign);
			HttpUtil.getInstance(mActivity).post(
					"http://sdk.example/api/init",
					params, new IHttpCallback() {

						@Override
						public void onSuccess(JSONObject object) {
							handlerInitResult(object);

						}

						@Override
						public void onFailure(String msg) {
							Debug.d("initParams = " + msg);

						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void handlerInitResult(JSONObject object) {
		// Runs before the data check, so the activation log upload starts even when the response
		// has no data field.
		UploadGameLog.startUploadActivationLog(mActivity);
		String data = object.optString("data");
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject json = new JSONObject(data);
				AppInfo.serviceQQ = json.optString("CONTACT");
				AppInfo.ERRLOG = json.optString("ERRLOG");
				String channelConfig = json.optString("channelConfig");
				// A non-empty channelConfig turns on the analytics switch that onPause and
				// onResume check, then starts TeaAgent with its app_id.
				if(!TextUtils.isEmpty(channelConfig)){
					JSONObject jsonChannel = new JSONObject(channelConfig);
					AppInfo.open_ttsdk = "1";
					Debug.d("初始化头条");
					initTt(jsonChannel.optString("app_id"));
				}
				// Reached only if nothing above throws; a non-numeric app_id makes Integer.valueOf
				// in initTt throw, and the catch below then skips this step.
				checkFileMkdirs();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Starts the crash-log upload only when the crash handler's file path exists and the server
	 * sent ERRLOG "1".
	 */
	private void checkFileMkdirs() {
		String path = InitCrashHandler.getInstance().getFilePath();
		File file = new File(path);
		if(file.exists() && "1".equals(AppInfo.ERRLOG)){
			UploadUtil.startLogUpload(mActivity,file);
		}
	}

	@Override
	public void onPause() {
		// open_ttsdk is "1" only when the channel file or the init response turned analytics on;
		// otherwise TeaAgent is not called.
		if("1".equals(AppInfo.open_ttsdk)){
			TeaAgent.onPause(mActivity);
		}
		
	}

	@Override
	public void onResume() {
		if("1".equals(AppInfo.open_ttsdk)){
			TeaAgent.onResume(mActivity);
		}
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onBackPressed() {
		mActivity.finish();
	}

	@Override
	public void onStop() {

	}

	@Override
	public void onDestroy() {
		// Besides finishing the Activity, clears the login flag and drops the Handler, so the
		// fast-login success listener skips its removeCallbacks.
		mActivity.finish();
		AppInfo.isLogin = false;
		mHandler = null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void init(String sdk_aid, String mark, String sdk_key) {
		// Channel properties load first, so an aid from the channel file takes precedence over the
		// sdk_aid argument below.
		loadChannelParams(mActivity);
		if (TextUtils.isEmpty(sdk_aid) || TextUtils.isEmpty(mark)
				|| TextUtils.isEmpty(sdk_key)) {
			// Empty arguments are only logged; initialization goes on with them.
			Debug.d("初始化参数为空");
		}
		Debug.d("初始化aid = " + sdk_aid);
		// The argument replaces aid only while it is still "0": a channel file with aid=0 lets
		// sdk_aid through, while aid=1234 keeps 1234.
		if("0".equals(AppInfo.aid)){
			AppInfo.aid = sdk_aid;
		}
		Debug.d("初始化AppInfo.aid = " + AppInfo.aid);
		AppInfo.mark = mark;
		AppInfo.key = sdk_key;
		LTResUtil.init(mActivity);
		UserDao.getInstance(mActivity).init();
		ChargeManager.getInstance().init(mActivity);
		// The server request comes last, after the resource, user-database and charge helpers have
		// been initialized with the Activity.
		initServer();
	}

	/**
	 * Configures TeaAgent with the app name, AppInfo.tt_channel and the numeric aid, then sets the
	 * device id as its user id; Integer.valueOf throws NumberFormatException when aid is not a
	 * decimal integer.
	 */
	private void initTt(String aid) {
		Debug.d("初始化头条完毕getAppName" + SDKUtils.getAppName(mActivity));
		Debug.d("setAid"+Integer.valueOf(aid));
		Debug.d("getDeviceId"+ SystemUtil.getDeviceId(mActivity));
		Debug.d("tt_channel"+ AppInfo.tt_channel);
		TeaAgent.init(TeaConfigBuilder.create(mActivity)
				.setAppName(SDKUtils.getApplicationName(mActivity))
				.setChannel(AppInfo.tt_channel).setAid(Integer.valueOf(aid)).createTeaConfig());
		Debug.d("初始化头条完毕1");
		TeaAgent.setUserUniqueID(SystemUtil.getDeviceId(mActivity));
		Debug.d("初始化头条完毕2");
	}

	/**
	 * 加载渠道的参数,在sdk初始化时调用
	 */
	private void loadChannelParams(Context context) {
		// A missing file or a read failure gives null and leaves AppInfo unchanged; when the file
		// is present, a missing aid key keeps the current aid, while a missing tt_aid or
		// open_ttsdk becomes null.
		Properties channelProperties = getProperties(context,
				CHANNEL_PLUGIN);
		if(channelProperties ==null){
			Debug.d("缺少渠道配置文件");
			return ;
		}
		AppInfo.aid = channelProperties.getProperty("aid", AppInfo.aid);
		AppInfo.tt_aid = channelProperties.getProperty("tt_aid");
		AppInfo.open_ttsdk = channelProperties.getProperty("open_ttsdk");
	}
	
	/**
	 * Returns null for an empty name or on an IOException such as a missing asset; otherwise it
	 * returns the loaded properties.
	 */
	private  Properties getProperties(Context activity, String resName) {
		Properties result = null;
		if (TextUtils.isEmpty(resName)) {
			result = null;
		} else {
			result = new Properties();
			try {
				InputStream is = activity.getAssets().open(resName);
				result.load(is);
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
				result = null;
			}
		}
		return result;
	}

	@Override
	public void login(ILTLoginListener iLoginListener) {
		// The logging-in flag is set before the fast-click check, so it stays set even when that
		// check returns early.
		AppInfo.isLogining = true;
		if (iLoginListener != null) {
			ListenerManager.initLoginListener(iLoginListener);
		}
		// The listener is registered before this check, so a rejected rapid click still replaces
		// the stored listener.
		if (SDKUtils.isFastClick()) {
			Toast.makeText(mActivity, "请不要快速点击", Toast.LENGTH_SHORT).show();
			return;
		}

		UserDao dao = UserDao.getInstance(mActivity);
		UserDao.User user = dao.query();
		// The fast path needs both a saved account and a saved password; if either is empty, the
		// login Activity opens instead.
		if (TextUtils.isEmpty(user.account) || TextUtils.isEmpty(user.password)) {
			Intent intent = new Intent(mActivity, LTLoginActivity.class);
			mActivity.startActivity(intent);
		} else {
			startFastLogin(user);
		}
	}

	/**
	 * Checks the credentials again, so a direct call with an empty account or password does
	 * nothing.
	 */
	public void startFastLogin(UserDao.User user) {
		String accountNum = user.account;
		String password = user.password;
		if (!TextUtils.isEmpty(accountNum) && !TextUtils.isEmpty(password)) {
			handlerAccountLoginResult(user);
		}
	}

	private void handlerAccountLoginResult(UserDao.User user) {
		mUser = user;
		// The login request waits 2000 ms while the dialog shows the account; if the dialog's
		// listener reports success first, the pending task is removed and faseLogin never runs.
		mHandler.postDelayed(faseLogin, 2000);
		UIUtils.setListener(new IFastLoginListener() {

			@Override
			public void success() {
				if (mHandler != null) {
					mHandler.removeCallbacks(faseLogin);
				}
			}
		});
		UIUtils.showCustomDialog(mActivity, user.account);
	}

	/**
	 * Delayed fast-login task: closes the dialog, posts the saved credentials signed the same way
	 * as initServer, and reports the outcome through the login listener manager.
	 */
	private Runnable faseLogin = new Runnable() {

		@Override
		public void run() {
			UIUtils.dismissCustomDialog();
			String sign;
			HashMap<String, String> params;
			params = SDKUtils.getHashMapParams();

			params.put("account", mUser.account);
			params.put("password", mUser.password);
			sign = SDKUtils.createSign(params, WelteTroCanstant.NORMAL_SIGN);
			params.put("sign", sign);
			HttpUtil.getInstance(mActivity).post(WelteTroCanstant.LOGIN_URL, params,
					new IHttpCallback() {

						@Override
						public void onSuccess(JSONObject object) {
							try {
								// data is parsed before result is checked, so when data is not a
								// JSON object the JSONException is printed and no listener
								// callback fires.
								JSONObject json = new JSONObject(object
										.optString("data"));
								// Any result other than 0 is a failure; the server's msg goes to
								// onFailure, which shows it as a toast and reports onLoginFail.
								if (object.optInt("result") != 0) {
									onFailure(json.optString("msg"));
									return;
								}
								gameUser = new GameUser();

								gameUser.setUid(json.optString("uid"));
								gameUser.setAccount(json.optString("account"));
								gameUser.setToken(json.optString("token"));
								gameUser.setExpired(json.optString("expired"));
								ListenerManager.LoginListenerManager
										.onLoginSuccess(true, gameUser);

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(String msg) {
							Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT)
									.show();
							ListenerManager.LoginListenerManager.onLoginFail(false, msg);
						}
					});
		}
	};

	@Override
	public void pay(PayParams payParams,
			ILTPayListener iPayListener) {
		// The listener is stored in ListenerManager, and the payment itself is handed to
		// ChargeManager.
		ListenerManager.initPayListener(iPayListener);
		ChargeManager.getInstance().startPay(payParams);
	}

	@Override
	public void exit(ILTExitListener iExitListener) {

	}

	/**
	 * 上传游戏日志数据,未初始化时先请求初始化
	 * @param data
	 */
	public void setData(LogData data) {
		// When AppInfo.isInit is false, the init request is sent first; the log upload is started
		// afterwards in either case.
		if(!AppInfo.isInit){
			initServer();
		}
		UploadGameLog.setData(data,mActivity);
	}
}
