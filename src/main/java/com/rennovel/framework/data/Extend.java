/*
 * Singleton that answers local queries and commands: it reads package and version info, hashes the
 * APK manifest, gathers phone facts from Tools into JSON or typed values, shows dialogs, installs
 * an APK, requests permissions and unpacks game resource packs. Dialog and permission outcomes go
 * to the callbacks registered through extend("SetShowSystemBoxCallBack"), and gameUnzip needs a
 * prior extend("SetGameUnzipCallBack"); without them the result is logged and dropped, or nothing
 * is unpacked. The two callback lists are the only mutable state, and each extend call swaps a
 * whole list. Every phone fact passes through getPhoneField, so PHONE_FIELDS decides what is
 * listed, shown or accepted as a field name.
 */
package com.rennovel.framework.data;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.raz_android.vending.expansion.zipfile.ZipResourceFile;
import com.rennovel.formsdk.FileProvider;
import com.rennovel.framework.Permission.AppPermissionUtil;
import com.rennovel.framework.RennoVelManager;
import com.rennovel.framework.RennoVelPublicVariables;
import com.rennovel.framework.callbacklistener.IExtendCallBack;
import com.rennovel.framework.data.unpack.AssetsInputStreamOpener;
import com.rennovel.framework.data.unpack.InputStreamOpener;
import com.rennovel.framework.data.unpack.OBBInputStreamOpener;
import com.rennovel.framework.data.unpack.PackFile;
import com.rennovel.framework.data.unpack.UnpackUtils;
import com.rennovel.framework.sdk.log.Tools;
import com.rennovel.framework.util.FileUtil;
import com.rennovel.framework.util.RennoVelLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 本地处理的扩展数据与命令：应用信息、手机信息、安装包、系统弹框、权限申请、游戏资源解压。
 */
public class Extend {
	private static final String TAG = "Extend";
	/**
	 * Created on the first getInstance call and then kept in this static field.
	 */
	private static Extend _instance = null;

	/** 解压并行任务数与重试次数 */
	private static final int PARALLEL_TASK_COUNT = 2;
	/**
	 * Retry limits handed unchanged to UnpackUtils.unpack; PARALLEL_TASK_COUNT also goes to
	 * distributeFiles, so both calls see the same task count.
	 */
	private static final int MAX_UNZIP_TIMES = 3;
	private static final int MAX_MOVE_TIMES = 3;

	/**
	 * The phone-info fields, in the order getPhoneInfo lists them.
	 */
	private static final String[] PHONE_FIELDS = {"deviceId", "model", "androidVersion", "networkType",
			"networkConnected", "operator", "language", "packageName", "versionName", "channelId",
			"deviceCookie", "phoneNumber", "deviceUser"};

	/**
	 * The callbacks handed in by the latest SetGameUnzipCallBack and SetShowSystemBoxCallBack. Each
	 * registration replaces the earlier one, so an empty one clears them.
	 */
	private List<IExtendCallBack> mUnzipCallBacks = new ArrayList<>();
	private List<IExtendCallBack> mSystemBoxCallBacks = new ArrayList<>();

	public static Extend getInstance() {
		if (_instance == null) {
			_instance = new Extend();
		}
		return _instance;
	}

	// ================================ 应用信息 ================================

	/**
	 * @param param path of an APK file; empty means the installed APK.
	 * @return "md5,count": the MD5 (hex) of the APK's AndroidManifest.xml entry and the number of
	 * entries in the APK, or "" when the APK cannot be read.
	 */
	public String GetAndroidManifestMD5AndApkCount(String param) {
		// A null or empty param falls back to the installed APK from the manager's context; with
		// no context there is nothing to open, so the result is "".
		String apkPath = param;
		if (TextUtils.isEmpty(apkPath)) {
			Context context = RennoVelManager.getInstance().getContext();
			if (context == null) {
				RennoVelLog.e(TAG, "GetAndroidManifestMD5AndApkCount: no context for the installed apk");
				return "";
			}
			apkPath = context.getApplicationInfo().sourceDir;
		}
		// try-with-resources closes the zip on every path, including the early return for a
		// missing manifest and the catch.
		try (ZipFile zipFile = new ZipFile(apkPath)) {
			ZipEntry manifest = zipFile.getEntry("AndroidManifest.xml");
			if (manifest == null) {
				RennoVelLog.e(TAG, "GetAndroidManifestMD5AndApkCount: no AndroidManifest.xml in " + apkPath);
				return "";
			}
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			try (InputStream is = zipFile.getInputStream(manifest)) {
				// The manifest is digested in 8 KiB chunks, so the whole entry is never held in
				// memory.
				byte[] buffer = new byte[8192];
				int len;
				while ((len = is.read(buffer)) != -1) {
					md5.update(buffer, 0, len);
				}
			}
			StringBuilder hex = new StringBuilder();
			for (byte b : md5.digest()) {
				// Each digest byte becomes two lowercase hex digits; the mask stops negative bytes
				// from sign-extending, so byte 0xAB gives "ab" and the 16-byte digest gives 32
				// characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			// Counts every entry in the archive, directories included; a manifest hash h in an APK
			// of 1200 entries yields "h,1200".
			int count = 0;
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				entries.nextElement();
				count++;
			}
			return hex + "," + count;
		} catch (Exception e) {
			RennoVelLog.e(TAG, "GetAndroidManifestMD5AndApkCount: " + apkPath + " " + e);
			return "";
		}
	}

	/**
	 * 游戏数据目录：外部存储的应用目录，不可用时用内部目录。
	 */
	public String GetDataPath(Activity activity) {
		// getExternalFilesDir returns null when external storage is not available, so the internal
		// files directory is used instead.
		File dir = activity.getExternalFilesDir(null);
		if (dir == null) {
			dir = activity.getFilesDir();
		}
		return dir.getAbsolutePath();
	}

	/**
	 * Shared by getAppVersionCode and getAppIdentifier; a NameNotFoundException is logged and
	 * gives null, which each caller maps to its own default.
	 */
	private PackageInfo getPackageInfo(Activity activity) {
		try {
			return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			RennoVelLog.e(TAG, "getPackageInfo: " + e);
			return null;
		}
	}

	@SuppressWarnings("deprecation")
	public long getAppVersionCode(Activity activity) {
		PackageInfo info = getPackageInfo(activity);
		if (info == null) {
			return 0;
		}
		// From API 28 (P) the long version code is read; older releases only have the int
		// versionCode. Unreadable package info gives 0, which gameUnzip would then put into the
		// obb file name.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
	}

	public String getAppVersionName(Activity activity) {
		return Tools.getVersionName(activity);
	}

	public String getAppIdentifier(Activity activity) {
		PackageInfo info = getPackageInfo(activity);
		// Empty string, not null, when the package info cannot be read.
		return info == null ? "" : info.packageName;
	}

	public String getPackagename(Activity activity) {
		return Tools.getPackageName(activity);
	}

	/**
	 * assets 中 rennovel_config.json 的全文
	 */
	public String getSdkConfig(Activity activity) {
		// A missing or unreadable config gives "", because readFileToString logs the IOException
		// and returns "".
		return FileUtil.readFileToString(activity, RennoVelPublicVariables.PSDK_CONFIG);
	}

	// ================================ 手机信息 ================================

	/**
	 * One fact from Tools; a fact the device refuses (e.g. a missing permission) is "".
	 */
	private String getPhoneField(Activity activity, String field) {
		// A name not matched by the switch leaves value null and so gives ""; an exception from
		// Tools, such as a SecurityException, is logged for that field only, so one failing fact
		// does not stop the others.
		String value = null;
		try {
			switch (field) {
				case "deviceId": value = Tools.getDeviceId(activity); break;
				case "model": value = Tools.getBrand(); break;
				case "androidVersion": value = Tools.getAndroidVerion(); break;
				case "networkType": value = Tools.getNetworkType(activity); break;
				// The boolean is turned into "true" or "false" text so that every field has a
				// string value.
				case "networkConnected": value = String.valueOf(Tools.isNetworkConnected(activity)); break;
				case "operator": value = Tools.getNetOperator(activity); break;
				case "language": value = Tools.getLanguage(); break;
				case "packageName": value = Tools.getPackageName(activity); break;
				case "versionName": value = Tools.getVersionName(activity); break;
				case "channelId": value = Tools.getChannelId(activity); break;
				case "deviceCookie": value = Tools.getDeviceCookie(activity); break;
				case "phoneNumber": value = Tools.getPhoneNumber(activity); break;
				case "deviceUser": value = Tools.getDeviceUser(activity); break;
				default: break;
			}
		} catch (Exception e) {
			RennoVelLog.e(TAG, "getPhoneInfo: " + field + " " + e);
		}
		return value == null ? "" : value;
	}

	private static boolean isPhoneField(String field) {
		// Linear scan over the 13 names; a null or unknown name gives false, since equals(null) is
		// false.
		for (String name : PHONE_FIELDS) {
			if (name.equals(field)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return a JSON object of all phone-info fields.
	 */
	public String getPhoneInfo(Activity activity) {
		JSONObject json = new JSONObject();
		for (String field : PHONE_FIELDS) {
			try {
				// A failed put only leaves out that key; the other fields are still written.
				json.put(field, getPhoneField(activity, field));
			} catch (JSONException e) {
				RennoVelLog.e(TAG, "getPhoneInfo: " + e);
			}
		}
		return json.toString();
	}

	/**
	 * @return one phone-info field, "" if the field is unknown.
	 */
	public String getPhoneInfo(Activity activity, String field) {
		// Checking isPhoneField first means an unknown name never reaches Tools and returns "".
		return isPhoneField(field) ? getPhoneField(activity, field) : "";
	}

	/**
	 * 悬浮窗“手机信息”：在对话框中显示手机信息
	 */
	public void showPhoneInfo(Activity activity) {
		StringBuilder message = new StringBuilder();
		for (String field : PHONE_FIELDS) {
			// One "field : value" line per field; the trim below drops the final newline.
			message.append(field).append(" : ").append(getPhoneField(activity, field)).append("\n");
		}
		// The dialog is built and shown on the calling thread, so this method must be called on
		// the UI thread; showSystemBoxByJson posts itself instead.
		new AlertDialog.Builder(activity)
				.setTitle("手机信息")
				.setMessage(message.toString().trim())
				.setPositiveButton("确定", null)
				.show();
	}

	/**
	 * The plugin template's default: the phone-info field named by id, else defValue.
	 */
	public String getSdkData(Activity activity, String id, String defValue) {
		// An unknown id returns defValue as given, which may be null; the typed getters below
		// handle that.
		return isPhoneField(id) ? getPhoneField(activity, id) : defValue;
	}

	public float getPhoneFloatData(Activity activity, String id, String defValue) {
		String value = getSdkData(activity, id, defValue);
		try {
			// The fallback order is the field value, then defValue, then 0: "androidVersion"
			// giving "13" yields 13.0, and a value that fails to parse with defValue "1.5" yields
			// 1.5. A null value throws inside parseFloat and takes the same fallback.
			return Float.parseFloat(value);
		} catch (Exception e) {
			try {
				return Float.parseFloat(defValue);
			} catch (Exception e2) {
				return 0;
			}
		}
	}

	public boolean getPhoneBoolData(Activity activity, String id, String defValue) {
		String value = getSdkData(activity, id, defValue);
		// Only "true" or "false" in any case count, so "yes" falls back to defValue, which itself
		// reads as false unless it is "true" in some case; a null defValue gives false.
		if ("true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value)) {
			return Boolean.parseBoolean(value);
		}
		return Boolean.parseBoolean(defValue);
	}

	public int getPhoneIntData(Activity activity, String id, String defValue) {
		String value = getSdkData(activity, id, defValue);
		try {
			// Same fallback chain as getPhoneFloatData: "13.1" fails parseInt, so with defValue
			// "0" the result is 0, and with an unparsable defValue it is also 0.
			return Integer.parseInt(value);
		} catch (Exception e) {
			try {
				return Integer.parseInt(defValue);
			} catch (Exception e2) {
				return 0;
			}
		}
	}

	// ================================ 回调注册 ================================

	/**
	 * SetGameUnzipCallBack / SetShowSystemBoxCallBack: keeps the IExtendCallBack values of params.
	 */
	public void extend(Activity activity, String command, TreeMap<String, Object> params) {
		// Only values that are IExtendCallBack are kept, in the TreeMap's key order; keys and
		// other values are ignored. With null params the list stays empty, so the command clears
		// its callbacks; an unknown command changes neither list.
		List<IExtendCallBack> callBacks = new ArrayList<>();
		if (params != null) {
			for (Object value : params.values()) {
				if (value instanceof IExtendCallBack) {
					callBacks.add((IExtendCallBack) value);
				}
			}
		}
		if ("SetGameUnzipCallBack".equals(command)) {
			mUnzipCallBacks = callBacks;
		} else if ("SetShowSystemBoxCallBack".equals(command)) {
			mSystemBoxCallBacks = callBacks;
		} else {
			RennoVelLog.e(TAG, "extend: unknown command " + command);
			return;
		}
		RennoVelLog.d(TAG, "extend: " + command + " callbacks : " + callBacks.size());
	}

	/**
	 * @return one callback that tells all of the given ones, or null when there are none.
	 */
	private static IExtendCallBack toCallBack(final List<IExtendCallBack> callBacks) {
		// An empty list maps to null so callers can tell that nothing is registered.
		if (callBacks.isEmpty()) {
			return null;
		}
		// The wrapper holds the list it was given; because extend swaps in a new list instead of
		// editing the old one, a wrapper already handed out keeps calling the callbacks it started
		// with.
		return new IExtendCallBack() {
			@Override
			public void onResponse(String tag, String args) {
				for (IExtendCallBack callBack : callBacks) {
					callBack.onResponse(tag, args);
				}
			}
		};
	}

	private void sendSystemBoxResult(String tag, String args) {
		// Looked up when the result is sent, so the callbacks registered at the time the dialog or
		// permission request is answered are used, not those present when it started.
		IExtendCallBack callBack = toCallBack(mSystemBoxCallBacks);
		if (callBack == null) {
			RennoVelLog.e(TAG, tag + ": no SetShowSystemBoxCallBack set, result " + args + " dropped");
			return;
		}
		callBack.onResponse(tag, args);
	}

	// ================================ setData 命令 ================================

	/**
	 * 安装新的apk：Android 7 及以上通过 FileProvider 提供 content Uri。
	 */
	public void InstallNewApk(Activity activity, String path) {
		// A null path, or a path that is not an existing regular file, is logged and nothing is
		// started.
		File apk = path == null ? null : new File(path);
		if (apk == null || !apk.isFile()) {
			RennoVelLog.e(TAG, "InstallNewApk: apk not found : " + path);
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets the package installer run in its own task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(apk);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		activity.startActivity(intent);
	}

	/**
	 * 系统弹框 json: {"title":..,"message":..,"okText":..,"cancelText":..,"neutralText":..}.
	 * Only the buttons given are shown ("确定" when none is); the pressed one goes back to the
	 * SetShowSystemBoxCallBack callback as onResponse("showSystemBox", "ok" | "cancel" | "neutral").
	 */
	public void showSystemBoxByJson(final Activity activity, String json) {
		final JSONObject box;
		try {
			// The JSON is parsed on the caller's thread, so a bad string is rejected before
			// anything is posted to the UI thread.
			box = new JSONObject(json);
		} catch (Exception e) {
			RennoVelLog.e(TAG, "showSystemBoxByJson: bad json " + json + " " + e);
			return;
		}
		// Dialogs must be built on the UI thread, hence the post; the parsed box is read there.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Not cancelable, so Back or an outside touch cannot close it, and every close
				// goes through a button that reports its result.
				AlertDialog.Builder builder = new AlertDialog.Builder(activity)
						.setTitle(box.optString("title"))
						.setMessage(box.optString("message"))
						.setCancelable(false);
				String okText = box.optString("okText");
				String cancelText = box.optString("cancelText");
				String neutralText = box.optString("neutralText");
				// optString gives "" for absent keys, so a box with no button text still gets one
				// "确定" button and can always be closed; {"title":"t","cancelText":"No"} shows only
				// a No button.
				if (TextUtils.isEmpty(okText) && TextUtils.isEmpty(cancelText) && TextUtils.isEmpty(neutralText)) {
					okText = "确定";
				}
				if (!TextUtils.isEmpty(okText)) {
					builder.setPositiveButton(okText, buttonListener("ok"));
				}
				if (!TextUtils.isEmpty(cancelText)) {
					builder.setNegativeButton(cancelText, buttonListener("cancel"));
				}
				if (!TextUtils.isEmpty(neutralText)) {
					builder.setNeutralButton(neutralText, buttonListener("neutral"));
				}
				builder.show();
			}
		});
	}

	private DialogInterface.OnClickListener buttonListener(final String button) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Reports only which button was pressed; AlertDialog closes itself after a button
				// click.
				sendSystemBoxResult("showSystemBox", button);
			}
		};
	}

	/**
	 * 申请权限 json: {"permissions":[..],"tips":..,"okText":..,"needTips":true|false}. The outcome
	 * goes back to the SetShowSystemBoxCallBack callback as onResponse("requestPermissions",
	 * "granted" | "denied" | "deniedAndNoMore").
	 */
	public void requestPermissionsByJson(Activity activity, String json) {
		final String[] permissions;
		final JSONObject request;
		try {
			// A missing "permissions" key, a value that is not an array, or bad JSON aborts with a
			// log entry, and no callback is told.
			request = new JSONObject(json);
			JSONArray array = request.getJSONArray("permissions");
			permissions = new String[array.length()];
			for (int i = 0; i < array.length(); i++) {
				permissions[i] = array.getString(i);
			}
		} catch (Exception e) {
			RennoVelLog.e(TAG, "requestPermissionsByJson: bad json " + json + " " + e);
			return;
		}
		TreeMap<String, String> params = new TreeMap<>();
		// The permissions also go into params joined by commas, such as
		// "android.permission.CAMERA,android.permission.RECORD_AUDIO"; the listener below receives
		// params back but does not read it.
		params.put("permissions", TextUtils.join(",", permissions));
		AppPermissionUtil.OnPermissionListener listener = new AppPermissionUtil.OnPermissionListener() {
			@Override
			public void onPermissionGranted(TreeMap<String, String> params) {
				sendSystemBoxResult("requestPermissions", "granted");
			}

			@Override
			public void onPermissionDenied(TreeMap<String, String> params) {
				sendSystemBoxResult("requestPermissions", "denied");
			}

			@Override
			public void onPermissionDeniedAndNoMome(TreeMap<String, String> params) {
				sendSystemBoxResult("requestPermissions", "deniedAndNoMore");
			}
		};
		// The tips variant is chosen by the presence of the "tips" key, even when its value is
		// empty; okText defaults to null and needTips to true when those keys are absent.
		if (request.has("tips")) {
			AppPermissionUtil.requestPermissionsWithTips(activity, permissions, params,
					request.optString("tips"), request.optString("okText", null),
					request.optBoolean("needTips", true), listener);
		} else {
			AppPermissionUtil.requestPermissions(activity, permissions, params, listener);
		}
	}

	// ================================ 游戏资源解压 ================================

	/**
	 * 解压游戏资源包
	 *
	 * @param data    输出目录
	 * @param files   资源包（assets 中的路径，或 obb 中的条目名）
	 * @param fromObb true 时从主扩展文件 main.<versionCode>.<package>.obb 读取
	 */
	public void gameUnzip(Activity activity, String data, String[] files, boolean fromObb) {
		// The callback is captured once here, so later registrations do not reach this run; with
		// none registered nothing is unpacked.
		IExtendCallBack callBack = toCallBack(mUnzipCallBacks);
		if (callBack == null) {
			RennoVelLog.e(TAG, "gameUnzip: no SetGameUnzipCallBack set, nothing unpacked");
			return;
		}
		// An empty output folder or file list is logged, and the callback is never told.
		if (TextUtils.isEmpty(data) || files == null || files.length == 0) {
			RennoVelLog.e(TAG, "gameUnzip: no output folder or no files");
			return;
		}

		// A sorted set: PackFile's ordering decides the order, and two packs that compare equal
		// collapse into one.
		SortedSet<PackFile> packFiles = new TreeSet<>();
		if (fromObb) {
			// The main expansion file lives in the app's obb directory; for version 12 of
			// com.example the path is ".../main.12.com.example.obb". A failed open is logged, and
			// the callback is not told.
			String obbPath = activity.getObbDir() + "/main." + getAppVersionCode(activity) + "."
					+ activity.getPackageName() + ".obb";
			ZipResourceFile resourceFile;
			try {
				resourceFile = new ZipResourceFile(obbPath);
			} catch (IOException e) {
				RennoVelLog.e(TAG, "gameUnzip: cannot open obb " + obbPath + " " + e);
				return;
			}
			Map<String, Long> lengths = new HashMap<>();
			for (ZipResourceFile.ZipEntryRO entry : resourceFile.getAllEntries()) {
				// Uncompressed sizes by entry name become the pack lengths; packs listed in files
				// but absent here get 0 below.
				lengths.put(entry.mFileName, entry.mUncompressedLength);
			}
			InputStreamOpener opener = new OBBInputStreamOpener(resourceFile);
			for (String file : files) {
				// A pack missing from the obb keeps length 0; its stream then comes from assets.
				Long length = lengths.get(file);
				packFiles.add(new PackFile(file, length == null ? 0 : length, opener));
			}
		} else {
			InputStreamOpener opener = new AssetsInputStreamOpener(activity);
			for (String file : files) {
				long length = 0;
				// An asset that cannot be opened is logged but still added, with length 0.
				try (InputStream is = opener.open(file)) {
					// An asset stream's available() is its remaining length.
					length = is.available();
				} catch (IOException e) {
					RennoVelLog.e(TAG, "gameUnzip: cannot open asset " + file + " " + e);
				}
				packFiles.add(new PackFile(file, length, opener));
			}
		}

		// The lengths gathered above are the only size data distributeFiles receives; it returns
		// the list that unpack then works through with 2 parallel tasks, a retry limit of 3 for
		// unzipping and 3 for moving, and results sent to callBack.
		List<PackFile> ordered = UnpackUtils.distributeFiles(PARALLEL_TASK_COUNT, packFiles);
		RennoVelLog.d(TAG, "gameUnzip: " + ordered.size() + " packs => " + data);
		UnpackUtils.unpack(PARALLEL_TASK_COUNT, activity, callBack, ordered, data, MAX_UNZIP_TIMES, MAX_MOVE_TIMES);
	}
}
