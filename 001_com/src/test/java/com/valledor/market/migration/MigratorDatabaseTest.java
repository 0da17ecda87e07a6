package com.valledor.market.migration;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.valledor.util.MigrationUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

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

    private static final File DATABASE = Host.appData("com.valledor.autodrive").resolve("databases/autoDrive-db").toFile();

    @Test
    public void aTableWithoutItsColumnIsADatabaseError() throws Exception {
        Host.prepare();
        try (SQLiteDatabase database = SQLiteDatabase.openDatabase(DATABASE.getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
            database.execSQL("ALTER TABLE WORK_WIDTH DROP COLUMN OFFSET");
        }
        Migrator.MigrationItem item = migrate(IceSettingMigration.ERROR_CANNOT_OPEN_DATABASE);
        assertEquals(List.of("The app's database cannot be read"), item.migration.getErrorMessages(IceSettingMigration.ERROR_CANNOT_OPEN_DATABASE));
    }

    @Test
    public void aFileThatIsNoDatabaseFails() throws Exception {
        Host.prepare();
        Files.writeString(DATABASE.toPath(), "not a database");
        migrate(Migration.ERROR_OTHER);
    }

    private static Migrator.MigrationItem migrate(int error) {
        Migrator migrator = Migrator.getDefault(RuntimeEnvironment.getApplication());
        Migrator.MigrationItem item = migrator.findMigrations("com.valledor.autodrive", "1.4.25", 1425, "1.5.0", 1500,
                null, List.of(new File("/data/data/com.valledor.autodrive/databases/autoDrive-db"))).get(0);
        assertEquals(List.of(error), migrator.migrate(List.of(item)));
        assertEquals(1, MigrationUtil.getMigrationBackupRootDir().list().length);
        return item;
    }
}
