package com.valledor.data;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * Context for an open helper whose database file lives in a folder of our choosing (a job folder)
 * instead of the app's private database folder. The folder is created when missing.
 */
public class ExternalDatabaseContext extends ContextWrapper {

    private final String dbPath;

    public ExternalDatabaseContext(Context base, String dbPath) {
        super(base);
        this.dbPath = dbPath;
    }

    @Override
    public File getDatabasePath(String name) {
        File dir = new File(dbPath);
        // The result of mkdirs is not checked; if the folder can't be made, the database open that
        // follows fails.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name);
    }

    /**
     * Older SQLiteOpenHelper versions open through these instead of getDatabasePath.
     */
    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        // mode is not passed on; the file is opened with SQLiteDatabase's default flags.
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name).getPath(), factory, errorHandler);
    }
}
