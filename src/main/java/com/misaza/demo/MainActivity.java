/*
 * Demo screen that drives the ZSwanCore singleton. onCreate binds the layout's buttons to this
 * activity's click handler, then calls init with a TgPlatFormListener. The buttons trigger core
 * calls, and the activity's lifecycle and system callbacks are forwarded to the matching core
 * methods after the framework's own handling. Results come back through the listener, where a
 * result of 1 means success and anything else is logged as a failure. The only state shared
 * between the listener and the buttons is isexit, which init sets and the logout button reads.
 */
package com.misaza.demo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.lanvadex.means.OutilTool;
import com.lanvadex.msdk.ZSwanCore;
import com.lanvadex.msdk.api.listener.TgPlatFormListener;
import com.evveno.eswb.R;

import java.util.HashMap;

public class MainActivity extends Activity implements View.OnClickListener {
	View main;
	/**
	 * Stays false until InitCallback succeeds with extras whose "isexit" flag is true; until then
	 * the logout button only logs.
	 */
	private boolean isexit = false;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		main = LayoutInflater.from(this).inflate(
				R.layout.zhongshang_sdk_main, null);
		setContentView(main); // 设置这个activity的视图

		// The login button's id is resolved by name at runtime, while onClick matches it against
		// R.id.loginBtn, so both must name the same resource.
		findViewById(
				OutilTool.getIdByName("loginBtn", "id", getPackageName(),
						MainActivity.this)).setOnClickListener(this);
		findViewById(R.id.payBtn).setOnClickListener(this);
		findViewById(R.id.logoutBtn).setOnClickListener(this);

		findViewById(R.id.loginserver).setOnClickListener(this);
		findViewById(R.id.logincreate).setOnClickListener(this);
		findViewById(R.id.loginRoleLevel).setOnClickListener(this);
		findViewById(R.id.loginRoleInfo).setOnClickListener(this);
		findViewById(R.id.changeAccountBtn).setOnClickListener(this);
		findViewById(R.id.loginServerBefore).setOnClickListener(this);
		findViewById(R.id.entryGameView).setOnClickListener(this);
	

		findViewById(R.id.logoutaccount).setOnClickListener(this);

		// Every click handler calls into this same singleton, so init has to run before the
		// buttons are used; the listener receives all of the asynchronous results.
		ZSwanCore.getInstance().init(this, "", new TgPlatFormListener() {

			@Override
			public void InitCallback(int result, Bundle extras) {

				if (result == 1) {
					System.out.println("初始化成功");
					// Bundle.getBoolean returns false for a missing key, so extras without the
					// flag leave exit disabled.
					isexit = extras.getBoolean("isexit");
				} else {
					System.out.println("初始化失败");
				}
			}

			@Override
			public void LoginCallback(int result, Bundle extras) {
				if (result == 1) {
					System.out.println("登陆成功");
					// Login success and account switch success both call showFolatcent on the
					// core.
					ZSwanCore.getInstance().showFolatcent();

				} else {
					System.out.println("登陆失败");
				}
			}

			@Override
			public void ChangeAccountCallback(int result, Bundle extras) {
				if (result == 1) {
					ZSwanCore.getInstance().showFolatcent();
					System.out.println("切换账号成功");
				} else {
					System.out.println("切换账号失败");
				}
			}

			@Override
			public void payCallback(int result, Bundle extras) {
				if (result == 1) {
					System.out.println("支付成功");
				} else {
					System.out.println("支付失败");
				}
			}

			@Override
			public void ExitCallback(int result, Bundle extras) {
				if (result == 1) {
					System.out.println("退出成功");
				} else {
					System.out.println("退出失败");
				}
			}

			@Override
			public void LoginOutCallback(int result, Bundle extras) {
				if (result == 1) {
					System.out.println("注销成功");
				} else {
					System.out.println("注销失败");
				}
			}

		});

	}

	@Override
	public void onClick(View v) {
		// Each case sends one request to the core; clicks on ids with no case do nothing.
		switch (v.getId()) {
		case R.id.loginBtn:
			ZSwanCore.getInstance().login(this);
			break;
		case R.id.changeAccountBtn:
			ZSwanCore.getInstance().changeAccount(this);
			break;
		case R.id.payBtn:
			HashMap<String, String> infos = new HashMap<String, String>();
			// The order id is the click time in milliseconds as a decimal string, so separate taps
			// send different values unless they fall in the same millisecond.
			infos.put("gameOrder", String.valueOf(System.currentTimeMillis()));
			infos.put("server", "1");
			infos.put("money", "1");
			infos.put("goodsId", "1");
			infos.put("goodName", "钻石");
			infos.put("gooddescribe", "钻石");
			infos.put("goodsNum", "1");
			infos.put("roleLevel", "1");
			infos.put("rolename", "小李");
			infos.put("roleid", "1");
			infos.put("serverName", "1");
			infos.put("pext", "");
			infos.put("vipLevel", "1");
			ZSwanCore.getInstance().pay(this, infos);

			break;

		case R.id.logoutaccount:
			// 注销
			ZSwanCore.getInstance().zhuxiao(this);
			break;

		case R.id.logoutBtn:
			System.out.println("logoutBtnlogoutBtn");
			// Exit is requested only when init allowed it; the back key in onKeyDown calls
			// exitGame without this check.
			if (isexit) {
				ZSwanCore.getInstance().exitGame(this);
			}
			break;
		case R.id.loginserver:
			ZSwanCore.getInstance().sendInfoAboutGame("loginServer",
					sendinfo());
			break;
		case R.id.logincreate:
			ZSwanCore.getInstance().sendInfoAboutGame("createRoleInfo",
					sendinfo());
			break;
		case R.id.loginRoleLevel:
			ZSwanCore.getInstance().sendInfoAboutGame("postRoleLevel",
					sendinfo());
			break;

		case R.id.loginServerBefore:
			// The pre-login report carries only serverId, while the other reports send the full
			// role map from sendinfo.
			HashMap<String, String> info = new HashMap<String, String>();
			info.put("serverId", "1");
			ZSwanCore.getInstance().sendInfoAboutGame("loginServerBefore",
					info);
			break;

		case R.id.entryGameView:
			ZSwanCore.getInstance().sendInfoAboutGame("enterGameView",
					sendinfo());
			break;
		}
	}

	@Override
	public void onStart() {
		// Each forwarding method below calls super first and then passes the same arguments to the
		// core, so the core sees each event after the activity has handled it.
		super.onStart();
		ZSwanCore.getInstance().onStart();
	}

	@Override
	public void onRestart() {
		super.onRestart();
		ZSwanCore.getInstance().onRestart();
	}

	@Override
	public void onResume() {
		super.onResume();
		ZSwanCore.getInstance().onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		ZSwanCore.getInstance().onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		ZSwanCore.getInstance().onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ZSwanCore.getInstance().onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ZSwanCore.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		ZSwanCore.getInstance().onNewIntent(intent);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		ZSwanCore.getInstance().onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ZSwanCore.getInstance().onConfigurationChanged(newConfig);
	}

	/**
	 * Builds a new map on each call, so a report never sees changes made to an earlier one; all
	 * values are fixed sample data.
	 */
	private HashMap<String, String> sendinfo() {
		HashMap<String, String> infos = new HashMap<String, String>();
		infos.put("serverId", "1");
		infos.put("serverName", "风云再起");
		infos.put("roleid", "3");
		infos.put("rolename", "啦啦");
		infos.put("roleLevel", "2");
		infos.put("roleCTime", "1477895887");
		infos.put("roleLevelMTime", "1477895887");
		infos.put("vip", "1");
		return infos;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a back press triggers exit, and held-key repeats go to default
		// handling; returning true keeps the default back action from finishing the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			ZSwanCore.getInstance().exitGame(this);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

}
