/*
 * Extracts one zip pack into an output directory as a Runnable, and reports the start and finish
 * to the owning UnpackTask. run calls unzip, which makes up to maxTryTimes passes and opens a
 * fresh stream for each one. The first pass writes every entry, and later passes rewrite only the
 * names left in failedFiles. unzipEntries walks the ZipInputStream and sorts each entry into
 * successFiles or failedFiles through unzipEntry. unzipEntry checks that the path stays under
 * outputDir, creates folders and copies the bytes through a shared 128 KB buffer. The final error,
 * if any, is kept in cause, which drives isSuccess and getCause.
 */
package com.rennovel.framework.data.unpack;

import android.util.Log;

import com.rennovel.framework.data.unpack.excpeiton.UnzipTaskException;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnzipFileTask extends CostTimeTask implements Runnable {

    private PackFile packFile;
    private String zipFile;

    private File outputDir;

    /**
     * Sorted names of the entries written to disk, read through getSuccessFiles.
     */
    private Set<String> successFiles = new TreeSet<>();
    /**
     * Sorted parent folders of the written entries, e.g. "img/a" for the entry "img/a/b.png".
     */
    private Set<String> paths = new TreeSet<>();

    /**
     * Entry names still to be retried; a name leaves this set once a later pass writes it.
     */
    private Set<String> failedFiles = new HashSet<>();

    private UnpackTask unpackTask;

    /**
     * Number of passes over the archive before giving up; with zero or less no pass runs and cause
     * stays null.
     */
    private final int maxTryTimes;

    /**
     * Null until a run ends with an error; read by isSuccess and getCause.
     */
    private Throwable cause;

    private static final int READ_BUFFER_SIZE = 1024 * 64;
    private static final int WRITE_BUFFER_SIZE = 128 * 1024;
    private static final int BYTE_SIZE = 8 * 1024;

    /**
     * Shared by every entry write and reset before each one, so entries are written one at a time.
     */
    private ByteArrayOutputStream bufferStream = new ByteArrayOutputStream(WRITE_BUFFER_SIZE);

    /**
     * PASS marks an entry that needs no write, such as a directory, and leaves both sets
     * unchanged.
     */
    private enum UnzipResult {
        OK,
        FAILED,
        PASS
    }

    public UnzipFileTask(UnpackTask unpackTask
            , PackFile packFile
            , File out
            , int maxTryTimes) {
        this.maxTryTimes = maxTryTimes;
        this.packFile = packFile;
        this.zipFile = this.packFile.getPath();
        this.outputDir = out;
        this.unpackTask = unpackTask;
    }

    @Override
    public String name() {
        return "[ UnzipFileTask : " + zipFile + " ] ";
    }

    /**
     * Prefers the stream the PackFile already holds and falls back to opening the zip by path
     * through unpackTask; it is called once per attempt.
     */
    private InputStream getInputStream() throws Exception {
        InputStream inputStream = packFile.getInputStream();
        if(null == inputStream) {
            inputStream = unpackTask.openInputStream(zipFile);
        }
        return inputStream;
    }

    private void unzip() {
        // Pass counter that grows only after unzipEntries returns without throwing, so a pass that
        // dies on a stream error is retried as a full first pass.
        int index = 0;
        start();
        unpackTask.startTask(this);
        Log.e("unpak", name() + " | unzip [zipPack] start | " + zipFile);
        Throwable err = null;
        byte[] buffer = new byte[BYTE_SIZE];

        for (times = 0; times < maxTryTimes; times++) {
            // Thread.interrupted also clears the flag; on this path finishTask is not called and
            // cause stays unset.
            if (Thread.interrupted()) {
                return;
            }
            try {
                // A failed mkdirs skips to the next attempt without the 100 ms sleep and leaves
                // err as it was.
                if (!UnpackTask.mkdirs(outputDir)) {
                    Log.e("unpak", name() + " | unzip [zipPack] failed | create dir failed : " + outputDir
                            + " | times ： " + times);
                    continue;
                }

                try (InputStream inputStream = getInputStream()) {
                    try (BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream, READ_BUFFER_SIZE);
                         ZipInputStream zipInputStream = new ZipInputStream(bufferedInputStream)
                    ) {
                        // Reset only once the streams are open, so an error from an earlier pass
                        // does not outlive a good one.
                        err = null;
                        unzipEntries(index, zipInputStream, buffer);
                        index++;
                    }
                }
            } catch (Throwable throwable) {
                err = throwable;
            }

            // Success needs both a pass with no error and no entry still pending in failedFiles.
            if (null == err && failedFiles.isEmpty()) {
                stop();
                Log.e("unpak", name() + " | unzip [zipPack] done success | " + zipFile
                        + " | times ： " + times
                        + " | costTime : " + getCostTime() + " | sleepTime : " + getSleepTime()
                );
                unpackTask.finishTask(this, this.cause);
                return;
            } else {
                Log.e("unpak", name() + " | unzip [zipPack] failed |" + zipFile + "| times ： " + times
                        , err);
            }
            sleep(100);
        }

        // Entry-level failures are caught inside unzipEntries, so when the last pass threw
        // nothing, a new exception is made to carry the count of failed files.
        if (null == err && !failedFiles.isEmpty()) {
            String errMsg = name() + " | finish unzip " + zipFile
                    + " | failed files size : " + failedFiles.size();
            err = new UnzipTaskException(errMsg);
        }
        cause = err;

        stop();
        Log.e("unpak", name() + " | unzip [zipPack] done failed | " + zipFile
                        + " | failed files size : " + failedFiles.size()
                        + " | costTime : " + getCostTime() + " | sleepTime : " + getSleepTime()
                , cause
        );
        unpackTask.finishTask(this,this.cause);
    }

    /**
     * On later passes the scan stops as soon as the last pending entry has been rewritten, instead
     * of reading the rest of the archive.
     */
    private boolean isGoOn(int index) {
        return index == 0 || !failedFiles.isEmpty();
    }

    /**
     * The first pass takes every entry; later passes take only names left in failedFiles.
     */
    private boolean isNeedUnzip(int index, ZipEntry entry) {
        return index == 0 || failedFiles.contains(entry.getName());
    }

    private void unzipEntries(
            int index,
            ZipInputStream zipInputStream,
            byte[] buffer
    ) throws IOException {
        ZipEntry entry = null;
        try {
            // getNextEntry closes the current entry first, so entries that are skipped need no
            // explicit close.
            while ((entry = zipInputStream.getNextEntry()) != null) {
                if (isNeedUnzip(index, entry)) {
                    try {
                        switch (unzipEntry(buffer, zipInputStream, entry)) {
                            case OK:
                                successFiles.add(entry.getName());
                                failedFiles.remove(entry.getName());
                                // Top-level entries have no parent folder, and a TreeSet takes no null.
                                String parent = new File(entry.getName()).getParent();
                                if (parent != null) {
                                    paths.add(parent);
                                }
                                break;
                            case FAILED:
                                failedFiles.add(entry.getName());
                                break;
                            default:
                                break;
                        }
                    } catch (Throwable err) {
                        // An exception from one entry marks it as failed but does not stop the
                        // walk; the loop moves on to the next entry.
                        Log.w("unpak", name() + " | unzip [entry] failed | " + entry.getName(), err);
                        failedFiles.add(entry.getName());
                    }
                    if (!isGoOn(index)) {
                        break;
                    }
                }
            }
        } finally {
            // entry is non-null only when the loop left early through the break or an exception,
            // so the entry still open is closed here.
            if (null != entry) {
                try {
                    zipInputStream.closeEntry();
                } catch (Throwable err) {
                    Log.w("unpak", name() + " | unzip [entry] failed | close entry failed : "
                            + entry.getName(), err);
                }
            }
        }
    }


    private UnzipResult unzipEntry(byte[] buffer, ZipInputStream zipInputStream, ZipEntry zipEntry)
            throws IOException {

        if (null == zipEntry) {
            return UnzipResult.PASS;
        }

        String filename = outputDir + "/" + zipEntry.getName();
        File targetFile = new File(filename);

        // 条目路径不能跳出输出目录
        String outputPath = outputDir.getCanonicalPath();
        String targetPath = targetFile.getCanonicalPath();
        // The separator suffix stops a sibling such as /data/out2 from passing as inside
        // /data/out; an entry "../x" resolves to /data/x and is refused.
        if (!targetPath.equals(outputPath) && !targetPath.startsWith(outputPath + File.separator)) {
            Log.w("unpak", name() + " | unzip [entry] failed | illegal entry path : " + zipEntry.getName());
            return UnzipResult.FAILED;
        }

        // A directory entry names its own folder, while a file entry needs its parent folder.
        File dir =
                zipEntry.isDirectory() ?
                        targetFile
                        : targetFile.getParentFile();
        File file = targetFile;
        // Up to three attempts per entry, with a 10 ms pause after each of the first two failures
        // only.
        for (int i = 0; i < 3; i++) {
            boolean writable = true;
            if (!UnpackTask.mkdirs(dir)) {
                writable = false;
                Log.e("unpak", name() + " |  unzip [entry] failed | "
                        + "create dir failed : " + dir);
            }

            if (!file.isDirectory()) {
                // A file left by an earlier pass is written over below.
                if (!file.createNewFile() && !file.isFile()) {
                    writable = false;
                    Log.w("unpak", name() + " | unzip [entry] failed | "
                            + "createNewFile failed : " + file + " | times " + i);
                }
            } else {
                // Directory entries land here after mkdirs, so they return PASS and are never
                // listed as written.
                return UnzipResult.PASS;
            }

            if (writable) {
                bufferStream.reset();
                // Opening with append false truncates any copy left by an earlier attempt.
                try (FileOutputStream fos = new FileOutputStream(file, false)) {
                    int numBytesRead = 0;
                    while ((numBytesRead = zipInputStream.read(buffer, 0, buffer.length)) != -1) {
                        // Reads of up to 8 KB are gathered and flushed once the next read would
                        // pass 128 KB: sixteen full reads fill exactly 131072 bytes, so the
                        // seventeenth flushes first.
                        if (bufferStream.size() + numBytesRead > WRITE_BUFFER_SIZE) {
                            // 缓冲区已满，写入到文件
                            bufferStream.writeTo(fos);
                            bufferStream.reset();
                        }
                        bufferStream.write(buffer, 0, numBytesRead);
                    }
                    if (bufferStream.size() > 0) {
                        // 上面的循环结束可能缓冲区还会有剩余数据，再写入一次
                        bufferStream.writeTo(fos);
                        bufferStream.reset();
                    }
                    return UnzipResult.OK;
                } catch (Throwable err) {
                    Log.w("unpak", name() + " | unzip [entry] failed | " + zipEntry.getName()
                            + " | times " + i, err);
                }
            }

            if (i < 2) {
                sleep(10);
            }
        }
        return UnzipResult.FAILED;
    }

    public File getOutputDir() {
        return outputDir;
    }

    /**
     * A read-only view over the live set, so it also shows entries added by later passes.
     */
    public Set<String> getSuccessFiles() {
        return Collections.unmodifiableSet(successFiles);
    }

    public String getZipFile() {
        return zipFile;
    }

    public PackFile getPackFile() {
        return packFile;
    }

    /**
     * Returns the mutable set itself, unlike getSuccessFiles.
     */
    public Set<String> getPaths() {
        return paths;
    }

    @Override
    public boolean isSuccess() {
        // Also true before a run has finished, since cause starts as null.
        return cause == null;
    }

    @Override
    public Throwable getCause() {
        return cause;
    }

    @Override
    public void run() {
        // Runs the whole retry loop on the calling thread.
        unzip();
    }

    @Override
    public String toString() {
        return name();
    }
}
