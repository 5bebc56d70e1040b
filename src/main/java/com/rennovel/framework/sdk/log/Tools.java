/*
 * Static helpers that collect device, network and app details and read key/value settings from an
 * XML asset. Most methods query an Android system service or PackageManager and return a
 * placeholder such as "0", "-1", "" or "other" when the data is unavailable, so callers get a
 * string rather than null. The exceptions are getBrand, getDeviceUser and getPackageName, which
 * return platform values unchanged, and getConfigId, which can return null. getDeviceCookie keeps
 * its state in the default SharedPreferences, and getConfigId builds on readXML.
 */
package com.rennovel.framework.sdk.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Xml;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.xmlpull.v1.XmlPullParser;

/**
 * 一些工具方法
 */
public final class Tools
{
    /**
     * 生成一个长度为8的字符串，用来唯一标识设备
     */
    public static String getDeviceCookie(Context context)
    {
        // The cookie is kept under "device_cookie" in the default preferences, so it survives
        // restarts; a stored empty string counts as absent and triggers regeneration.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String cookie = sp.getString("device_cookie", "");
        if (TextUtils.isEmpty(cookie))
        {
            char[] chars = new char[8];
            Random rand = new Random();
            for (int i = 0; i < chars.length; ++i)
            {
                // A coin flip picks upper or lower case, then an offset of 0 to 25 picks the
                // letter; for example, base 'a' with offset 3 gives 'd'. The result is eight
                // letters drawn from A-Z and a-z.
                int base = rand.nextInt(2) % 2 == 0 ? 'A' : 'a';
                chars[i] = (char) (base + rand.nextInt(26));
            }
            // 首次生成cookie，保存到SharedPreferences
            cookie = String.valueOf(chars);
            // commit writes synchronously, so the cookie is on disk before this method returns.
            sp.edit().putString("device_cookie", cookie).commit();
        }
        return cookie;
    }

    /**
     * 获取本应用的版本号
     */
    public static String getVersionName(Context context)
    {
        try
        {
            // Reads versionName from this app's own PackageInfo; a NameNotFoundException or a null
            // info yields "".
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (null != info)
            {
                return info.versionName;
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return "";
    }

    /** 获取手机型号 */
    public static String getBrand()
    {
        return android.os.Build.MODEL;
    }

    /** 获取唯一设备ID */
    public static String getDeviceId(Context context)
    {
        // Builds "imei_androidId_0", putting "0" in place of any empty part; for example, no IMEI
        // and an android_id of "abc" gives "0_abc_0". Without telephony service the result is
        // "0_0_0".
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null)
            return "0_0_0";
        StringBuffer buffer = new StringBuffer();
        String imei = tm.getDeviceId();
        if (TextUtils.isEmpty(imei))
        {
            imei = "0";
        }
        buffer.append(imei).append("_");
        String aid = Settings.Secure.getString(context.getContentResolver(), "android_id");
        if (TextUtils.isEmpty(aid))
        {
            aid = "0";
        }
        buffer.append(aid).append("_0");
        return buffer.toString();
    }

    /** 获取设备的联网方式 */
    public static String getNetworkType(Context context)
    {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connManager.getActiveNetworkInfo();
        if (info == null || !info.isConnected())
        {
            return "network unavailable";
        }
        else
        {
            // On Wi-Fi this returns the type name; on any other connected type it returns
            // NetworkInfo's extra info, which may be null.
            return ConnectivityManager.TYPE_WIFI == info.getType() ? info.getTypeName() : info.getExtraInfo();
        }
    }

    /** @return 为true时表示网络可用 */
    public static boolean isNetworkConnected(Context context)
    {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** 得到系统的版本 */
    public static String getAndroidVerion()
    {
        String release = android.os.Build.VERSION.RELEASE;
        // There is no separator, so release "9" yields "Android9"; an empty release yields
        // "Android1.0".
        return "Android" + (TextUtils.isEmpty(release) ? "1.0" : release);
    }

    /** 返回当前应用的包名 */
    public static String getPackageName(Context context)
    {
        return context.getPackageName();
    }

    /** 获取本机号码 */
    public static String getPhoneNumber(Context context)
    {
        // Returns the line-1 number, or "-1" when the service is missing or the number is empty.
        String line1Number = null;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null)
        {
            line1Number = "-1";
        }
        else
        {
            line1Number = telephonyManager.getLine1Number();
            if (TextUtils.isEmpty(line1Number))
            {
                line1Number = "-1";
            }
        }
        return line1Number;
    }

    /**
     * @param context
     *            此参数没有用到
     * @return 返回手机用户名
     */
    public static String getDeviceUser(Context context)
    {
        return android.os.Build.USER;
    }

    /** 获取渠道标识 */
    public static String getChannelId(Context context)
    {
        try
        {
            // The channel comes from the manifest meta-data key "yzsdk_channelid". String.valueOf
            // turns non-string meta-data, such as an integer, into text; if the key is missing or
            // empty, the result is "0".
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null)
            {
                Object value = applicationInfo.metaData.get("yzsdk_channelid");
                if (value != null)
                {
                    String channelId = String.valueOf(value);
                    if (!TextUtils.isEmpty(channelId))
                    {
                        return channelId;
                    }
                }
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return "0";
    }

    /** 获取运营商 */
    public static String getNetOperator(Context context)
    {
        // 手机类型和运营商
        String operatorName = "other"; // "chinaMobile" "chinaUnicom"
                                       // chinaTelecom "chinaTietong"
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null)
        {
            String imsi = tm.getSubscriberId();
            if (!TextUtils.isEmpty(imsi))
            {
                // Matching is by IMSI prefix; for example, an IMSI beginning "46001" gives
                // "chinaUnicom". An IMSI that is unavailable or matches no prefix leaves "other".
                if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007"))
                {
                    operatorName = "chinaMobile";
                }
                else if (imsi.startsWith("46001") || imsi.startsWith("46006"))
                {
                    operatorName = "chinaUnicom";
                }
                else if (imsi.startsWith("46003") || imsi.startsWith("46005"))
                {
                    operatorName = "chinaTelecom";
                }
                else if (imsi.startsWith("46020"))
                {
                    operatorName = "chinaTietong";
                }
            }
        }
        return operatorName;
    }

    /**
     * 解析xml文件，获取xml文件节点数据
     */
    public static Map<String,String> readXML(Context context, String file)
    {
        // Parses each line of the asset as its own XML document, so every element must fit on one
        // line. Each start tag's name maps to its text, and a later duplicate tag overwrites an
        // earlier one.
        Map<String,String> map = new HashMap<>();
        try (InputStream is = context.getAssets().open(file);
             BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8")))
        {
            String line = br.readLine();
            while (line != null) {
                // A fresh parser per line means a multi-line element gives that line a malformed
                // document, and the resulting exception ends the loop.
                ByteArrayInputStream bais = new ByteArrayInputStream(line.getBytes("UTF-8"));
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(bais, "UTF-8");
                String key;
                int type = parser.getEventType();
                while (type != XmlPullParser.END_DOCUMENT)
                {
                    switch (type) {
                        case XmlPullParser.START_TAG:
                            key = parser.getName();
                            // nextText requires a text-only element; for example,
                            // "<psdk_conf_id>12</psdk_conf_id>" stores psdk_conf_id to "12".
                            String value = parser.nextText();
                            map.put(key,value);
                            break;
                        default:
                            break;
                    }
                    type = parser.next();
                }
                line = br.readLine();
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            // Any parse error stops the reading, but the entries collected before it are still
            // returned.
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 获取assets目录下id文件，获取xml文件id节点数据
     */
    public static String getConfigId(Context context) {
        // Reads the id from the asset "spsdk_config.ej"; if the key psdk_conf_id is absent, the
        // method returns null.
        Map<String, String> map = readXML(context,"spsdk_config.ej");
        return map.get("psdk_conf_id");
    }

	/**
	 * 获取系统语言
	 */
	public static String getLanguage() {
		// Returns the default locale's language code, such as "en".
		return Locale.getDefault().getLanguage();
	}
}
