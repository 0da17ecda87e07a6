/*
 * Follows the migration of settings from older AutoDrive and LandLeveler builds into the Setting
 * app across two launches. In the first launch the plate is disconnected and both apps' migrations
 * join one dialog. The carry-over then partly fails: grader, accuracy and implement settings reach
 * Setting's prefs, vehicle settings do not, and one backup folder remains. In the second launch
 * the plate connects and only the AutoDrive item is offered again. Carrying it over writes the
 * vehicle settings to the prefs and the plate and leaves no backup.
 */
package com.valledor.market.migration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;

import com.valledor.market.R;
import com.valledor.market.activity.MainActivity;
import com.valledor.market.dialog.MigrationDialog;
import com.valledor.market.presenter.TerminalConnectPresenter;
import com.valledor.util.MigrationUtil;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.Host;
import stubs.HostRunner;
import stubs.device.Terminal;
import stubs.server.UpgradeServer;

@RunWith(HostRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land")
public class MigrationTest {

    /**
     * Texts of the two migration rows as the dialog shows them; carryOver waits for them.
     */
    private static final String AUTODRIVE = "antenna, vehicle and implement settings of Auto Steering 1.4.25 and older";
    private static final String LANDLEVELER = "grader and accuracy settings of Land Leveler 1.8.9 and older";

    @Test
    public void olderAppsSettingsGoToTheSettingAppAndAFailedOneIsOfferedAgain() throws Exception {
        Host.prepare();
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        // Two requests mean the list loaded and then loaded again after the plate answered.
        assertTrue(Host.until(() -> UpgradeServer.get().requests().size() == 2, 10000));

        // the plate disconnected on the terminal screen; AutoDrive and LandLeveler installed
        TerminalConnectPresenter.getInstance().disconnect();
        MigrationAnalyzer analyzer = MigrationAnalyzer.getInstance(first.get());
        // The arguments are the package, its old versionName and versionCode, then the new ones.
        analyzer.startFindingMigrations("com.valledor.autodrive", "1.4.25", 1425, "1.5.0", 1500);
        assertTrue(Host.until(() -> Host.texts(first.get()).contains(AUTODRIVE), 40000));
        // a second app's migrations join the dialog on the screen
        analyzer.startFindingMigrations("com.valledor.landleveler", "1.8.9", 189, "1.9.0", 190);
        List<String> texts = carryOver(first.get(), List.of(AUTODRIVE, LANDLEVELER), "Carrying over settings failed");
        // The disconnected controller is the reason shown for the part that failed.
        assertTrue(texts.toString(), texts.contains("The controller is not connected"));
        SharedPreferences setting = settingPrefs();
        assertTrue(setting.getString("com.valledor.data.bean.GraderSettingConfig", "").contains("\"bucketWidth\":\"3.5\""));
        assertTrue(setting.getString("com.valledor.data.bean.AccuracySettingConfig", "").contains("\"accuracy\":\"0.02\""));
        assertTrue(setting.getString("com.valledor.data.bean.FarmToolInfo", "").contains("\"farmToolType\":\"Seeder\",\"farmToolWidth\":0.0,\"handoverBankWidth\":0.0,\"workWidth\":6.0,\"distanceToCenterLine\":0.25"));
        assertFalse(setting.contains("com.valledor.data.bean.VehicleConfig"));
        // One backup folder stays for the failed item, so it can be offered again.
        assertEquals(1, MigrationUtil.getMigrationBackupRootDir().list().length);

        // the app opened again: the plate connects, the list loads and the failed item comes back
        first.pause().stop().destroy();
        Activity second = Host.launch();
        texts = carryOver(second, List.of(AUTODRIVE), "Settings carried over");
        assertFalse(texts.contains(LANDLEVELER));
        assertTrue(settingPrefs().getString("com.valledor.data.bean.VehicleConfig", "").contains("\"wheelbase\":2.6"));
        // The plate's eight-value tractorInfo gets the vehicle values; wheelbase 2.6 appears both
        // in the prefs and in the fourth slot.
        assertArrayEquals(new String[] {"0.12", "1.35", "2.9", "2.6", "0", "0", "0", "1.8"}, Terminal.get().plate.tractorInfo);
        // With nothing left failed, the backup root has no entries.
        assertEquals(0, MigrationUtil.getMigrationBackupRootDir().list().length);
    }

    /**
     * Waits for every migration text, taps confirm on the MigrationDialog that is showing, then
     * waits for the result text and returns the screen's texts; get() throws if no such dialog is
     * showing.
     */
    private static List<String> carryOver(Activity activity, List<String> migrations, String result) {
        assertTrue(Host.until(() -> Host.texts(activity).containsAll(migrations), 40000));
        ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog instanceof MigrationDialog && dialog.isShowing())
                .findFirst().get().findViewById(R.id.tv_confirm).performClick();
        assertTrue(Host.until(() -> Host.texts(activity).contains(result), 30000));
        return Host.texts(activity);
    }

    /**
     * Reads Setting's prefs straight from its XML file under the app's data folder instead of
     * through a Context.
     */
    private static SharedPreferences settingPrefs() {
        return MigrationUtil.createSharedPreferencesFromXml(Host.appData("com.valledor.setting").resolve("shared_prefs/valledor_setting_loc_data.xml").toFile());
    }
}
