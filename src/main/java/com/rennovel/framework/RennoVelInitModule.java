/*
 * Startup helpers that fill shared configuration and version data. init only logs two lines and
 * returns true. readPlatformConfig loads an XML map into the PlatformConfig singleton and adds the
 * channel id taken from RennoVelManager. initSPVersion parses rennovel_version.json and writes one
 * "name(version)" string per entry into the SdkVersion singleton. Each JSON section is parsed in
 * its own try block, so a failure in one section does not stop the sections after it.
 */
package com.rennovel.framework;

import android.content.Context;

import com.rennovel.framework.data.PlatformConfig;
import com.rennovel.framework.data.SdkVersion;
import com.rennovel.framework.util.FileUtil;
import com.rennovel.framework.util.RennoVelLog;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RennoVelInitModule {
	
	private static String sLogTag = RennoVelInitModule.class.getSimpleName();
	
	/**
	 * Returns true in every case; it reads no file and does not call readPlatformConfig or
	 * initSPVersion.
	 */
	public static boolean init(Context context) {
		RennoVelLog.d(sLogTag,"init:readPlatformConfig spsdk_config.ej ");
		RennoVelLog.d(sLogTag,"init:readPlatformConfig: spsdk_config failed");
		return true;
	}
	
	/**
	 * 读取第三方平台sdk所需要参数等信息
	 */
	private static void readPlatformConfig(Context context, String path) {
		// The map goes to PlatformConfig even when it is null or empty. Only a non-empty map also
		// gets "spsdk_channelid" set from RennoVelManager.
		RennoVelLog.d(sLogTag,"readPlatformConfig: readXML,get map");
		// The result may be null or empty, and both cases are passed unchanged to
		// PlatformConfig.setMap below.
		Map<String, String> map = FileUtil.readXML(context, path);
		if (map != null && !map.isEmpty()) {
			RennoVelLog.d(sLogTag,"readPlatformConfig: setMap");
			PlatformConfig.getInstance().setMap(map);

			//注册获取到的渠道的ID
			PlatformConfig.getInstance().setData("spsdk_channelid", RennoVelManager.getInstance().getChannelId());
		} else {
			RennoVelLog.d(sLogTag,"readPlatformConfig: map is empty");
			RennoVelLog.d(sLogTag,"readPlatformConfig: setMap");
			PlatformConfig.getInstance().setMap(map);
		}
	}
	
	/**
	 * 通过json文件解析版本信息
	 */
	public static void initSPVersion(Context context) {
		// Reads rennovel_version.json into SdkVersion. Its three sections (third_version,
		// plugin_version, frame_version) are handled separately, so a missing or bad section is
		// logged and the next one still runs. Example:
		// {"third_version":{"pay":{"channel_name":"X","channel_version":"1.0"}}} stores
		// "third_version_pay" = "X(1.0)".
		RennoVelLog.d(sLogTag,"initSPVersion");
		JSONObject jsonVersion = null;
		try {
			RennoVelLog.d(sLogTag,"initSPVersion:readFileToString");
			// Any exception here, such as a missing file or text that is not JSON, is caught and
			// leaves jsonVersion null.
			jsonVersion = new JSONObject(FileUtil.readFileToString(context, RennoVelPublicVariables.PSDK_VERSION_NAME));
		} catch (Exception e) {
			RennoVelLog.e(sLogTag,"version 解析失败，原因在下面，不影响程序继续执行");
			e.printStackTrace();
		}
		
		// With no parsed JSON the method returns before any section is read, so SdkVersion gets no
		// entries.
		if(jsonVersion == null){
			try {
				RennoVelLog.d(sLogTag,"initVersion:jsonVersion==null");
			} catch (Exception e) {
				RennoVelLog.e(sLogTag,"spversion 解析失败，原因在下面，不影响程序继续执行");
				e.printStackTrace();
			}
			return;
		}
		//初始化第三方sdk的版本
		try {
			RennoVelLog.d(sLogTag,"initVersion:初始化第三方sdk的版本 开始");
			// getJSONObject throws if the section is missing or is not an object. The catch below
			// then skips the rest of this section, but keeps any entries already stored.
			JSONObject jsonThirdVersion = jsonVersion.getJSONObject(RennoVelPublicVariables.THIRD_VERSION_NAME);
			Iterator<String> jsonKeys = jsonThirdVersion.keys();
			while (jsonKeys.hasNext()) {
				String key = jsonKeys.next();
				Object value = jsonThirdVersion.get(key);
				// The literal prefix equals THIRD_VERSION_NAME plus "_"; the two later sections
				// build their prefix from the constant.
				String newKey = "third_version_" + key;
				String newValue = "";
				if (value instanceof JSONObject) {
					newValue = ((JSONObject) value).getString(RennoVelPublicVariables.VERSION_KEY_NAME) + "(" + ((JSONObject) value).getString(RennoVelPublicVariables.VERSION_VALUE_NAME) + ")";
					SdkVersion.getInstance().setData(newKey, newValue);
				} else if (value instanceof JSONArray) {
					JSONArray jsonArray = (JSONArray) value;
					for (int i = 0; i < jsonArray.length(); i++) {
						if (newValue.equals("")) {
							newValue = jsonArray.getJSONObject(i).getString(RennoVelPublicVariables.VERSION_KEY_NAME) + "(" + jsonArray.getJSONObject(i).getString(RennoVelPublicVariables.VERSION_VALUE_NAME) + ")";
						} else {
							newValue = newValue + "|" + jsonArray.getJSONObject(i).getString(RennoVelPublicVariables.VERSION_KEY_NAME) + "(" + jsonArray.getJSONObject(i).getString(RennoVelPublicVariables.VERSION_VALUE_NAME) + ")";
						}
					}
					SdkVersion.getInstance().setData(newKey, newValue);
				}
			}
            RennoVelLog.d(sLogTag,"initVersion:初始化第三方sdk的版本成功 结束");
		} catch (Exception e) {
			// The inner try only guards the logging, so its return runs only if logging throws,
			// and that would skip the plugin and framework sections.
			try {
                RennoVelLog.e(sLogTag, "spversion 解析json失败，初始化第三方sdk的版本 结束");
				e.printStackTrace();
			} catch (Exception e1) {
                RennoVelLog.e(sLogTag,"spversion 解析失败，原因在下面，不影响程序继续执行");
				e1.printStackTrace();
				return;
			}
		}
		
		//初始化plugin的版本
		try {
            RennoVelLog.d(sLogTag,"initVersion:初始化plugin的版本 开始");
			// Keys from this section are stored as "plugin_version_" plus the JSON key, under the
			// same object and array rules as the third_version section.
			JSONObject jsonPluginVersion = jsonVersion.getJSONObject(RennoVelPublicVariables.PLUGIN_VERSION_NAME);
			Iterator<String> jsonKeys = jsonPluginVersion.keys();
			while (jsonKeys.hasNext()) {
				String key = jsonKeys.next();
				Object value = jsonPluginVersion.get(key);
				String newKey = RennoVelPublicVariables.PLUGIN_VERSION_NAME + "_" + key;
				String newValue = "";
				if (value instanceof JSONObject) {
					newValue = ((JSONObject) value).getString(RennoVelPublicVariables.VERSION_KEY_NAME) + "(" + ((JSONObject) value).getString(RennoVelPublicVariables.VERSION_VALUE_NAME) + ")";
					SdkVersion.getInstance().setData(newKey, newValue);
				} else if (value instanceof JSONArray) {
					JSONArray jsonArray = (JSONArray) value;
					for (int i = 0; i < jsonArray.length(); i++) {
						if (newValue.equals("")) {
							newValue = jsonArray.getJSONObject(i).getString(RennoVelPublicVariables.VERSION_KEY_NAME) + "(" + jsonArray.getJSONObject(i).getString(RennoVelPublicVariables.VERSION_VALUE_NAME) + ")";
						} else {
							newValue = newValue + "|" + jsonArray.getJSONObject(i).getString(RennoVelPublicVariables.VERSION_KEY_NAME) + "(" + jsonArray.getJSONObject(i).getString(RennoVelPublicVariables.VERSION_VALUE_NAME) + ")";
						}
					}
					SdkVersion.getInstance().setData(newKey, newValue);
				}
			}
            RennoVelLog.d(sLogTag,"initVersion:初始化plugin的版本成功 结束");
		} catch (Exception e) {
			try {
                RennoVelLog.e(sLogTag,"spversion 解析json失败 结束");
				e.printStackTrace();
			} catch (Exception e1) {
                RennoVelLog.e(sLogTag,"spversion 解析失败，原因在下面，不影响程序继续执行");
				e1.printStackTrace();
				return;
			}
		}
		
		//初始化framework的版本
		try {
			RennoVelLog.d(sLogTag,"initVersion:初始化framework的版本 开始");
			// Keys from this section are stored as "frame_version_" plus the JSON key, under the
			// same object and array rules.
			JSONObject jsonFrameVersion = jsonVersion.getJSONObject(RennoVelPublicVariables.FRAME_VERSION_NAME);
			Iterator<String> jsonKeys = jsonFrameVersion.keys();
			while (jsonKeys.hasNext()) {
				String key = jsonKeys.next();
				Object value = jsonFrameVersion.get(key);
                String newKey = RennoVelPublicVariables.FRAME_VERSION_NAME + "_" + key;
				String newValue = "";
				if (value instanceof JSONObject) {
					newValue = ((JSONObject) value).getString(RennoVelPublicVariables.VERSION_KEY_NAME) + "(" + ((JSONObject) value).getString(RennoVelPublicVariables.VERSION_VALUE_NAME) + ")";
					SdkVersion.getInstance().setData(newKey, newValue);
				} else if (value instanceof JSONArray) {
					JSONArray jsonArray = (JSONArray) value;
					for (int i = 0; i < jsonArray.length(); i++) {
						if (newValue.equals("")) {
							newValue = jsonArray.getJSONObject(i).getString(RennoVelPublicVariables.VERSION_KEY_NAME) + "(" + jsonArray.getJSONObject(i).getString(RennoVelPublicVariables.VERSION_VALUE_NAME) + ")";
						} else {
							newValue = newValue + "|" + jsonArray.getJSONObject(i).getString(RennoVelPublicVariables.VERSION_KEY_NAME) + "(" + jsonArray.getJSONObject(i).getString(RennoVelPublicVariables.VERSION_VALUE_NAME) + ")";
						}
					}
					SdkVersion.getInstance().setData(newKey, newValue);
				}
			}
            RennoVelLog.d(sLogTag,"initVersion:初始化framework的版本成功 结束");
		} catch (Exception e) {
			try {
                RennoVelLog.e(sLogTag,"spversion 解析json失败 结束");
				e.printStackTrace();
			} catch (Exception e1) {
                RennoVelLog.e(sLogTag,"spversion 解析失败，原因在下面，不影响程序继续执行");
				e1.printStackTrace();
			}
		}
	}
}
