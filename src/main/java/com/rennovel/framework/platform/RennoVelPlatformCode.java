/*
 * Static constants for the platform layer: the RSA public key generateToken uses to encrypt the
 * session id, and endpoint strings. The fields are not final, so they can be reassigned.
 */
package com.rennovel.framework.platform;

public class RennoVelPlatformCode {
    public static String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDPVWSxMUNAAXZpq+PT76OtgZE8\r" +
            "b5lhcGuT+NQOfI0OqQ84mCAssIRlnDk/RoNW8AaTrkw93weMxWuaXwdZkqJOkZ4s\r" +
            "13cjYW/i/w0BtQ5sjToezZR9R8cL1xkTFCLn69UGX3DdkI0zLQqyXde1uhAGQ8/g\r" +
            "LERVMADkX4XQO7IHQQIDAQAB\r";
    public static String LOGIN_VERIFY_URL_OLD = "http://api.example/login/tokenVerify.php";
    public static String GET_ORDER_ID_URL = "http://api.example/pay/order.php";
    public static String GET_OS_CONFIG_URL = "";
    public static String LOGIN_VERIFY_URL = "http://203.0.113.10:7782";

}
