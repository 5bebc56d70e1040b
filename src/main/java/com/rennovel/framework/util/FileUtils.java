package com.rennovel.framework.util;

import java.io.File;

/**
 * File-system helpers for the unpack tasks.
 */
public class FileUtils {

    /**
     * The last path segment without its last extension: "a/b/game.pak.zip" gives "game.pak".
     */
    public static String getFileNameWithoutExtension(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * Deletes a file, or a folder with everything in it. Returns false when something stayed.
     */
    public static boolean deleteFile(String path) {
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        if (!file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
