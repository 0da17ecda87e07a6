/*
 * Opens the named greenDAO database. On upgrade it logs the old and new versions and creates
 * tables with IF NOT EXISTS, so a table that already exists keeps its old columns and gets no new
 * column.
 */
package com.valledor.data.utils;

import android.content.Context;

import com.valledor.data.gen.DaoMaster;
import com.valledor.util.log.LogUtils;

import org.greenrobot.greendao.database.Database;

/**
 * 数据库打开帮助类。升级时只补建缺少的表，已有的作业数据保留。
 */
public class DbOpenHelper extends DaoMaster.OpenHelper {

    public DbOpenHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        LogUtils.i("DbOpenHelper >> Upgrade database from " + oldVersion + " to " + newVersion + " << ");
        DaoMaster.createAllTables(db, true);
    }
}
