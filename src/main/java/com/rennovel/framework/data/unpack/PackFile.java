/*
 * Describes one file inside a pack: its relative path, its length and the opener that can read its
 * bytes. Sorting puts larger files first.
 */
package com.rennovel.framework.data.unpack;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

public class PackFile implements Comparable<PackFile> {

    private String path;
    private long length;
    private InputStreamOpener opener;

    public PackFile(String path, long length, InputStreamOpener opener) {
        this.path = path;
        this.length = length;
        this.opener = opener;
    }

    public String getPath() {
        return path;
    }

    public long getLength() {
        return length;
    }

    /**
     * Each call goes back to the opener for this path instead of keeping a stream.
     */
    public InputStream getInputStream() throws IOException {
        return opener.open(path);
    }

    /**
     * Orders by length from largest to smallest, then by path. For example, lengths 10 and 5 give
     * lengthDiff 5, so the result is -1 and the 10-byte file comes first. Files of equal length
     * fall back to path order.
     */
    @Override
    public int compareTo(PackFile o) {
        long lengthDiff = length - o.length;
        if (lengthDiff == 0) {
            return path.compareTo(o.path);
        }
        return lengthDiff > 0 ? -1 : 1;
    }

    /**
     * Two pack files are equal when both length and path match, which agrees with compareTo
     * returning 0.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj instanceof PackFile) {
            PackFile that = (PackFile) obj;
            if (this.length == that.length) {
                return Objects.equals(this.path, that.path);
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = path != null ? path.hashCode() : 0;
        // Folds the 64-bit length into an int by XOR-ing its high and low halves, and mixes that
        // with the path hash.
        result = 31 * result + (int) (length ^ (length >>> 32));
        return result;
    }
}
