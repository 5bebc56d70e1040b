/*
 * Bridges a Unity game and the RennoVelOpenApi singleton. Unity code calls the public request, get
 * and set methods on this activity, and SDK results come back through the inner callback classes,
 * which forward them by UnitySendMessage to the game object named through setUnityGameObjectName.
 * Actions that drive the SDK (login, logout, pay, exit, role update, extended functions, local
 * notifications) are queued as messages on mHandler and run later in handleMessage on the thread
 * that built the activity. Each lifecycle method forwards its event to the SDK. onCreate also
 * initialises the SDK, optional crash reporting, a volume observer and a screenshot watcher, and
 * onResume and onPause start and stop the last two. Init results that arrive before the game
 * object name is known are held in initState and replayed when the name is set.
 */
package com.py.unity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.rennovel.framework.RennoVelLocalNotificationInfo;
import com.rennovel.framework.RennoVelPayInfo;
import com.rennovel.framework.RennoVelPublicVariables;
import com.rennovel.framework.RennoVelUserInfo;
import com.rennovel.framework.callbacklistener.IExitCallBack;
import com.rennovel.framework.callbacklistener.IExtendCallBack;
import com.rennovel.framework.callbacklistener.IInitCallBack;
import com.rennovel.framework.callbacklistener.ILoginCallBack;
import com.rennovel.framework.callbacklistener.ILogoutCallBack;
import com.rennovel.framework.callbacklistener.IPayCallBack;
import com.rennovel.framework.callbacklistener.ISwitchAccountCallBack;
import com.rennovel.framework.data.GameRoleInfo;
import com.rennovel.framework.data.LoginSdk;
import com.rennovel.framework.util.ComUtil;
import com.rennovel.openapi.RennoVelOpenApi;
import com.rennovel.framework.SplashActivity;
import com.py.tools.FixAndroidOCrash;
import com.py.tools.ScreenShotListenManager;
import com.py.tools.VolumeChangeObserver;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Being abstract, it is only used through a subclass. Implementing Handler.Callback routes
 * mHandler's queued work to handleMessage, and VolumeChangeListener lets the observer created in
 * onCreate push volume changes to onVolumeChanged.
 */
public abstract class IndraUnityPlayerindraActivity extends UnityPlayerActivity implements Handler.Callback, VolumeChangeObserver.VolumeChangeListener {

	private static final String TAG = "unity.support";
	/**
	 * Keys read through LoginSdk.getInstance().getData: the first four by initBugly and EXTEND by
	 * doInit. When both app id keys are set, ANDROID_BUGLYAPPID wins over BUGLYAPPID.
	 */
	public static final String ANDROID_BUGLYAPPID = "AndroidBuglyAppid";
	public static final String BUGLYAPPID = "buglyAppid";
	public static final String CLOSE_ANDROID_BUGLY = "CloseAndroidBugly";
	public static final String OPEN_BUGLY_DEBUGMODE = "openBuglyDebugMode";
	public static final String EXTEND = "extend";

	/******************* sdk init回调 ************************/
	private class IndraUnityInitNotify implements IInitCallBack {

		@Override
		public void onSuccess() {
			// Without a game object name, callUnityFunc would only log and drop the call, so the
			// result is parked in initState for setUnityGameObjectName to replay.
			if (!TextUtils.isEmpty(gameObjectName)) {
				callUnityFunc("_onInitSuccess", "");
			} else {
				// 由于暂时取不到gameObject，标记一下，等启动界面有了gameObject后再调用
				initState = INIT_SUCCESS;
			}
		}

		@Override
		public void onFailed(String msg, String info_url) {
			// info_url is ignored; only msg reaches Unity, wrapped as a JSON object under the key
			// "msg".
			if (!TextUtils.isEmpty(gameObjectName)) {
				JSONObject json = new JSONObject();
				try {
					json.put("msg", msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
				callUnityFunc("_onInitFailed", json.toString());
			} else {
				// 由于暂时取不到gameObject，标记一下，等启动界面有了gameObject后再调用
				mInitMsg = msg;
				initState = INIT_FAILED;
			}

		}

	}

	/******************* sdk login 回调 ************************/
	private class IndraUnityLoginNotify implements ILoginCallBack {

		@Override
		public void onSuccess(String loginResult) {
			callUnityFunc("_onLoginSuccess", loginResult);
			// After the login result is forwarded, FixAndroidOCrash.TryFix runs with the current
			// static debug flag. setData can trigger the same call by name.
			FixAndroidOCrash.TryFix(rennovel_debug_mode, IndraUnityPlayerindraActivity.this);
		}

		@Override
		public void onCancel() {
			callUnityFunc("_onLoginCancel", "");

		}

		@Override
		public void onFailed(String msg, String info_url) {			
			// Unlike init failure, the message is passed to Unity as a plain string, not JSON.
			callUnityFunc("_onLoginFailed", msg);
		}

	}

	/******************* sdk switchAccount 回调 ************************/
	private class IndraUnitySwitchAccountNotify implements ISwitchAccountCallBack {

		@Override
		public void onSuccess(String loginResult) {
			callUnityFunc("_onSwitchAccountSuccess", loginResult);
		}

		@Override
		public void onCancel() {
			callUnityFunc("_onSwitchAccountCancel", "");
		}

		@Override
		public void onFailed(String msg, String info_url) {
			callUnityFunc("_onSwitchAccountFailed", msg);
		}

	}

	/******************* sdk logout 回调 ************************/
	private class IndraUnityLogoutNotify implements ILogoutCallBack {
		
		@Override
		public void onSuccess(String msg) {
			callUnityFunc("_onLogoutSuccess", msg);
		}
		
		/**
		 * Logout failures are not forwarded to Unity at all.
		 */
		@Override
		public void onFailed(String msg, String info_url) {
			
		}

	}

	/******************* sdk pay 回调 ************************/
	private class IndraUnityPayNotify implements IPayCallBack {

		@Override
		public void onSuccess(String quickOrderId, String cpOrderId, String extrasParams) {
			// extraParam comes from _extraParam, which handleMessage sets when the most recent pay
			// request was dispatched, not from the extrasParams argument. With two overlapping
			// orders it carries the later one's value.
			JSONObject json = new JSONObject();
			// A failing put is swallowed, and whatever keys were already added are still sent.
			try {
				json.put("orderId", quickOrderId);
				json.put("cpOrderId", cpOrderId);
				json.put("extraParam", _extraParam);
			} catch (Exception e) {
			}
			callUnityFunc("_onPaySuccess", json.toString());
		}

		@Override
		public void onCancel(String cpOrderId) {
			JSONObject json = new JSONObject();
			try {
				// Cancel and failure carry no order id from the SDK, so orderId is sent as an
				// empty string and only cpOrderId identifies the order.
				json.put("orderId", "");
				json.put("cpOrderId", cpOrderId);
				json.put("extraParam", _extraParam);
			} catch (Exception e) {
			}
			callUnityFunc("_onPayCancel", json.toString());
		}

		@Override
		public void onFailed(String cpOrderId, String msg, String info_url) {
			JSONObject json = new JSONObject();
			try {
				json.put("orderId", "");
				json.put("cpOrderId", cpOrderId);
				json.put("extraParam", _extraParam);
			} catch (Exception e) {
			}
			callUnityFunc("_onPayFailed", json.toString());
		}
		
	}

	/******************* sdk exit 回调 ************************/
	private class IndraUnityExitNotiry implements IExitCallBack {

		@Override
		public void onNoExiterProvide() {
			// All three exit outcomes send the same "success" argument; Unity tells them apart
			// only by the function name.
			callUnityFunc("_onNoExiterProvide", "success");
		}

		@Override
		public void onSDKExit(boolean iSuccess, String flag) {
			if (iSuccess) {
				callUnityFunc("_onExitSuccess", "success");
			} else {
				callUnityFunc("_onExitCancel", "success");
			}
		}

	}

	/**
	 * One instance of each callback per activity, all handed to the SDK in doInit before init is
	 * called.
	 */
	private IndraUnityInitNotify initNotify = new IndraUnityInitNotify();
	private IndraUnityLoginNotify loginNotify = new IndraUnityLoginNotify();
	private IndraUnitySwitchAccountNotify switchAccountNotify = new IndraUnitySwitchAccountNotify();
	private IndraUnityLogoutNotify logoutNotify = new IndraUnityLogoutNotify();
	private IndraUnityPayNotify payNotify = new IndraUnityPayNotify();
	private IndraUnityExitNotiry exitNotiry = new IndraUnityExitNotiry();

	/**
	 * States of initState: DEFAULT means nothing is pending, FAILED and SUCCESS mean an init
	 * result is waiting for the game object name.
	 */
	private static final int INIT_DEFAULT = 0;
	private static final int INIT_FAILED = -1;
	private static final int INIT_SUCCESS = 1;

	// 用于记录是否成功初始化
	private int initState = INIT_DEFAULT;
	// 用于记录失败原因msg
	private String mInitMsg = "";

	/**
	 * Created during construction, so the Handler binds to the Looper of the constructing thread
	 * and every queued request runs there.
	 */
	Handler mHandler = new Handler(this);

	private static final int MSG_LOGIN = 101;
	private static final int MSG_LOGOUT = 102;
	private static final int MSG_PAY = 103;
	private static final int MSG_EXIT = 104;
	private static final int MSG_ROLEINFO = 105;
	private static final int MSG_EXTEND_FUNC = 106;
	private static final int MSG_ADD_LOCALNOTIFICATION = 107;

	private String gameObjectName;


	/**
	 * Per instance only: a recreated activity starts with false again and repeats doInit and
	 * initBugly.
	 */
	private boolean hasInit = false;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// call UnityPlayerActivity.onCreate()
		super.onCreate(null);
		// The SDK hears about onCreate only after the Unity superclass has set itself up. The
		// saved state is not passed on, so the superclass always starts without restored state.
		RennoVelOpenApi.getInstance().onCreate(this);

		// From API 28 on, the window may draw into the display cutout along the short screen
		// edges.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			getWindow().setAttributes(lp);
		}

			if(!hasInit){
				Log.d("IndraUnityPlayerindraActivity",
						"IndraUnityPlayerindraActivity_onCreate doInit(). You should limit the initialization " + "only be called once " +
								" probably.");
				hasInit = true;
				doInit();
				// Runs after doInit, so the LoginSdk data it reads is read after the SDK has been
				// set up.
				initBugly();
			}

		// openVolumeListener is only ever assigned at its declaration, so the observer is created
		// here every time, and onResume and onPause depend on it existing.
		if(openVolumeListener){
			mVolumeChangeObserver = new VolumeChangeObserver(this);
			mVolumeChangeObserver.setVolumeChangeListener(this);
			int initVolume= mVolumeChangeObserver.getCurrentMusicVolume();
			Log.e(TAG,"initVolume = " + initVolume);
		}

		// Created once per activity; listening itself is switched on in onResume and off in
		// onPause.
		screenShotListenManager = ScreenShotListenManager.newInstance(this);
	}

	/**
	 * Decides in order: CloseAndroidBugly equal to "true" skips everything. A non-empty
	 * AndroidBuglyAppid replaces buglyAppid. An app id that is still empty skips init. For
	 * example, buglyAppid "A" with AndroidBuglyAppid "B" initialises with "B", and both empty
	 * means no crash reporting.
	 */
	private void initBugly() {
		String closeBuglyStr = LoginSdk.getInstance().getData(CLOSE_ANDROID_BUGLY, "");
		boolean closeBugly = false;
		if ("true".equals(closeBuglyStr)) {
			closeBugly = true;
		}

		if (closeBugly) {
			Log.d(TAG, "initBugly closed! CloseAndroidBugly:" + closeBugly);
			return;
		}
		
		String buglyAppId = LoginSdk.getInstance().getData(BUGLYAPPID, "");
		String AndroidbuglyAppId = LoginSdk.getInstance().getData(ANDROID_BUGLYAPPID, "");
		if (!"".equals(AndroidbuglyAppId)) {
			Log.d(TAG, "old setting buglyAppId:" + buglyAppId);
			Log.d(TAG, "first use AndroidbuglyAppId:" + AndroidbuglyAppId);
			buglyAppId = AndroidbuglyAppId; // 优先使用ANDROID_BUGLYAPPID
		}

		if ("".equals(buglyAppId)) {
			Log.d(TAG, "initBugly closed! buglyAppId:" + buglyAppId);
			return; // 没填，那就不初始化Bugly
		}

		String debugModeStr = LoginSdk.getInstance().getData(OPEN_BUGLY_DEBUGMODE, "");
		boolean openBuglyDebugMode = false;
		if ("true".equals(debugModeStr)) {
			openBuglyDebugMode = true;
		}

		// 获取当前包名
		Context context = getApplicationContext();
		String packageName = context.getPackageName();
		// 获取当前进程名
		String processName = getProcessName(android.os.Process.myPid());
		// 设置是否为上报进程
		CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
		// Only the main process, whose name equals the package name, uploads reports. If the name
		// could not be read (null), this process uploads too.
		strategy.setUploadProcess(processName == null || processName.equals(packageName));
		// 初始化Bugly
		CrashReport.initCrashReport(getApplicationContext(), buglyAppId, openBuglyDebugMode, strategy);
		Log.d(TAG, "initBugly success! buglyAppId:" + buglyAppId + ", openBuglyDebugMode:" + openBuglyDebugMode);
		CrashReport.setAppVersion(this, getVersionName(this) + "." + getVersionCode(this));
	}

	/**
	 * Reads the first line of /proc/<pid>/cmdline. Arguments there are NUL-separated, and trim
	 * strips trailing NUL characters along with whitespace. Any read error is printed and yields
	 * null.
	 */
	private static String getProcessName(int pid) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
			String processName = reader.readLine();
			if (!TextUtils.isEmpty(processName)) {
				processName = processName.trim();
			}
			return processName;
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException exception) {
				exception.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Returns null if the package lookup throws; callers concatenating it would then see the text
	 * "null".
	 */
	public static synchronized String getVersionName(Context context) {
		String versionName = null;
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Returns 0 if the package lookup throws.
	 */
	public static synchronized int getVersionCode(Context context) {
		int version = 0;
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			version = packageInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	@Override
	protected void onRestart() {
		// Like the other lifecycle forwards, this notifies the SDK before the superclass runs.
		RennoVelOpenApi.getInstance().onRestart(this);
		super.onRestart();
	}

	@Override
	protected void onStart() {
		RennoVelOpenApi.getInstance().onStart(this);
		super.onStart();
	}

	@Override
	protected void onResume() {
		// Order on resume: SDK first, then the volume receiver and screenshot listener, and the
		// Unity superclass last. onPause undoes these in the same order.
		RennoVelOpenApi.getInstance().onResume(this);
		if(openVolumeListener){
			mVolumeChangeObserver.registerReceiver();
		}
		startScreenShotListen();
		super.onResume();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		RennoVelOpenApi.getInstance().onNewIntent(intent);
		super.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		RennoVelOpenApi.getInstance().onActivityResult(this, requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	
	/**
	 * Unregisters the receiver registered in onResume, so each pause balances one resume.
	 */
	protected void onPause() {
		RennoVelOpenApi.getInstance().onPause(this);
		if(openVolumeListener){
			mVolumeChangeObserver.unregisterReceiver();
		}
		stopScreenShotListen();
		super.onPause();
	}


	private VolumeChangeObserver mVolumeChangeObserver;
	private boolean openVolumeListener = true;
	private ImageView screenShotIv;

	@Override
	public void onVolumeChanged(int volume,int volumeMax) {
		Log.e(TAG,"onVolumeChanged()--->volume = "+volume+"--->volumeMax:"+volumeMax);
		float volume_p = volume / (float)volumeMax;
		//保留三位小数
		mVolume = Math.round(volume_p * 1000) / 1000.0f;
		if(rennovel_debug_mode){
			Toast.makeText(this,"debug_mode模式下才显示！音量变化："+String.valueOf(mVolume),Toast.LENGTH_SHORT).show();
		}

		if(VolumeChangeCallBack != null){
			if(rennovel_debug_mode){
				Toast.makeText(this,"debug_mode模式下才显示！VolumeChangeCallBack_onResponse："+String.valueOf(mVolume),Toast.LENGTH_SHORT).show();
			}
			// The callback built in extend wraps this as JSON with tag "VolumeChangeCallBack" and
			// value, e.g. "0.467", before sending it to Unity.
			VolumeChangeCallBack.onResponse("VolumeChangeCallBack", String.valueOf(mVolume));
		}
	}
	/**
	 * Null until extend is called with param "IndraSetGroupObserver" and a matching callback key;
	 * until then volume changes are only logged.
	 */
	IExtendCallBack VolumeChangeCallBack;
	
	@Override
	protected void onStop() {
		RennoVelOpenApi.getInstance().onStop(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy");
		RennoVelOpenApi.getInstance().onDestroy(this);
		super.onDestroy();
	}

	/**
	 * 初始化
	 */
	public void doInit() {
		// All callbacks are registered before init, so results from init itself already have a
		// receiver.
		RennoVelOpenApi.getInstance()
				.setInitCallBack(initNotify)
				.setLoginCallBack(loginNotify)
				.setLogoutCallBack(logoutNotify)
				.setPayCallBack(payNotify)
				.setExitCallBack(exitNotiry)
				.setSwitchAccountCallBack(switchAccountNotify);
		// The app id is stored as integer meta-data and turned into a string here. If it is
		// missing, it becomes "0".
		String indraAppid = "" + RennoVelOpenApi.getInstance().getIntMetaData(this, RennoVelPublicVariables.PROXY_APPID, 0);
		String indraKey = RennoVelOpenApi.getInstance().getMetaData(this, RennoVelPublicVariables.PROXY_KEY, "");
		RennoVelOpenApi.getInstance().init(this, indraAppid, indraKey);
		String extendData = LoginSdk.getInstance().getData(EXTEND, "");
		// Debug mode turns on only for the exact extend value "debug_mode@open". Being static, the
		// flag stays on for later instances too.
		if ("debug_mode@open".equals(extendData)) {
			rennovel_debug_mode = true;
		}
	}

	/**
	 * Returns at once; the SDK login runs later in handleMessage on the handler's thread, and its
	 * result arrives through loginNotify.
	 */
	public void requestLogin() {
		mHandler.sendEmptyMessage(MSG_LOGIN);
	}

	public void requestLogout() {
		mHandler.sendEmptyMessage(MSG_LOGOUT);
	}

	/**
	 * Last pay request's extras, written in handleMessage and read by every pay callback.
	 */
	private String _extraParam="";

	/**
	 * amount and unitAmount are parsed as doubles and count as an int on the calling thread.
	 * Non-numeric text throws NumberFormatException to the caller, and then nothing is queued.
	 */
	public void requestPay(String gameGoodsID, String goodsID, String goodsName, String goodsDesc, String cpOrderID, String extrasParams, String amount, String count, String amountType, String unitAmount, String unitAmountString, String sign, String serverName, String serverID, String gameRoleName, String gameRoleID, String gameRoleBalance,
			String vipLevel, String gameRoleLevel, String partyName, String roleCreateTime) {
		RennoVelPayInfo orderInfo = new RennoVelPayInfo();		
		orderInfo.setGameGoodsID(gameGoodsID);				// 游戏侧商品ID
		orderInfo.setGoodsName(goodsName);					// 商品名称
		orderInfo.setGoodsDesc(goodsDesc);					// 商品描述
		orderInfo.setGoodsID(goodsID);						// 运营商商品ID
		orderInfo.setCpOrderID(cpOrderID);					// CP订单ID
		orderInfo.setExtrasParams(extrasParams);			// 游戏透传参数
		orderInfo.setAmount(Double.valueOf(amount));		// 交易金额
		orderInfo.setCount(Integer.valueOf(count));			// 购买数量
		orderInfo.setAmountType(amountType);				// 货币类型
		orderInfo.setUnitAmount(Double.valueOf(unitAmount));// 单位价格
		orderInfo.setUnitAmountString(unitAmountString);	// 单位价格显示字符串
		orderInfo.setSign(sign);							// 签名
		GameRoleInfo roleInfo = new GameRoleInfo();
		roleInfo.setServerID(serverID);						// 游戏大区ID
		roleInfo.setServerName(serverName);					// 游戏大区名称
		roleInfo.setGameRoleID(gameRoleID);					// 游戏角色ID
		roleInfo.setGameRoleName(gameRoleName);				// 游戏角色名称
		roleInfo.setGameRoleLevel(gameRoleLevel); 			// 角色等级
		roleInfo.setGameRoleBalance(gameRoleBalance); 		// 角色游戏币余额
		roleInfo.setVipLevel(vipLevel);						// 角色VIP等级
		roleInfo.setPartyName(partyName); 					// 党派名称
		roleInfo.setRoleCreateTime(roleCreateTime);			// 角色创立时间

		// Both info objects travel in a HashMap under the keys "orderInfo" and "roleInfo", which
		// handleMessage reads back by the same names.
		Message msg = mHandler.obtainMessage(MSG_PAY);
		HashMap<String, Object> mapObj = new HashMap<String, Object>();
		mapObj.put("orderInfo", orderInfo);
		mapObj.put("roleInfo", roleInfo);
		msg.obj = mapObj;
		msg.sendToTarget();
	}
	
	/**
	 * Date parts are passed through as strings without parsing or checking here; the SDK receives
	 * them in handleMessage.
	 */
	public void requestAddLocalNotification(String year, String month, String day, String hour, String minute, String second, String title, String message, String extrasParams,String type,String actionType) {
		RennoVelLocalNotificationInfo info = new RennoVelLocalNotificationInfo();		
		info.setYear(year);
		info.setMonth(month);
		info.setDay(day);
		info.setHour(hour);
		info.setMinute(minute);
		info.setSecond(second);
		info.setTitle(title);
		info.setMessage(message);	
		info.setExtrasParams(extrasParams);	
		info.setType(type);
		info.setActionType(actionType);

		Message msg = mHandler.obtainMessage(MSG_ADD_LOCALNOTIFICATION);
		HashMap<String, Object> mapObj = new HashMap<String, Object>();
		mapObj.put("localNotificationInfo", info);
		msg.obj = mapObj;
		msg.sendToTarget();
	}


	public void requestExit() {
		mHandler.sendEmptyMessage(MSG_EXIT);
	}

	public String getPhoneInfo() {
		return RennoVelOpenApi.getInstance().getPhoneInfo(this);
	}

	public String getPhoneInfo(String name) {
		return RennoVelOpenApi.getInstance().getPhoneInfo(this, name);
	}
	


	public String getUserId_2() {
		return RennoVelUserInfo.getInstance().getUserId();
	}

	public String getPlatformUserId() {
		return RennoVelUserInfo.getInstance().getPlatformUserId();
	}

	/**
	 * Reads String application meta-data. It returns the default when the bundle or the key is
	 * absent, and also when the value is stored as another type such as an integer. A failed
	 * package lookup is printed and likewise yields the default.
	 */
	private String getMetaData(Activity act, String key, String defaultValue) {
		String value = defaultValue;
		try {
			ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			value = info.metaData == null ? defaultValue : info.metaData.getString(key, defaultValue);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return value;
	}

	public void showSplash() {
		Intent intent = new Intent(this, SplashActivity.class);
		startActivity(intent);
	}

	/**
	 * Returns an empty string for any key not found among the application meta-data strings.
	 */
	public String getCustomData(String key) {
		return getMetaData(this, key, "");
	}
	
	public String getSdkData(String key, String args) {
		return RennoVelOpenApi.getInstance().getSdkData(this, key, args);
	}


	private static AudioManager mAudioManager;
	/**
	 * The AudioManager is cached in a static field on first use. The result is the music stream's
	 * current level over its maximum, rounded to three decimals as in onVolumeChanged.
	 */
	public static float getCurrentFloatVolume(Activity context) {
		if (mAudioManager == null)
			mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		float max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		float current = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		float volume = current / max;
		float realVolume = Math.round(1000 * volume) / 1000.0f;
		Log.d("MUSIC", "max : " + max + " current : " + current);
		return realVolume;
	}

	private float mVolume = 0.0f;
	/**
	 * The key "currentVolume" is answered locally; any other key goes to the SDK. mVolume of 0 is
	 * treated as not yet known, so a volume that really is zero is re-read from AudioManager on
	 * every call.
	 */
	public float getSdkFloatData(String key, String args) {
		if("currentVolume".equals(key) && openVolumeListener){
			if(mVolume==0f){
				mVolume = getCurrentFloatVolume(this);
				Log.d("MUSIC", "mVolume : " + mVolume);
			}
			return mVolume;
		}
		return RennoVelOpenApi.getInstance().getSdkFloatData(this, key, args);
	}
	
	public boolean getSdkBoolData(String key, String args) {
		return RennoVelOpenApi.getInstance().getSdkBoolData(this, key, args);
	}
	
	public int getSdkIntData(String key, String args) {
		return RennoVelOpenApi.getInstance().getSdkIntData(this, key, args);
	}
	

	/**
	 * The one reserved name runs FixAndroidOCrash.TryFix, and info is ignored for it. Every other
	 * name is passed to the SDK with its info.
	 */
	public void setData(String name, String info) {
		if (name.equals("IndraUnityPlayerindraActivity_UnbindGoogleService")== true) {
			Log.d(TAG, "IndraUnityPlayerindraActivity_UnbindGoogleService.rennovel_debug_mode:" + rennovel_debug_mode);
			FixAndroidOCrash.TryFix(rennovel_debug_mode, this);
		} else {
			RennoVelOpenApi.getInstance().setData(this, name, info);
		}
	}

	public void setByteData(String name, String encode, byte[] info) {
		RennoVelOpenApi.getInstance().setByteData(this, name, encode, info);
	}

	public void setStringData(String name, String encode, String[] info) {
		RennoVelOpenApi.getInstance().setStringData(this, name, encode, info);
	}

	/**
	 * An empty game object name makes the built callbacks send to the default gameObjectName set
	 * through setUnityGameObjectName.
	 */
	public void extend(String param, String args) {
		extend("", param, args);
	}

	/**
	 * args is a JSON object mapping each callback name to a Unity function name. Each pair becomes
	 * a callback that sends that function {"tag": tag, "value": args}. For example,
	 * {"IndraUnityPlayerindraActivity_VolumeChangeCallBack":"OnVol"} with param
	 * "IndraSetGroupObserver" makes volume changes call OnVol. Other params hand the whole map to
	 * the SDK.
	 */
	public void extend(final String cpGameObjectName, String param, String args) {
		TreeMap<String, String> listenrMap = ComUtil.jsonToTreeMap(args);
		TreeMap<String, Object> callbackMap = new TreeMap<String, Object>();
		for (Map.Entry<String, String> entry : listenrMap.entrySet()) {
			final String callbackName = entry.getKey();
			final String unityFuncName = entry.getValue();
			IExtendCallBack callback = new IExtendCallBack() {
				@Override
				public void onResponse(String tag, String args) {
					TreeMap<String, String> map = new TreeMap<String, String>();
					map.put("tag", tag);
					map.put("value", args);
					if ("".equals(cpGameObjectName)) {
						callUnityFunc(unityFuncName, new JSONObject(map).toString());
					} else {
						callUnityFunc(cpGameObjectName, unityFuncName, new JSONObject(map).toString());
					}
				}
			};
			callbackMap.put(callbackName, callback);
		}
		if ("IndraSetGroupObserver".equals(param)) {
			String key="IndraUnityPlayerindraActivity_VolumeChangeCallBack";
			// If the key is absent, the previous VolumeChangeCallBack is kept, not cleared.
			if(callbackMap.containsKey(key)){
				VolumeChangeCallBack = (IExtendCallBack) callbackMap.get(key);
			}
		} else {
			RennoVelOpenApi.getInstance().extend(this, param, callbackMap);
		}
	}

	public void requestUpdateRole(String serverID, String serverName, String gameRoleName, String gameRoleID, String gameRoleBalance, String vipLevel, String gameRoleLevel, String partyName, String roleCreateTime, String gender, String battleForce, String partyId, String proFessionId, String proFession, String partyRoleId, String partyRoleName, String friendlist,
			String type) {
		GameRoleInfo roleInfo = new GameRoleInfo();
		roleInfo.setServerID(serverID);
		roleInfo.setServerName(serverName);
		roleInfo.setGameRoleBalance(gameRoleBalance);
		roleInfo.setGameRoleID(gameRoleID);
		roleInfo.setGameRoleName(gameRoleName);
		roleInfo.setVipLevel(vipLevel);
		roleInfo.setGameRoleLevel(gameRoleLevel);
		roleInfo.setPartyName(partyName);
		roleInfo.setRoleCreateTime(roleCreateTime);
		roleInfo.setGameRoleGender(gender);
		roleInfo.setGameRolePower(battleForce);
		roleInfo.setPartyID(partyId);
		roleInfo.setProfessionId(proFessionId);
		roleInfo.setProfession(proFession);
		roleInfo.setPartyRoleId(partyRoleId);
		roleInfo.setPartyRoleName(partyRoleName);
		roleInfo.setFriendlist(friendlist);
		boolean isCreateRole;
		// Only "true", ignoring case, marks a newly created role; null, empty, "false" and any
		// other text all mean an update of an existing role.
		if (TextUtils.isEmpty(type) || "false".equalsIgnoreCase(type)) {
			isCreateRole = false;
		} else if ("true".equalsIgnoreCase(type)) {
			isCreateRole = true;
		} else {
			isCreateRole = false;
		}

		// The flag travels as msg.arg1, 1 for create and 0 otherwise, which handleMessage decodes.
		Message msg = mHandler.obtainMessage(MSG_ROLEINFO);
		if (isCreateRole) {
			msg.arg1 = 1;
		} else {
			msg.arg1 = 0;
		}
		msg.obj = roleInfo;

		msg.sendToTarget();
	}

	/**
	 * Returns 1 when the function is supported and has been queued, or 0 when the SDK reports it
	 * unsupported and nothing is queued. The call itself runs later, so 1 does not mean it
	 * succeeded.
	 */
	public int callFunc(int funcType) {
		if (isFuncSupport(funcType)) {
			Message msg = mHandler.obtainMessage(MSG_EXTEND_FUNC);
			msg.arg1 = funcType;
			msg.sendToTarget();
			return 1;
		} else {
			return 0;
		}
	}

	// 以下代码添加对Unity Player 的支持

	public boolean isFuncSupport(int funcType) {
		return RennoVelOpenApi.getInstance().isFunctionSupported(funcType);
	}

	/**
	 * Replays a parked init result at most once and then resets the state, so calling this again
	 * later sends nothing more. A replayed success sends "{}", while a direct success from the
	 * callback sends an empty string.
	 */
	public void setUnityGameObjectName(String objName) {
		this.gameObjectName = objName;
		Log.d("dev", "gameObjectName=" + objName);
		switch (initState) {
		case INIT_FAILED:
			JSONObject json = new JSONObject();
			try {
				json.put("msg", mInitMsg);
			} catch (Exception e) {
				e.printStackTrace();
			}
			callUnityFunc("_onInitFailed", json.toString());
			break;
		case INIT_SUCCESS:
			callUnityFunc("_onInitSuccess", new JSONObject().toString());
			break;
		}
		// 这里刷成默认状态
		initState = INIT_DEFAULT;

	}

	public String getSdkName() {
		// 获得sdk的名称
		return RennoVelOpenApi.getInstance().getSdkName(this);
	}

	public String getChannelName() {
		// 获得线路的名称
		return RennoVelOpenApi.getInstance().getChannelName(this);
	}

	public String getChannelVersion() {
		// 获得线路的版本信息
		return RennoVelOpenApi.getInstance().getChannelSdkVersion(this);
	}

	public String getChannelId() {
		// 获得线路的ID
		return RennoVelOpenApi.getInstance().getChannelId(this);
	}

	public String getSDKVersion() {
		// 获得sdk的版本信息
		return RennoVelOpenApi.getInstance().getSdkVersion(this);
	}

	public void exitGame() {
		// The process is ended right after finish() is requested, so later lifecycle callbacks,
		// including onDestroy and the SDK's onDestroy, are not guaranteed to run.
		finish();
		System.exit(0);
	}

	public void showAlert(String info) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The positive button has no listener, so pressing it only dismisses the dialog.
		builder.setInverseBackgroundForced(true);
		builder.setMessage(info);
		builder.setPositiveButton("确认", null);
		builder.show();
	}

	public void copy2Clipboard(String info) {
		// The toast shows the full copied text before the clip is set; the clip's description
		// label is the fixed "Label".
		Toast.makeText(this, "信息已复制到剪贴板:" + info, Toast.LENGTH_LONG).show();
		ClipboardManager cmb = (ClipboardManager) (getSystemService(Context.CLIPBOARD_SERVICE));
		ClipData mClipData = ClipData.newPlainText("Label", info);
		cmb.setPrimaryClip(mClipData);
	}

	public void callUnityFunc(String cpGameObjectName, String func, String args) {
		// An empty target name only logs; the message is dropped, not queued for later.
		if (TextUtils.isEmpty(cpGameObjectName)) {
			Log.e(TAG, "cpGameObjectName is null, please set cpGameObjectName first");
			return;
		}
		UnityPlayer.UnitySendMessage(cpGameObjectName, func, args);
	}

	public void callUnityFunc(String func, String args) {
		// Before setUnityGameObjectName is called, every callback except the init ones, which are
		// parked, is lost here with only a log line.
		if (TextUtils.isEmpty(gameObjectName)) {
			Log.e(TAG, "gameObject is null, please set gameObject first");
			return;
		}
		UnityPlayer.UnitySendMessage(gameObjectName, func, args);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Every SDK call and cast below is wrapped, so a bad message is logged and skipped.
		// Returning false lets Handler's own handleMessage run afterwards.
		try {
			switch (msg.what) {
			case MSG_LOGIN:
				Log.e(TAG, "login");
				RennoVelOpenApi.getInstance().login(this);
				break;
			case MSG_LOGOUT:
				Log.e(TAG, "logout");
				RennoVelOpenApi.getInstance().logout(this);
				break;
			case MSG_PAY:
				Log.e(TAG, "pay");
				HashMap<String, Object> mapObj = (HashMap<String, Object>) msg.obj;
				RennoVelPayInfo orderInfo = (RennoVelPayInfo) mapObj.get("orderInfo");
				GameRoleInfo roleInfo = (GameRoleInfo) mapObj.get("roleInfo");
				// Saved before pay so that the pay callbacks, which fire later, can report these
				// extras.
				_extraParam = orderInfo.getExtrasParams();
				RennoVelOpenApi.getInstance().pay(this, orderInfo, roleInfo);
				break;
			case MSG_EXIT:
				Log.e(TAG, "exit");
				RennoVelOpenApi.getInstance().exit(this);
				break;
			case MSG_ROLEINFO:
				Log.e(TAG, "update role info");
				GameRoleInfo updatedRoleInfo = (GameRoleInfo) msg.obj;
				boolean createRole = false;
				if (msg.arg1 == 1) {// 1:true;0:false
					createRole = true;
				}
				RennoVelOpenApi.getInstance().setGameRoleInfo(this, updatedRoleInfo, createRole);
				break;
			case MSG_EXTEND_FUNC:
				int extendFuncType = msg.arg1;
				// funcType was already checked as supported in callFunc on the calling thread
				// before being queued.
				RennoVelOpenApi.getInstance().callFunction(this, extendFuncType);
				break;
			case MSG_ADD_LOCALNOTIFICATION:
				Log.e(TAG, "localNotification");
				HashMap<String, Object> notificationMap = (HashMap<String, Object>) msg.obj;
				RennoVelLocalNotificationInfo localNotificationInfo = (RennoVelLocalNotificationInfo) notificationMap.get("localNotificationInfo");
				RennoVelOpenApi.getInstance().AddLocalNotification(this,localNotificationInfo);
				break;
			}
		} catch (Exception e) {
			Log.e(TAG, " handleMessage Exception e");
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Static, so it is shared by all instances and readable from outside the class. It is set only
	 * in doInit and gates debug toasts and the TryFix calls.
	 */
	public static boolean rennovel_debug_mode = false;
	// 是否有截图监听功能
	private boolean isHasScreenShotListener = false;
	//截屏监听管理
	private ScreenShotListenManager screenShotListenManager;
	/**
	 * The flag keeps repeated resumes from starting a second listen, and a fresh listener is
	 * installed on each start. Screenshot paths go to the fixed game object "RennoVelManager", not
	 * to gameObjectName.
	 */
	private void startScreenShotListen() {
		if (isHasScreenShotListener == false) {
			if (screenShotListenManager!=null) {
				screenShotListenManager.setListener(new ScreenShotListenManager.OnScreenShotListener() {
					@Override
					public void onShot(String imagePath) {
						Toast_makeText("!!onShot!!===========" + "获得截屏路径：" + imagePath);
						//发消息截屏路径
						UnityPlayer.UnitySendMessage("RennoVelManager", "OnNotificationScreenshot", imagePath);
					}
				});
				screenShotListenManager.startListen();
				isHasScreenShotListener = true;
			}
		}
	}
	
	private void stopScreenShotListen() {
		// Stops only after a successful start, so a pause without a matching start does nothing.
		if (isHasScreenShotListener && screenShotListenManager != null) {
			screenShotListenManager.stopListen();
			isHasScreenShotListener = false;
		}
	}
	
	/**
	 * Shows a long toast only in debug mode; otherwise the message goes to the log at debug level.
	 */
	public void Toast_makeText(String msg){
		if (rennovel_debug_mode) {
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
		}else{
			Log.d(TAG, "Toast_makeText: " + msg);
		}
	}

}
