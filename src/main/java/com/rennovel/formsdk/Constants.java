package com.rennovel.formsdk;

/**
 * Keys and fixed values for the formsdk plugin. Most strings are lookup keys. PLUGIN_ID,
 * PLUGIN_NAME and PLUGIN_VERSION identify the plugin, and JAR_NAME holds the fully qualified name
 * of its entry class.
 */
public class Constants {
    public static final String FRAMEWORK_VERSION = "v1.0.0";
    public static final String _3RD_VERSION = "3.0.9a";
    public static final String JAR_NAME = "com.rennovel.formsdk.PluginImpl";

    public static final String PLUGIN_ID = "100013";
    public static final String PLUGIN_NAME = "formsdk";
    public static final String PLUGIN_VERSION = "1.0.0";

    public static final String DEBUG_AREA_ID = "debug_areaId";
    public static final String EXTEND = "extend";
    public static final String OFFER_ID = "offerid";
    public static final String WX_APP_ID = "wx_appid";
    public static final String QQ_APP_ID = "qq_appid";
    public static final String APPMARK = "appMark";
    public static final String GUEST_APPMARK = "guestAppMark";
    public static final String WX_APPMARK = "wxAppMark";
    public static final String QQ_APPMARK = "qqAppMark";

    public static final String MSDK_KEY = "msdk_key";

    //调试
    public static final String SANDBOX = "sandbox";
    public static final String MIDAS_SANDBOX = "midas_sandbox";
    public static final String OPENTESTSHARE = "openTestShare";
    public static final String OPENTESTCONSOLE = "openTestConsole";

    public static final String ORIENTATION = "orientation";
}
