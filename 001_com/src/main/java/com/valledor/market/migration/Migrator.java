/*
 * Holds a fixed list of Migration objects, matches them to an app's files, runs them on copies of
 * those files, and keeps a JSON record of each item that fails. findMigrations pairs each file
 * with every migration whose package, version check and supported file names accept it. For each
 * item, migrate copies the file as root into a private location, hands the copy to the migration
 * as a SharedPreferences or as a read-only SQLiteDatabase, deletes the copy, and ORs the returned
 * bits into one result. A nonzero result writes the item to the backup dir. A zero result deletes
 * that item's earlier backup. findFailedMigrations reads the backups back so they can be retried.
 */
package com.valledor.market.migration;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.valledor.market.migration.autodrive.MigrationAutoDriveV1425;
import com.valledor.market.migration.landleveler.MigrationLandLevelerV189;
import com.valledor.util.DateTimeUtil;
import com.valledor.util.FileUtils;
import com.valledor.util.MigrationUtil;
import com.valledor.util.RootCmdUtils;
import com.valledor.util.file.LinuxFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * This class is the the core of this Migration package. It is responsible to create and
 * manage the list of migration interfaces so that it can find the matching migrations for
 * the given database and preferences files and to perform the real migrations on those files.
 *
 * This is a singleton class, but it doesn't mean that you can only create one instance of
 * this class. It will be perfectly fine to have multiple instances of this class if you
 * do really wish so.
 *
 * The operations defined in this class require the Root permission.
 */
public class Migrator {

    private static volatile Migrator INSTANCE;

    private final Context context;
    /**
     * Set once by the builder and only read afterwards. Its order decides the order of
     * findMigrationsByFile's result, and so which migration a reloaded failed item is given.
     */
    private final List<Migration> allMigrations;

    private Migrator(Context context, List<Migration> migrations) {
        this.context = context.getApplicationContext();
        this.allMigrations = migrations;
    }

    /**
     * Find the migrations for specified database files and preferences files of the
     * specified app.
     * @param packageName app package name
     * @param currVersionName current app version name
     * @param currVersionCode current app version code
     * @param newVersionName new app version name
     * @param newVersionCode new app version code
     * @param sharedPrefsFiles shared preferences files of the specified app
     * @param databaseFiles database files of the specified app
     * @return The list of migration items, never null.
     */
    public List<MigrationItem> findMigrations(String packageName,
                                              String currVersionName,
                                              long currVersionCode,
                                              String newVersionName,
                                              long newVersionCode,
                                              List<File> sharedPrefsFiles,
                                              List<File> databaseFiles) {
        // Shared-prefs items come first, then database items, each in file order. One file yields
        // several items when more than one migration accepts it.
        List<MigrationItem> items = findMigrationsByType(
                MigrationType.SharedPrefs, packageName,
                currVersionName, currVersionCode, newVersionName, newVersionCode,
                sharedPrefsFiles);

        List<MigrationItem> dbItems = findMigrationsByType(
                MigrationType.Databases, packageName,
                currVersionName, currVersionCode, newVersionName, newVersionCode,
                databaseFiles);

        items.addAll(dbItems);

        return items;
    }

    /**
     * A null or empty file list gives an empty list, so a failed directory listing upstream still
     * leads to a non-null result.
     */
    private List<MigrationItem> findMigrationsByType(MigrationType type,
                                                     String packageName,
                                                     String currVersionName,
                                                     long currVersionCode,
                                                     String newVersionName,
                                                     long newVersionCode,
                                                     List<File> files) {
        List<MigrationItem> items = new ArrayList<>();

        if (files == null || files.isEmpty()) {
            return items;
        }

        for (File file : files) {
            String filename = file.getName();

            List<Migration> migrations = findMigrationsByFile(
                    type, packageName, filename,
                    currVersionName, currVersionCode,
                    newVersionName, newVersionCode);

            if (migrations.isEmpty()) {
                continue;
            }

            for (Migration migration : migrations) {
                MigrationItem item = new MigrationItem(type, file, migration,
                        packageName, currVersionName, currVersionCode,
                        newVersionName, newVersionCode);
                items.add(item);
            }
        }

        return items;
    }

    /**
     * Get the list of migrations to be done with the specified file.
     * @param type type of the file, either SharedPrefs or Databases.
     * @param packageName app package name
     * @param filename name of the to be migrated file
     * @param currVersionName current app version name
     * @param currVersionCode current app version code
     * @param newVersionName new app version name
     * @param newVersionCode new app version code
     * @return The list of migrations, never null.
     */
    public List<Migration> findMigrationsByFile(MigrationType type,
                                                String packageName,
                                                String filename,
                                                String currVersionName,
                                                long currVersionCode,
                                                String newVersionName,
                                                long newVersionCode) {
        // A migration matches only when three things hold. Its packageName equals the given one;
        // TextUtils.equals also matches two nulls. Its canMigrate accepts the four version values.
        // Its supported-name set for the type contains the bare file name. A null or empty set
        // never matches. Example: /data/data/pkg/shared_prefs/a.xml is looked up as "a.xml".
        List<Migration> migrations = new ArrayList<>();

        for (Migration migration : allMigrations) {
            if (!TextUtils.equals(migration.packageName, packageName)) {
                continue;
            }

            if (!migration.canMigrate(currVersionName, currVersionCode, newVersionName, newVersionCode)) {
                continue;
            }

            Set<String> supportedFilenames;

            if (type == MigrationType.SharedPrefs) {
                supportedFilenames = migration.getSupportedSharedPrefsFilenames();
            } else if (type == MigrationType.Databases) {
                supportedFilenames = migration.getSupportedDatabaseFilenames();
            } else {
                continue;
            }

            if (supportedFilenames != null && !supportedFilenames.isEmpty()) {
                if (supportedFilenames.contains(filename)) {
                    migrations.add(migration);
                }
            }
        }

        return migrations;
    }

    /**
     * Results line up with the input by index, each 0 on success or an OR of error bits. Any type
     * other than SharedPrefs is handled as a database.
     */
    public List<Integer> migrate(List<MigrationItem> migrationItems) {
        List<Integer> results = new ArrayList<>();

        if (migrationItems == null || migrationItems.isEmpty()) {
            return results;
        }

        for (MigrationItem item : migrationItems) {
            int result;

            if (item.type == MigrationType.SharedPrefs) {
                result = migrateSharedPrefs(item);
            } else {
                result = migrateDatabase(item);
            }

            results.add(result);
        }

        return results;
    }

    /**
     * An item without an attached migration counts as success and leaves any backup untouched. The
     * migration works on a temp copy that is deleted afterwards; this method does not copy the
     * copy back. A failed copy or parse returns ERROR_OTHER without writing a backup record.
     */
    private int migrateSharedPrefs(MigrationItem item) {
        Migration migration = item.migration;

        if (migration == null) {
            return Migration.ERROR_NONE;
        }

        File tempXml = copyToTempSharedPrefsDir(item.file);

        if (tempXml == null) {
            return Migration.ERROR_OTHER;
        }

        int result = Migration.ERROR_NONE;

        SharedPreferences preferences = MigrationUtil.createSharedPreferencesFromXml(tempXml);

        if (preferences == null) {
            return Migration.ERROR_OTHER;
        }

        // The original file name is passed rather than the temp path, so the migration sees the
        // same name it listed in its supported set.
        int migrationResult = migration.migrateSharedPrefs(item.file.getName(), preferences);
        result = Migration.addResult(result, migrationResult);

        // Deleted before the result is handled, so the temp copy is gone whether the migration
        // succeeded or not.
        deleteTempSharedPrefs(tempXml.getName());

        // A failure replaces the item's backup with a new one. A success deletes the backup left
        // by an earlier failed run of this item, as when retrying a reloaded record.
        if (result != Migration.ERROR_NONE) {
            backupFailedMigration(item);
        } else {
            if (item.failedItemFile != null) {
                item.failedItemFile.delete();
            }
        }

        return result;
    }

    /**
     * Copies the database as root into the app's files dir under its own name, changes its mode
     * and owner, opens it read-only for the migration, and deletes the copy. Failures before the
     * open return ERROR_OTHER with no backup record. An exception from the open or from the
     * migration itself adds ERROR_OTHER and is recorded like any other failure.
     */
    private int migrateDatabase(MigrationItem item) {
        Migration migration = item.migration;

        if (migration == null) {
            return Migration.ERROR_NONE;
        }

        String oldFilePath = item.file.getAbsolutePath();
        String oldFilename = item.file.getName();

        int result = Migration.ERROR_NONE;

        File appFilesDir = context.getFilesDir();

        if (!appFilesDir.exists()) {
            if (!appFilesDir.mkdirs()) {
                return Migration.ERROR_OTHER;
            }
        }

        // Both paths are single-quoted, so names with spaces or shell characters reach cp as one
        // argument each.
        String cmd = "cp -f " + shellQuote(oldFilePath) + " " + shellQuote(appFilesDir.getAbsolutePath());
        int ret = RootCmdUtils.execRootCmdSilent(cmd);

        if (ret != 0) {
            return Migration.ERROR_OTHER;
        }

        File tempFile = new File(appFilesDir, oldFilename);

        if (!tempFile.exists()) {
            return Migration.ERROR_OTHER;
        }

        LinuxFile lf = LinuxFile.fromPath(tempFile.getAbsolutePath());

        if (lf == null) {
            return Migration.ERROR_OTHER;
        }

        lf.setPermission("777");
        lf.setOwner("system");
        lf.setOwner("system");

        // try-with-resources closes the database before lf.delete() removes the copied file below.
        try (SQLiteDatabase database = SQLiteDatabase.openDatabase(lf.path, null, SQLiteDatabase.OPEN_READONLY)) {
            int migrationResult = migration.migrateDatabase(oldFilename, database);
            result = Migration.addResult(result, migrationResult);
        } catch (Exception e) {
            e.printStackTrace();
            result = Migration.addResult(result, Migration.ERROR_OTHER);
        }

        lf.delete();

        if (result != Migration.ERROR_NONE) {
            backupFailedMigration(item);
        } else {
            if (item.failedItemFile != null) {
                item.failedItemFile.delete();
            }
        }

        return result;
    }

    /**
     * Returns null if the temp dir cannot be created or the root copy exits nonzero. chmod 777
     * lets this app open the root-owned copy; its exit code is not checked.
     */
    private File copyToTempSharedPrefsDir(File prefsFile) {
        File tempDir = MigrationUtil.getMigrationTempDir(context);

        if (!tempDir.exists()) {
            if (!tempDir.mkdirs()) {
                return null;
            }
        }

        String oldPrefsFilePath = prefsFile.getAbsolutePath();
        String newPrefsDirPath = tempDir.getAbsolutePath();
        String cmd = "cp " + shellQuote(oldPrefsFilePath) + " " + shellQuote(newPrefsDirPath);
        int ret = RootCmdUtils.execRootCmdSilent(cmd);

        if (ret != 0) {
            return null;
        }

        File newXmlFile = new File(tempDir, prefsFile.getName());
        cmd = "chmod 777 " + shellQuote(newXmlFile.getAbsolutePath());
        RootCmdUtils.execRootCmdSilent(cmd);
        return newXmlFile;
    }

    /**
     * Wraps the argument in single quotes and turns each embedded quote into '\'' so the shell
     * reads one literal word. Example: it's becomes 'it'\''s'.
     */
    private static String shellQuote(String arg) {
        return "'" + arg.replace("'", "'\\''") + "'";
    }

    /**
     * Deletes by name in the migration temp dir, which is where copyToTempSharedPrefsDir put the
     * copy.
     */
    private boolean deleteTempSharedPrefs(String filename) {
        return getTempSharedPrefs(filename).delete();
    }

    private File getTempSharedPrefs(String filename) {
        File dir = MigrationUtil.getMigrationTempDir(context);
        return new File(dir, filename);
    }

    /**
     * Returns null when the backup dir does not exist, otherwise a list that may be empty. Only
     * .json files directly in that dir are read. Records that cannot be parsed, or whose original
     * path LinuxFile cannot resolve, are skipped but left on disk. Loaded items have no migration
     * attached; FindFailedMigrationsTask looks one up again.
     */
    public List<MigrationItem> findFailedMigrations() {
        File backupsRootDir = MigrationUtil.getMigrationBackupRootDir();

        if (!backupsRootDir.exists()) {
            return null;
        }

        File[] items = backupsRootDir.listFiles(pathname -> pathname.isFile() && pathname.getName().endsWith(".json"));
        List<MigrationItem> failedItems = new ArrayList<>();

        for (File item : items) {
            MigrationItem failedItem = FileUtils.readJsonObject(item, MigrationItem.class);

            if (failedItem == null) {
                continue;
            }

            LinuxFile lf = LinuxFile.fromPath(failedItem.file.getAbsolutePath());

            if (lf == null) {
                continue;
            }

            failedItems.add(failedItem);
        }

        return failedItems;
    }

    /**
     * Deletes the item's previous backup before writing a new one, so a single item keeps at most
     * one record. failedItemFile is set before writing, so the saved record carries its own backup
     * path for later deletion. If the backup dir cannot be created, nothing is recorded.
     */
    private void backupFailedMigration(MigrationItem item) {
        File backupsRootDir = MigrationUtil.getMigrationBackupRootDir();

        if (!backupsRootDir.exists()) {
            if (!backupsRootDir.mkdirs()) {
                return;
            }
        }

        long time = System.currentTimeMillis();
        String timeText = DateTimeUtil.time2String(time, "yyyyMMdd-HH-mm-ss");
        // The file's name keeps two items of one package and type that fail in the same second
        // apart.
        String filename = item.packageName + "_" + item.type + "_" + item.file.getName() + "_" + timeText + ".json";

        File file = new File(backupsRootDir, filename);

        if (item.failedItemFile != null && item.failedItemFile.exists()) {
            item.failedItemFile.delete();
        }

        item.failedItemFile = file;
        FileUtils.writeJsonObject(file, item);
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    /**
     * Builds the registered migrations once; every caller shares this instance, and the context
     * passed on later calls is ignored.
     */
    public static Migrator getDefault(Context context) {
        if (INSTANCE == null) {
            synchronized (Migrator.class) {
                if (INSTANCE == null) {
                    context = context.getApplicationContext();

                    INSTANCE = builder(context)
                            .addMigration(new MigrationAutoDriveV1425(context))
                            .addMigration(new MigrationLandLevelerV189(context))
                            .build();
                }
            }
        }

        return INSTANCE;
    }

    public static class Builder {

        private final Context context;
        private final List<Migration> migrations;

        public Builder(Context context) {
            this.context = context;
            migrations = new ArrayList<>();
        }

        /**
         * Migrations are matched in the order they are added, so earlier ones win when a failed
         * item is retried.
         */
        public Builder addMigrations(Migration... migrations) {
            this.migrations.addAll(Arrays.asList(migrations));
            return this;
        }

        public Builder addMigration(Migration migration) {
            this.migrations.add(migration);
            return this;
        }

        public Migrator build() {
            return new Migrator(context, migrations);
        }

    }

    /**
     * Also serves as the JSON backup format. migration is transient and has to be found again
     * after a record is loaded.
     */
    public static class MigrationItem {
        public MigrationType type;
        public File file;
        public transient Migration migration;

        public String packageName;
        public String currentVersionName;
        public long currentVersionCode;
        public String newVersionName;
        public long newVersionCode;

        public File failedItemFile;

        public MigrationItem(MigrationType type, File file, Migration migration,
                             String packageName,
                             String currentVersionName, long currentVersionCode,
                             String newVersionName, long newVersionCode) {
            this.type = type;
            this.file = file;
            this.migration = migration;
            this.packageName = packageName;
            this.currentVersionName = currentVersionName;
            this.currentVersionCode = currentVersionCode;
            this.newVersionName = newVersionName;
            this.newVersionCode = newVersionCode;
        }

        /**
         * Compares files by absolute path and ignores migration and failedItemFile, so a reloaded
         * record equals a fresh item for the same file and versions. file and packageName must be
         * non-null on this object.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            MigrationItem that = (MigrationItem) o;
            return currentVersionCode == that.currentVersionCode &&
                    newVersionCode == that.newVersionCode &&
                    type == that.type &&
                    file.getAbsolutePath().equals(that.file.getAbsolutePath()) &&
                    packageName.equals(that.packageName) &&
                    Objects.equals(currentVersionName, that.currentVersionName) &&
                    Objects.equals(newVersionName, that.newVersionName);
        }

        @Override
        public int hashCode() {
            return Objects.hash(type, file, packageName, currentVersionName, currentVersionCode, newVersionName, newVersionCode);
        }
    }

}
