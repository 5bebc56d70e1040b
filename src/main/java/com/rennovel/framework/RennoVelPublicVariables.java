/*
 * Shared file names and key names used by the framework's startup code. These include the JSON
 * files read at startup, the section names in the version file and the two fields each version
 * entry must carry.
 */
package com.rennovel.framework;

public class RennoVelPublicVariables {

    /**
     * Not final, like most of the string keys here, so any code can reassign it at runtime.
     */
    public static String PSDK_CONFIG = "rennovel_config.json";//第三方平台sdk所需要参数等配置信息
    /**
     * Read by RennoVelInitModule.initSPVersion through FileUtil.readFileToString.
     */
    public static final String PSDK_VERSION_NAME = "rennovel_version.json";
    public static String PROXY_APPID = "indra_appid";
    public static String PROXY_KEY = "indra_key";
    public static String PROXY_SPLASH_COLOR = "indra_splash_color";
    public static String PROXY_SPLASH_SCALETYPE = "indra_splash_scaletype";
    public static String CHANNEL_ID = "indra_channel_id";
    public static String CHANNEL_NAME = "indra_channel_name";
    public static String CHANNEL_VERSION = "indra_channel_version";
    public static String SDK_VERSION = "indra_sdk_version";
    public static String EXTEND = "extend";
    public static String EXTEND2 = "extend2";
    public static String EXTEND3 = "extend3";
    public static String EXTEND4 = "extend4";
    public static String JAR_NAME = "jar_name";
    public static String LOGIN_SDK_NAME = "login_sdk";
    public static String PAYMENT_SDK_NAME = "pay_sdk";
    public static String AD_SDK_NAME = "ad_sdk";
    /**
     * Top-level section names in rennovel_version.json. The third, plugin and frame names also
     * prefix the keys stored in SdkVersion.
     */
    public static final String THIRD_VERSION_NAME = "third_version";
    public static final String PLUGIN_VERSION_NAME = "plugin_version";
    public static final String LOGIN_VERSION_NAME = "login_version";
    public static final String PAY_VERSION_NAME = "pay_version";
    public static final String FRAME_VERSION_NAME = "frame_version";
    public static final String PSDK_CHANNLEID = "rennovel_channelid";//保存渠道id的key
    /**
     * Every version entry must have both this field and VERSION_VALUE_NAME, or getString throws
     * and ends parsing of that section.
     */
    public static final String VERSION_KEY_NAME = "channel_name";
    public static final String VERSION_VALUE_NAME = "channel_version";

}
