/*
 * Singleton that looks for pending or previously failed migrations off the calling thread and
 * reports them to registered listeners. Each start method queues a task and re-arms one handler
 * message delayed by ANALYZE_DELAY, so calls close together start as one batch. The handler then
 * hands every queued task to the thread pool and empties the queue. An analysis task lists the
 * app's shared_prefs and databases files through LinuxFile, asks the shared Migrator for matching
 * items, and calls the listeners from the pool thread. The handler binds to the looper of the
 * thread that first calls getInstance, so that thread needs one.
 */
package com.valledor.market.migration;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valledor.util.ThreadPool;
import com.valledor.util.file.LinuxFile;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A singleton object that will analyze database and preferences files of the specified app.
 */
public class MigrationAnalyzer {

    public interface AnalysisListener {
        /**
         * A callback when new migrations are found.
         */
        void onMigrationsFound(List<Migrator.MigrationItem> migrations);
    }

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object.
     */
    private static volatile MigrationAnalyzer INSTANCE;

    /**
     * Requests waiting for the delayed start: filled by the two start methods and drained under
     * its own lock by startTasksNow.
     */
    private final List<Runnable> tasks;
    private final TasksStarter tasksStarter;
    private final Migrator migrator;
    private final List<AnalysisListener> analysisListeners;
    /**
     * Written by the start and cancel methods and read on pool threads, hence volatile. Every new
     * start resets it to false, which also re-enables tasks still waiting in the queue.
     */
    private volatile boolean canceled = false;

    // Delay in milliseconds before the queued analysis tasks are started.
    private static final long ANALYZE_DELAY = 300;

    private MigrationAnalyzer(Context context) {
        migrator = Migrator.getDefault(context);
        tasks = new ArrayList<>();
        tasksStarter = new TasksStarter(this);
        // Pool threads report through it while the UI thread adds and removes listeners.
        analysisListeners = new CopyOnWriteArrayList<>();
    }

    /**
     * Stores the application context rather than the caller's, so the singleton does not hold on
     * to an activity; the argument of any later call is ignored.
     */
    public static MigrationAnalyzer getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (MigrationAnalyzer.class) {
                if (INSTANCE == null) {
                    INSTANCE = new MigrationAnalyzer(context.getApplicationContext());
                }
            }
        }

        return INSTANCE;
    }

    public Migrator getMigrator() {
        return migrator;
    }

    public void addAnalysisListener(AnalysisListener analysisListener) {
        analysisListeners.add(analysisListener);
    }

    public void removeAnalysisListener(AnalysisListener analysisListener) {
        analysisListeners.remove(analysisListener);
    }

    public void clearAnalysisListeners() {
        analysisListeners.clear();
    }

    public void startFindingMigrations(String packageName,
                                       String currentVersionName,
                                       long currentVersionCode,
                                       String newVersionName,
                                       long newVersionCode) {
        AnalysisTask task = new AnalysisTask(packageName, currentVersionName, currentVersionCode, newVersionName, newVersionCode);
        tasks.add(task);

        startTasks();
    }

    public void startFindingFailedMigrations() {
        FindFailedMigrationsTask task = new FindFailedMigrationsTask();
        tasks.add(task);

        startTasks();
    }

    /**
     * Removing the pending message before sending a new one moves the start to ANALYZE_DELAY after
     * the latest call. Example: calls at 0 ms and 200 ms both start together at about 500 ms.
     */
    private void startTasks() {
        canceled = false;
        tasksStarter.removeMessages(0);
        tasksStarter.sendEmptyMessageDelayed(0, ANALYZE_DELAY);
    }

    /**
     * Runs on the handler's thread. Clearing the list after submitting means a later message does
     * not submit the same task again.
     */
    private void startTasksNow() {
        synchronized (tasks) {
            for (Runnable task : tasks) {
                ThreadPool.getInstance().executeSingle(task);
            }

            tasks.clear();
        }
    }

    /**
     * Only AnalysisTask checks the flag; a FindFailedMigrationsTask already submitted runs to the
     * end. Tasks still in the queue are not removed and run with the next start call.
     */
    public void cancelAnalyses() {
        canceled = true;
        tasksStarter.removeMessages(0);
    }

    /**
     * Listeners are called on the pool thread, not the UI thread. The copy-on-write list lets them
     * be added or removed while this loop runs.
     */
    private void onMigrationsFound(List<Migrator.MigrationItem> items) {
        for (AnalysisListener listener : analysisListeners) {
            listener.onMigrationsFound(items);
        }
    }

    /**
     * Captures the arguments at queue time, so each batched request is analyzed with its own
     * package and versions.
     */
    private class AnalysisTask implements Runnable {

        private final String packageName;
        private final long currentVersionCode;
        private final long newVersionCode;
        private final String currentVersionName;
        private final String newVersionName;

        public AnalysisTask(String packageName,
                            String currentVersionName,
                            long currentVersionCode,
                            String newVersionName,
                            long newVersionCode) {
            this.packageName = packageName;
            this.currentVersionName = currentVersionName;
            this.currentVersionCode = currentVersionCode;
            this.newVersionName = newVersionName;
            this.newVersionCode = newVersionCode;
        }

        @Override
        public void run() {
            // Returns before the root file listing if the analysis was canceled during the start
            // delay.
            if (canceled) {
                return;
            }

            List<File> sharedPrefsFiles = getSharedPrefsFiles();
            List<File> databaseFiles = getDatabaseFiles();
            List<Migrator.MigrationItem> items = migrator.findMigrations(packageName,
                    currentVersionName, currentVersionCode,
                    newVersionName, newVersionCode,
                    sharedPrefsFiles, databaseFiles);

            // Checked again because the listing and matching can take long; a cancel in the
            // meantime discards the result.
            if (canceled) {
                return;
            }

            // Listeners are notified only when at least one file needs migrating; findMigrations
            // returns an empty list rather than null when nothing matches.
            if (items != null && !items.isEmpty()) {
                onMigrationsFound(items);
            }
        }

        private List<File> getSharedPrefsFiles() {
            String path = "/data/data/" + packageName + "/shared_prefs/";
            return suListFiles(path);
        }

        private List<File> getDatabaseFiles() {
            String path = "/data/data/" + packageName + "/databases/";
            return suListFiles(path);
        }

        /**
         * Returns null when the directory cannot be resolved or listed, which the Migrator treats
         * like an empty list. Only regular files are kept, so subdirectories are dropped.
         */
        private List<File> suListFiles(String path) {
            LinuxFile dir = LinuxFile.fromPath(path);

            if (dir == null) {
                return null;
            }

            List<LinuxFile> linuxFiles = dir.listFiles();

            if (linuxFiles == null) {
                return null;
            }

            List<File> files = new ArrayList<>();

            for (LinuxFile linuxFile : linuxFiles) {
                if (linuxFile.isFile) {
                    files.add(linuxFile.toFile());
                }
            }

            return files;
        }

    }

    private class FindFailedMigrationsTask implements Runnable {

        @Override
        public void run() {
            // Saved records come back without their migration, so each one is matched again with
            // its saved package, file name and versions. Records with no match are skipped and
            // their backup file is kept. The first match in the Migrator's list is attached.
            List<Migrator.MigrationItem> failedItems = migrator.findFailedMigrations();

            if (failedItems == null || failedItems.isEmpty()) {
                return;
            }

            Set<Migrator.MigrationItem> validItems = new HashSet<>();

            for (Migrator.MigrationItem failedItem : failedItems) {
                List<Migration> migrations = migrator.findMigrationsByFile(
                        failedItem.type, failedItem.packageName, failedItem.file.getName(),
                        failedItem.currentVersionName, failedItem.currentVersionCode,
                        failedItem.newVersionName, failedItem.newVersionCode
                );

                if (migrations.isEmpty()) {
                    continue;
                }

                failedItem.migration = migrations.get(0);

                // Equal items share type, path, package and versions. A later duplicate's backup
                // file is deleted, so only the first record of each item is reported and kept.
                if (validItems.contains(failedItem)) {
                    // Duplicated
                    if (failedItem.failedItemFile != null) {
                        failedItem.failedItemFile.delete();
                    }
                } else {
                    validItems.add(failedItem);
                }
            }

            // Unlike AnalysisTask, this still notifies when every record was skipped, passing an
            // empty list.
            onMigrationsFound(new ArrayList<>(validItems));
        }

    }

    /**
     * Static, with a weak reference, so a pending message does not keep the analyzer alive; if it
     * has been collected, the message is dropped.
     */
    private static class TasksStarter extends Handler {

        private final WeakReference<MigrationAnalyzer> analyzerRef;

        public TasksStarter(MigrationAnalyzer analyzer) {
            analyzerRef = new WeakReference<>(analyzer);
        }

        @Override
        public void handleMessage(Message msg) {
            MigrationAnalyzer analyzer = analyzerRef.get();

            if (analyzer == null) {
                return;
            }

            analyzer.startTasksNow();
        }

    }


}
