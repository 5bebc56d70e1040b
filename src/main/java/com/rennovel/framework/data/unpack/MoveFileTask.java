/*
 * Moves the files an unzip task extracted from its output folder into the final target folder and
 * reports the result back to the owning UnpackTask. It takes the file list and directory list from
 * the UnzipFileTask when it is built, creates the directories first, then renames files in passes.
 * Each pass keeps only the files that failed, so later passes retry just those, with a 300 ms
 * pause between passes, up to maxTryTimes passes. It times the whole run and tells UnpackTask when
 * it starts and when it finishes.
 */
package com.rennovel.framework.data.unpack;

import android.util.Log;

import com.rennovel.framework.data.unpack.excpeiton.UnzipTaskException;

import java.io.File;
import java.util.Collection;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class MoveFileTask extends CostTimeTask implements Runnable{

    private UnpackTask unpackTask;
    private Set<String> files;
    private Set<String> paths;
    private File sourceDir;
    private File targetDir;
    private Throwable cause;
    private final int maxTryTimes;

    /**
     * Captures the unzip task's output dir, its set of successfully unzipped files and its
     * directory paths; a maxTryTimes of zero or less makes move skip the loop entirely.
     */
    public MoveFileTask(UnpackTask unpackTask, UnzipFileTask task, File targetDir, int maxTryTimes) {
        this.unpackTask = unpackTask;
        this.maxTryTimes = maxTryTimes;
        this.sourceDir = task.getOutputDir();
        this.targetDir = targetDir;
        this.files = task.getSuccessFiles();
        this.paths = task.getPaths();
    }

    @Override
    public String name() {
        return "[ MoveFileTask : " + sourceDir.getName() +" ] ";
    }

    private void move() {
        start();
        unpackTask.startTask(this);
        // Recreates the directory tree under targetDir before any file moves, so empty directories
        // exist too.
        for (String path : paths) {
            File dir = new File(targetDir, path);
            UnpackTask.mkdirs(dir);
        }
        Throwable cause = null;
        Log.e("unpak", name() + " | move [dir] start | "+ sourceDir + " => " + targetDir);

        // times counts passes and is read through getTimes after the run.
        times  = 0;
        while (times<maxTryTimes) {
            // Checks the thread's interrupt flag and clears it; when it is set, move returns at
            // once without calling stop or finishTask.
            if (Thread.interrupted()) {
                return;
            }
            cause = null;
            try {
                // If targetDir cannot be created, the pass counts as used and the next one starts
                // at once, without the 300 ms pause.
                if (UnpackTask.mkdirs(targetDir)) {
                    // Replaces files with the set that failed this pass. For example, with {a, b}
                    // where b fails, files becomes {b}, and the next pass moves only b.
                    files = doMove(files);
                } else {
                    Log.e("unpak", name() + " | move [dir] failed | create dir failed : "+ targetDir + " | times ： " + times);
                    times++;
                    continue;
                }
            } catch (Throwable e) {
                cause = e;
            }
            // A pass counts as a success only when nothing threw and no file is left to move.
            if (cause != null || !files.isEmpty()) {
                Log.e("unpak", name() + " | move [dir] failed | " + sourceDir + " => " + targetDir + " | times ： " + times, cause);
            } else {
                stop();
                Log.e("unpak", name() + " | move [dir] done success | " + sourceDir + " => " + targetDir + " | times ： " + times + " | costTime : " + getCostTime() + " | sleepTime : " + getSleepTime());
                // The cause field has not been assigned on this path, so the task reports success.
                unpackTask.finishTask(this, this.cause);
                return;
            }
            times++;
            sleep(300);
        }

        // If the last pass threw, that exception is kept as the cause; otherwise leftover files
        // produce an UnzipTaskException that gives their count.
        if (cause == null && !files.isEmpty()) {
            String errorMsg = name()+" | failed move " + sourceDir + " => " + targetDir + " | failed files size : " + files.size();
            cause = new UnzipTaskException(errorMsg);
        }
        this.cause = cause;
        stop();
        Log.e("unpak", name() + " | move [dir] done failed | " + sourceDir + " => " + targetDir + " | failed files size : "+ files.size() + " | costTime : " + getCostTime() + " | sleepTime : " + getSleepTime(), cause);

        unpackTask.finishTask(this, this.cause);
    }

    /**
     * Returns the paths that could not be moved, sorted; an empty result means the whole input
     * moved.
     */
    private SortedSet<String> doMove(Collection<String> moveFiles) {
        SortedSet<String> failedFiles = new TreeSet<>();
        for (String path : moveFiles) {
            if (!renameTo(path)) {
                failedFiles.add(path);
            }
        }
        return failedFiles;
    }

    /**
     * Builds the source and target from the same relative path, creates the target's parent
     * directory first, and turns any thrown error into a false result that is logged with its
     * cause.
     */
    private boolean renameTo(String path) {
        boolean success = false;
        File sourceFile = new File(sourceDir, path);
        File targetFile = new File(targetDir, path);
        Throwable cause = null;
        try {
            File dir = targetFile.getParentFile();
            if (!UnpackTask.mkdirs(dir)) {
                Log.e("unpak", name() +" |  move [file] failed | create dir failed : "+ dir);
                return false;
            }
            // File.renameTo reports failure by returning false rather than throwing, for example
            // when the target lies on a different file system.
            success = sourceFile.renameTo(targetFile);
        } catch (Throwable e) {
            cause = e;
        }
        if (!success) {
            Log.w("unpak", name() + " | move [file] failed | " + sourceFile + " => " + targetFile, cause);
        } else {
            Log.d("unpak", name() + " | move [file] success | " + sourceFile + " => " + targetFile);
        }
        return success;
    }

    /**
     * True while no failure cause has been recorded, including before the task has run.
     */
    @Override
    public boolean isSuccess() {
        return cause == null;
    }

    @Override
    public Throwable getCause() {
        return cause;
    }

    @Override
    public void run() {
        move();
    }

    @Override
    public String toString() {
        return name();
    }
}
