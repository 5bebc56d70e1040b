package com.rennovel.framework.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.rennovel.framework.sdk.log.Tools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Reads files shipped in the app's assets.
 */
public class FileUtil {
    private static final String TAG = FileUtil.class.getSimpleName();

    /**
     * The whole asset as UTF-8 text, or "" when it cannot be read.
     */
    public static String readFileToString(Context context, String fileName) {
        try {
            return readStream(context.getAssets().open(fileName));
        } catch (IOException e) {
            RennoVelLog.e(TAG, "readFileToString: " + fileName + " " + e.getMessage());
            return "";
        }
    }

    /**
     * The rest of the stream as UTF-8 text; the stream is closed.
     */
    public static String readStream(InputStream is) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } finally {
            close(is);
        }
    }

    /**
     * The tag/text pairs of an asset, read by Tools.readXML.
     */
    public static Map<String, String> readXML(Context context, String path) {
        return Tools.readXML(context, path);
    }

    /**
     * The asset decoded as an image, or null when it is missing or no image.
     */
    public static Drawable getDrawableFromAsset(Context context, String fileName) {
        if (fileName == null) {
            return null;
        }
        InputStream is = null;
        try {
            is = context.getAssets().open(fileName);
            return Drawable.createFromStream(is, fileName);
        } catch (IOException e) {
            RennoVelLog.e(TAG, "getDrawableFromAsset: " + fileName + " " + e.getMessage());
            return null;
        } finally {
            close(is);
        }
    }

    private static void close(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
