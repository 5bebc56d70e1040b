/*
 * Opens entries from the app's assets folder by relative path, so pack entries can be read from
 * assets through the shared opener interface.
 */
package com.rennovel.framework.data.unpack;

import android.app.Activity;

import java.io.IOException;
import java.io.InputStream;

public class AssetsInputStreamOpener implements InputStreamOpener {

    private Activity activity;

    public AssetsInputStreamOpener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public InputStream open(String path) throws IOException {
        // Each call opens a new stream from the activity's AssetManager.
        return activity.getAssets().open(path);
    }
}
