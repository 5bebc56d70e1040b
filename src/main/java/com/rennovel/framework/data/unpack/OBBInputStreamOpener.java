/*
 * Lets pack entries be read from an OBB expansion file through the same opener interface the asset
 * opener uses.
 */
package com.rennovel.framework.data.unpack;

import com.raz_android.vending.expansion.zipfile.ZipResourceFile;

import java.io.IOException;
import java.io.InputStream;

/**
 * 获取obb文件输入流
 */
public class OBBInputStreamOpener implements InputStreamOpener {
    private ZipResourceFile resourceFile;

    public OBBInputStreamOpener(ZipResourceFile resourceFile) {
        this.resourceFile = resourceFile;
    }

    @Override
    public InputStream open(String path) throws IOException {
        // The path is an entry name inside the expansion zip, handed straight to ZipResourceFile.
        return resourceFile.getInputStream(path);
    }
}
