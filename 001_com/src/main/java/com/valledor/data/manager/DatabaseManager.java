/*
 * Singleton that opens SQLite databases through DbOpenHelper and hands out greenDAO sessions. init
 * opens the app's own database, named by DB_NAME, for writing and stores its session in the static
 * daoSession, which stays null until init runs. obtainExternalDaoSession opens a database file in
 * a caller-chosen folder and returns a new session without storing it.
 */
package com.valledor.data.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.valledor.data.ExternalDatabaseContext;
import com.valledor.data.gen.DaoMaster;
import com.valledor.data.gen.DaoSession;
import com.valledor.data.utils.DbOpenHelper;

/**
 * 数据库管理器，用来管理数据库模块的初始化，以及greenDao配置信息的一些设置。
 */
public class DatabaseManager {
    /**
     * 数据库名称
     */
    private static final String DB_NAME = "ice_autodrive.db";

    /**
     * volatile so the double-checked lock in getInstance never exposes a partly built instance.
     */
    private static volatile DatabaseManager instance;
    /**
     * Public and static, null until init; each init call replaces it with a session on a freshly
     * opened database.
     */
    public static DaoSession daoSession;

    private DatabaseManager() {

    }

    public static DatabaseManager getInstance() {
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化数据库
     * @param context 上下文
     */
    public void init(Context context) {
        // Fails fast, before any database is opened, when no context is given.
        if (context == null) throw new IllegalStateException("DatabaseManager >> The database initialization failed! The context cannot be empty. << ");
        daoSession = obtainDefaultDaoMaster(context).newSession();
    }

    /**
     * 获取默认的DaoMaster（操作内部数据库的总入口）.
     * @param context Context
     * @return 默认的DaoMaster
     */
    private DaoMaster obtainDefaultDaoMaster(Context context) {
        DbOpenHelper dbOpenHelper = new DbOpenHelper(context, DB_NAME);
        // Opening writable creates the database file if it is absent.
        SQLiteDatabase sqLiteDatabase = dbOpenHelper.getWritableDatabase();
        return new DaoMaster(sqLiteDatabase);
    }

    /**
     * 外部数据库的DaoMaster.
     * @param context Context
     * @param dbPath 数据库所在文件夹路径。
     * @param dbName 数据库名称。
     * @return 外部数据库的DaoMaster.
     */
    private DaoMaster obtainExternalDaoMaster(Context context, String dbPath, String dbName) {
        // Only the context differs from obtainDefaultDaoMaster; dbPath reaches the helper solely
        // through this wrapper.
        ExternalDatabaseContext databaseContext = new ExternalDatabaseContext(context, dbPath);
        DbOpenHelper dbOpenHelper = new DbOpenHelper(databaseContext, dbName);
        SQLiteDatabase sqLiteDatabase = dbOpenHelper.getWritableDatabase();
        return new DaoMaster(sqLiteDatabase);
    }

    /**
     * 获取外置数据库的DaoSession
     * @param context Context
     * @param dbPath 数据库所在文件夹路径。
     * @param dbName 数据库名称。
     * @return 外部数据库的DaoSession.
     */
    public DaoSession obtainExternalDaoSession(Context context, String dbPath, String dbName) {
        // Each call opens a new helper and database; the returned session is not kept here, so the
        // caller owns it.
        return obtainExternalDaoMaster(context, dbPath, dbName).newSession();
    }
}
