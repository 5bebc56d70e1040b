/*
 * Loads the platform SDK configuration from a local JSON file, copies its login and payment
 * sections into the shared LoginSdk, PaySdk and PlatformConfig singletons, and then starts the
 * platform manager. Control runs init, then getPsdkConfigFromFile, then setLoginSdkData, then
 * setPaySdkData, and ends in one of two RennoVelPlatformManager entry points. Each parsing stage
 * catches its own exceptions and leaves its result null, so a missing or malformed section is
 * skipped and the platform still starts. The configuration data is read through the context held
 * by RennoVelManager, not the context passed to init.
 */
package com.rennovel.framework.platform;

import android.content.Context;

import com.rennovel.framework.RennoVelManager;
import com.rennovel.framework.RennoVelPublicVariables;
import com.rennovel.framework.data.LoginSdk;
import com.rennovel.framework.data.PaySdk;
import com.rennovel.framework.data.PlatformConfig;
import com.rennovel.framework.util.FileUtil;
import com.rennovel.framework.util.RennoVelLog;
import com.rennovel.framework.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformInitModule {
	private static String sLogTag = PlatformInitModule.class.getSimpleName();
	
	/**
	 * Entry point; inApplication selects which platform manager call runs once the configuration
	 * has been applied.
	 */
	public static void init(Context context, boolean inApplication) {
		RennoVelLog.d(sLogTag, "init: 获取servicedebugmode参数");
		Boolean serviceDebugMode = false;
		RennoVelLog.d(sLogTag, "init serviceDebugMode= " + serviceDebugMode);
		RennoVelLog.d(sLogTag, "init: 从本地读取参数,调用getPsdkConfigFromFile");
		// The configuration file name is fixed by RennoVelPublicVariables.PSDK_CONFIG.
		getPsdkConfigFromFile(RennoVelPublicVariables.PSDK_CONFIG, inApplication);
	}
	
	@SuppressWarnings("unused")
	private static void getOSConfigFromServer(boolean inApplication) {
	}
	
	@SuppressWarnings("unused")
	private static String decodeString(String encoded, int key) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] ^= key;
		}
		encoded = new String(chars);
		String decoded = "";
		try {
			decoded = URLDecoder.decode(encoded, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return decoded;
	}
	
	/**
	 * Reads and parses the file, extracts the login object and the payment array, pushes both into
	 * the singletons, and finally initialises the platform.
	 */
	private static void getPsdkConfigFromFile(String psdkConfig, boolean inApplication) {
		RennoVelLog.d(sLogTag, "getPsdkConfigFromFile");
		JSONObject jsonObj = null;
		JSONObject loginSdk = null;
		JSONArray paySdk = null;
		
		
		RennoVelLog.d(sLogTag, "getPsdkConfigFromFile: readFileToString");
		// The file is read with RennoVelManager's context, so that context must already be set
		// when this runs.
		String result = FileUtil.readFileToString(RennoVelManager.getInstance().getContext(), psdkConfig);
		RennoVelLog.d(sLogTag, "getPsdkConfigFromFile: readFileToString before decode, result=" + result);
		RennoVelLog.d(sLogTag, "getPsdkConfigFromFile: readFileToString after decode result=" + result);
		
		RennoVelLog.d(sLogTag, "getPsdkConfigFromFile: 开始解析json数据，获取data");
		try {
			// If the text is not valid JSON, the exception is caught and jsonObj stays null.
			jsonObj = new JSONObject(result);
			RennoVelLog.d(sLogTag, "getPsdkConfigFromFile: json result : jsonObj=" + jsonObj.toString());
			RennoVelLog.d(sLogTag, "getPsdkConfigFromFile: 解析json数据成功，获取到data");
		} catch (Exception e) {
			RennoVelLog.d(sLogTag, "getPsdkConfigFromFile: 解析json数据失败");
			e.printStackTrace();
		}
		
		try {
			RennoVelLog.d(sLogTag, "getPsdkConfigFromFile: 开始解析jsonObj，获取登录数据");
			// With jsonObj null, this throws a NullPointerException that the catch below absorbs,
			// so loginSdk stays null. A missing key ends the same way through JSONException.
			loginSdk = jsonObj.getJSONObject(RennoVelPublicVariables.LOGIN_SDK_NAME);
			RennoVelLog.d(sLogTag, "getPsdkConfigFromFile: json result :loginSdk=" + loginSdk.toString());
			RennoVelLog.d(sLogTag, "getPsdkConfigFromFile: 解析data，获取登录数据成功");
		} catch (Exception e) {
			RennoVelLog.d(sLogTag, "getPsdkConfigFromFile: json result :loginSdk=null data里面没有loginSDK参数");
			e.printStackTrace();
		}
		
		try {
			RennoVelLog.d(sLogTag, "getPsdkConfigFromFile: 开始解析data，获取支付数据");
			// The payment section must be a JSON array; an object or a missing key leaves paySdk
			// null.
			paySdk = jsonObj.getJSONArray(RennoVelPublicVariables.PAYMENT_SDK_NAME);
			RennoVelLog.d(sLogTag, "getPsdkConfigFromFile: json result :paySdk=" + paySdk.toString());
			RennoVelLog.d(sLogTag, "getPsdkConfigFromFile: 解析data，获取支付数据成功");
		} catch (Exception e) {
			RennoVelLog.d(sLogTag, "getPsdkConfigFromFile: json result :paySdk=null data里面没有paySdk参数");
			e.printStackTrace();
		}
		
		RennoVelLog.d(sLogTag, "getPsdkConfigFromFile: 开始设置登录参数");
		// Login values go into PlatformConfig before payment values, so any EXTEND keys found in
		// payment entries are written after the login ones.
		setLoginSdkData(loginSdk);
		RennoVelLog.d(sLogTag, "getPsdkConfigFromFile: 开始设置支付参数");
		setPaySdkData(paySdk);

		RennoVelLog.d(sLogTag, "getPsdkConfigFromFile: 开始初始化platform");
		// Outside the application stage the activity is used to initialise the platform; inside
		// it, only attachBaseContext is called with the context.
		if (!inApplication) {
			RennoVelPlatformManager.getInstance().init(RennoVelManager.getInstance().getActivity());
		} else {
			RennoVelPlatformManager.getInstance().attachBaseContext(RennoVelManager.getInstance().getContext());
		}
	}
	
	/**
	 * Converts the login object to a string map, stores it in LoginSdk, then mirrors the channel
	 * id and four extend fields into PlatformConfig. A null argument returns before anything is
	 * written.
	 */
	private static void setLoginSdkData(JSONObject loginSdk) {
		RennoVelLog.d(sLogTag, "setLoginSdkData");
		if (loginSdk == null) {
			RennoVelLog.d(sLogTag, "setLoginSdkData: loginSdk == null");
			return;
		}
		
		try {
			RennoVelLog.d(sLogTag, "setLoginSdkData: loginSdk,json转换成map");
			Map<String, String> map = StringUtil.jsonToMap(loginSdk);
			LoginSdk.getInstance().setMap(map);
			RennoVelLog.d(sLogTag, "setSdkConfigData : setLoginSdkData=" + loginSdk.toString());
			RennoVelLog.d(sLogTag, "setLoginSdkData: 设置登录参数成功");
			
			RennoVelLog.d(sLogTag, "setLoginSdkData: platform里面传入自定义参数");
			// Each of the five keys is written even when absent, using "" as the default, so a
			// config without EXTEND3 still sets EXTEND3 to "".
			PlatformConfig.getInstance().setData(RennoVelPublicVariables.CHANNEL_ID, LoginSdk.getInstance().getData(RennoVelPublicVariables.CHANNEL_ID, ""));
			PlatformConfig.getInstance().setData(RennoVelPublicVariables.EXTEND, LoginSdk.getInstance().getData(RennoVelPublicVariables.EXTEND, ""));
			PlatformConfig.getInstance().setData(RennoVelPublicVariables.EXTEND2, LoginSdk.getInstance().getData(RennoVelPublicVariables.EXTEND2, ""));
			PlatformConfig.getInstance().setData(RennoVelPublicVariables.EXTEND3, LoginSdk.getInstance().getData(RennoVelPublicVariables.EXTEND3, ""));
			PlatformConfig.getInstance().setData(RennoVelPublicVariables.EXTEND4, LoginSdk.getInstance().getData(RennoVelPublicVariables.EXTEND4, ""));
		} catch (Exception e) {
			RennoVelLog.d(sLogTag, "setLoginSdkData: 设置登录参数失败");
			e.printStackTrace();
		}
	}
	
	/**
	 * Applies each payment entry in array order. Each entry has its own try block, so a bad
	 * element at index 1 is logged and skipped while index 2 is still processed.
	 */
	private static void setPaySdkData(JSONArray paySdkArray) {
		RennoVelLog.d(sLogTag, "setPaySdkData");
		if (paySdkArray == null) {
			RennoVelLog.d(sLogTag, "setPaySdkData: paySdkArray == null");
			return;
		} 
		
		RennoVelLog.d(sLogTag, "setPaySdkData: 开始循环设置PaySdk");
		int length = paySdkArray.length();
		for (int i = 0; i < length; i ++) {
			
			try {
				JSONObject paySdk = paySdkArray.getJSONObject(i);
				RennoVelLog.d(sLogTag, "setPaySdkData : paySdk=" + paySdk.toString());
				
				Map<String, String> map = StringUtil.jsonToMap(paySdk);
				// setMap is called once per element, each time with that element's map.
				PaySdk.getInstance().setMap(map);
				RennoVelLog.d(sLogTag, "setPaySdkData : SdkConfigData=" + paySdk.toString());
				RennoVelLog.d(sLogTag, "setPaySdkData: 第" + i + "次设置成功");
				
				RennoVelLog.d(sLogTag, "setPaySdkData: platform里面传入自定义参数");
				// Unlike the login path, only extend keys that are present in this entry are
				// written; absent keys leave earlier values untouched.
				if (map.containsKey(RennoVelPublicVariables.EXTEND)) {
					PlatformConfig.getInstance().setData(RennoVelPublicVariables.EXTEND, map.get(RennoVelPublicVariables.EXTEND));
				}
				if (map.containsKey(RennoVelPublicVariables.EXTEND2)) {
					PlatformConfig.getInstance().setData(RennoVelPublicVariables.EXTEND2, map.get(RennoVelPublicVariables.EXTEND2));
				}
				if (map.containsKey(RennoVelPublicVariables.EXTEND3)) {
					PlatformConfig.getInstance().setData(RennoVelPublicVariables.EXTEND3, map.get(RennoVelPublicVariables.EXTEND3));
				}
				if (map.containsKey(RennoVelPublicVariables.EXTEND4)) {
					PlatformConfig.getInstance().setData(RennoVelPublicVariables.EXTEND4, map.get(RennoVelPublicVariables.EXTEND4));
				}
			} catch (JSONException e) {
				RennoVelLog.d(sLogTag, "setPaySdkData: 第" + i + "次循环设置出JSONException错");
				e.printStackTrace();
			} catch (Exception e) {
				RennoVelLog.d(sLogTag, "setPaySdkData: 第" + i + "次循环设置出Exception错");
				e.printStackTrace();
			}
		}
	}

}
