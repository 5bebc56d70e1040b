/*
 * Stands in for the APK expansion-file zip reader (com.raz_android.vending.expansion.zipfile),
 * which no registry serves under this name. A small working replacement over java.util.zip with
 * only the members the project calls: open an OBB, list its entries with their lengths, and open
 * an entry's stream.
 */
package com.raz_android.vending.expansion.zipfile;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceFile {

    /** One entry of the archive: its name and its uncompressed length. */
    public static final class ZipEntryRO {
        public final String mFileName;
        public final long mUncompressedLength;

        ZipEntryRO(String fileName, long uncompressedLength) {
            mFileName = fileName;
            mUncompressedLength = uncompressedLength;
        }
    }

    // Kept open for the life of this object; ZipFile may be read from several threads.
    private final ZipFile mZipFile;

    public ZipResourceFile(String zipFileName) throws IOException {
        mZipFile = new ZipFile(zipFileName);
    }

    public ZipEntryRO[] getAllEntries() {
        List<ZipEntryRO> entries = new ArrayList<>();
        Enumeration<? extends ZipEntry> e = mZipFile.entries();
        while (e.hasMoreElements()) {
            ZipEntry entry = e.nextElement();
            entries.add(new ZipEntryRO(entry.getName(), entry.getSize()));
        }
        return entries.toArray(new ZipEntryRO[0]);
    }

    /**
     * @return the entry's stream, or null when the archive has no entry by that name.
     */
    public InputStream getInputStream(String assetPath) throws IOException {
        ZipEntry entry = mZipFile.getEntry(assetPath);
        return entry == null ? null : mZipFile.getInputStream(entry);
    }
}
