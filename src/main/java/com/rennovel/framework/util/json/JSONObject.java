package com.rennovel.framework.util.json;

/**
 * Only the type argument of RennoVelHttpApi's request handler; the answer itself is parsed with
 * org.json.
 */
public class JSONObject {
}
