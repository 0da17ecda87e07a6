/*
 * Runs Migrator on AutoDrive's database when it is broken in one of three ways: a table missing a
 * column, a file that is not SQLite, or a database deleted before migration. Each failure comes
 * back as an error code in the list that migrate returns, and leaves a backup folder. The last
 * test makes two databases fail together and expects two failed migrations. It also checks that
 * LinuxFile keeps a path that contains a space as one path.
 */
package com.valledor.market.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.valledor.market.migration.autodrive.MigrationAutoDriveV1425;
import com.valledor.util.MigrationUtil;
import com.valledor.util.file.LinuxFile;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubs.Host;
import stubs.HostRunner;

/**
 * The AutoDrive database's migration when the database is not what it expects: the item fails,
 * says why, and is kept to be offered again.
 */
@RunWith(HostRunner.class)
public class MigratorDatabaseTest {

    /**
     * Host path of the database file, while DATABASES is the path the app uses for the same
     * folder.
     */
    private static final File DATABASE = Host.appData("com.valledor.autodrive").resolve("databases/autoDrive-db").toFile();
    private static final String DATABASES = "/data/data/com.valledor.autodrive/databases";

    @Test
    public void aTableWithoutItsColumnIsADatabaseError() throws Exception {
        Host.prepare();
        try (SQLiteDatabase database = SQLiteDatabase.openDatabase(DATABASE.getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
            // Dropping OFFSET leaves WORK_WIDTH without a column the migration expects, which it
            // reports as ERROR_CANNOT_OPEN_DATABASE.
            database.execSQL("ALTER TABLE WORK_WIDTH DROP COLUMN OFFSET");
        }
        Migrator.MigrationItem item = migrate(IceSettingMigration.ERROR_CANNOT_OPEN_DATABASE);
        // getErrorMessages turns the error code into the message shown to the user.
        assertEquals(List.of("The app's database cannot be read"), item.migration.getErrorMessages(IceSettingMigration.ERROR_CANNOT_OPEN_DATABASE));
    }

    @Test
    public void aFileThatIsNoDatabaseFails() throws Exception {
        Host.prepare();
        // Plain text in place of the database gives the general ERROR_OTHER, not the database
        // error.
        Files.writeString(DATABASE.toPath(), "not a database");
        migrate(Migration.ERROR_OTHER);
    }

    @Test
    public void aMissingDatabaseFailsAndTwoFailedDatabasesKeepTwoBackups() throws Exception {
        Host.prepare();
        Application app = RuntimeEnvironment.getApplication();
        // a file whose name has a space keeps its whole path
        Files.writeString(DATABASE.toPath().resolveSibling("autoDrive-db copy"), "");
        String copy = DATABASES + "/autoDrive-db copy";
        assertEquals(copy, LinuxFile.fromPath(copy).path);
        assertTrue(LinuxFile.fromPath(DATABASES).listFiles().stream().anyMatch(file -> file.path.equals(copy)));

        // the database gone before its migration: the copy fails, so the item is not carried over
        Files.delete(DATABASE.toPath());
        // findMigrations takes the package, the old and new versions, a null, and the database
        // files; the test uses the first item found.
        Migrator.MigrationItem missing = Migrator.getDefault(app).findMigrations("com.valledor.autodrive", "1.4.25", 1425, "1.5.0", 1500,
                null, List.of(new File(DATABASES, "autoDrive-db"))).get(0);
        // The copy fails because the file is gone, so the only result is ERROR_OTHER.
        assertEquals(List.of(Migration.ERROR_OTHER), Migrator.getDefault(app).migrate(List.of(missing)));

        // a migration of two databases of the app: both fail in the same second, each keeps its backup
        Files.writeString(DATABASE.toPath(), "not a database");
        Files.writeString(DATABASE.toPath().resolveSibling("fields-db"), "not a database");
        // An anonymous subclass widens the supported file names to two, so one migrator takes both
        // files.
        Migrator migrator = Migrator.builder(app).addMigration(new MigrationAutoDriveV1425(app) {
            @Override
            public Set<String> getSupportedDatabaseFilenames() {
                return Set.of("autoDrive-db", "fields-db");
            }
        }).build();
        List<Migrator.MigrationItem> items = migrator.findMigrations("com.valledor.autodrive", "1.4.25", 1425, "1.5.0", 1500,
                null, List.of(new File(DATABASES, "autoDrive-db"), new File(DATABASES, "fields-db")));
        assertEquals(List.of(Migration.ERROR_OTHER, Migration.ERROR_OTHER), migrator.migrate(items));
        // Two failures within the same second must still leave two separate backups, so two failed
        // migrations are found.
        assertEquals(2, migrator.findFailedMigrations().size());
    }

    /**
     * Migrates the default migrator's first item for the database and checks that it returns
     * exactly the given error and leaves one backup folder.
     */
    private static Migrator.MigrationItem migrate(int error) {
        Migrator migrator = Migrator.getDefault(RuntimeEnvironment.getApplication());
        Migrator.MigrationItem item = migrator.findMigrations("com.valledor.autodrive", "1.4.25", 1425, "1.5.0", 1500,
                null, List.of(new File("/data/data/com.valledor.autodrive/databases/autoDrive-db"))).get(0);
        assertEquals(List.of(error), migrator.migrate(List.of(item)));
        assertEquals(1, MigrationUtil.getMigrationBackupRootDir().list().length);
        return item;
    }
}
