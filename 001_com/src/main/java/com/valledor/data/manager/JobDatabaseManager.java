/*
 * Singleton that holds the session for one job's database, a file named job.db inside a job
 * folder. open checks that the folder and file exist and then calls init, which releases any
 * earlier session and opens a new one through DatabaseManager. obtainJobDaoSession throws until a
 * session is open, and close releases it. A Gson instance limited to @Expose fields is also kept
 * here.
 */
package com.valledor.data.manager;

import android.content.Context;
import android.os.Environment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.valledor.data.gen.DaoSession;

import java.io.File;

/**
 * DatabaseManager 的帮助类， 独立的给当前 job 提供一个管理者。
 *
 */
public class JobDatabaseManager {
    /**
     * Resolved once when the class loads, from the external storage root.
     */
    public static final String BASE_JOB_DB_PATH = Environment.getExternalStorageDirectory().getPath() + "/ice/autodrive/jobs/";
    public static final String DB_NAME = "job.db";
    /**
     * Job 启动记录文件名。
     */
    public static final String JOB_LAUNCHER_NAME = "job.themis";
    private static volatile JobDatabaseManager instance;

    private DaoSession daoSession;
    private Gson jobGson;

    private JobDatabaseManager() {
        // Only fields marked with @Expose are written or read by this Gson.
        jobGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    }

    public static JobDatabaseManager getInstance() {
        if (instance == null) {
            synchronized (JobDatabaseManager.class) {
                if (instance == null) {
                    instance = new JobDatabaseManager();
                }
            }
        }
        return instance;
    }

    /**
     * JobDatabaseManager 初始化方法。
     * @param context Context
     * @param jobPath Job 所在文件夹路径。
     */
    public void init(Context context, String jobPath) {
        // Only one job database is held at a time, so an earlier session is released before
        // switching.
        if (daoSession != null) {
            close();
        }
        daoSession = DatabaseManager.getInstance().obtainExternalDaoSession(context, jobPath, DB_NAME);
    }

    /**
     * 打开 JOB DB
     * @param context Context
     * @param jobPath Job 所在文件夹路径。
     * @return true,successful;<br/>
     *     false,failed.
     */
    public boolean open(Context context, String jobPath) {
        File jobFile = new File(jobPath);
        // Path is joined by hand, for example "/jobs/a" gives "/jobs/a/job.db".
        File dbFile = new File(jobPath + File.separator + DB_NAME);
        // When the folder or file is missing this returns false and leaves any current session as
        // it was.
        if (jobFile.exists() && dbFile.exists() && dbFile.isFile()) {
            init(context, jobPath);
            return true;
        }
        return false;
    }

    public DaoSession obtainJobDaoSession() {
        // Guards use before open or init, or after close.
        if (daoSession == null) {
            throw new IllegalStateException("Operation failed, you must opened the database before operation.");
        }
        return daoSession;
    }

    public void close() {
        if (daoSession != null) {
            // Clears the session's cached entities and drops the reference, so obtainJobDaoSession
            // throws until the next open.
            daoSession.clear();
            daoSession = null;
        }
    }

    public Gson getJobGson() {
        return jobGson;
    }
}
