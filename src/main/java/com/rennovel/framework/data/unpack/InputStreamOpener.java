package com.rennovel.framework.data.unpack;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the stream of a pack file by its path; the caller closes it.
 */
public interface InputStreamOpener {

    InputStream open(String path) throws IOException;
}
