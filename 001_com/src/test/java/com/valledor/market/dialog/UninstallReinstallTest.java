/*
 * Runs the uninstall-and-reinstall dialog on two apps, each made to count as downloaded by copying
 * the server's apk into the download path. The first app goes through with backup, so its prefs
 * file must come back with the same text and permissions. The second app comes from the queue
 * after cancel and runs without backup, ending at Installed. Last, the dialog is destroyed with
 * two more apps queued and must not stay showing. All three steps reuse one dialog and its title
 * view.
 */
package com.valledor.market.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valledor.data.bean.UpgradeInfo;
import com.valledor.market.R;
import com.valledor.market.activity.MainActivity;
import com.valledor.market.presenter.UpgradePresenter;
import com.valledor.util.FileUtils;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.Host;
import stubs.HostRunner;
import stubs.server.UpgradeServer;

@RunWith(HostRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land")
public class UninstallReinstallTest {

    @Test
    public void backsUpReinstallsAndRestoresThenReinstallsTheNextWithoutBackup() throws Exception {
        Host.prepare();
        MainActivity activity = (MainActivity) Host.launch();
        // Waits for the presenter's list to fill, because downloaded() looks items up in it.
        assertTrue(Host.until(() -> UpgradePresenter.getInstance().getUpgradeInfos().size() > 0, 10000));
        UpgradeInfo autodrive = downloaded("com.valledor.autodrive");
        UpgradeInfo setting = downloaded("com.valledor.setting");
        // The prefs text is read before the reinstall so it can be compared after the restore.
        Path prefs = Host.appData("com.valledor.autodrive").resolve("shared_prefs/autodrive_prefs.xml");
        String prefsText = Files.readString(prefs);

        // the second failed install waits in the dialog's queue
        activity.showUninstallAndReinstall(autodrive);
        // Of two calls in a row, the dialog shows the first and queues the second.
        activity.showUninstallAndReinstall(setting);
        Host.loop(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(R.id.tv_title);
        assertEquals("Installing Auto Steering failed", title.getText().toString());
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertTrue(Host.until(() -> title.getText().toString().equals("Data restored"), 30000));
        // With backup on, the messages follow the steps in order: backup, uninstall, install,
        // restore.
        assertEquals(List.of("Data backed up", "Uninstalled", "Installed", "Data restored"), messages(dialog));
        assertEquals(1500, activity.getPackageManager().getPackageInfo("com.valledor.autodrive", 0).versionCode);
        assertEquals(prefsText, Files.readString(prefs));
        // The restore must leave mode 660 on the prefs file and 771 on its shared_prefs folder.
        assertEquals("rw-rw----", PosixFilePermissions.toString(Files.getPosixFilePermissions(prefs)));
        assertEquals("rwxrwx--x", PosixFilePermissions.toString(Files.getPosixFilePermissions(prefs.getParent())));
        assertTrue(Files.exists(Host.externalData("com.valledor.autodrive").resolve("files/lines.txt")));

        // Cancel moves the dialog on to the queued Setting item, shown in the same title view.
        dialog.findViewById(R.id.tv_cancel).performClick();
        Host.loop(200);
        assertEquals("Installing Setting failed", title.getText().toString());
        ((CheckBox) dialog.findViewById(R.id.cb_backup_data)).setChecked(false);
        dialog.findViewById(R.id.tv_confirm).performClick();
        // Right after confirm, the progress view's private progress field is still 0.
        assertEquals(0f, ReflectionHelpers.<Float>getField(dialog.findViewById(R.id.progress_view), "progress"), 0f);
        // no restore follows a reinstall without a backup
        assertTrue(Host.until(() -> title.getText().toString().equals("Installed"), 30000));
        assertEquals(List.of("Uninstalled", "Installed"), messages(dialog));
        // 210 is the served Setting versionCode, the same value the list shows as New version
        // 2.1.0 (210).
        assertEquals(210, activity.getPackageManager().getPackageInfo("com.valledor.setting", 0).versionCode);

        // destroyed with two apps queued behind the one on the screen: no dialog is left showing
        activity.showUninstallAndReinstall(autodrive);
        activity.showUninstallAndReinstall(setting);
        ((UninstallReinstallDialog) dialog).destroy();
        assertFalse(dialog.isShowing());
    }

    /**
     * Copies the server's apk from 1-Applications to the path the app downloads to, so the item
     * counts as downloaded; an unknown package id fails with that id.
     */
    private static UpgradeInfo downloaded(String packageId) throws Exception {
        for (UpgradeInfo info : UpgradePresenter.getInstance().getUpgradeInfos()) {
            if (info.getPackageId().equals(packageId)) {
                Path apk = Path.of(FileUtils.getDownloadFilepath(info.getName()));
                Files.createDirectories(apk.getParent());
                Files.copy(UpgradeServer.get().files().resolve("1-Applications").resolve(info.getName()), apk);
                return info;
            }
        }
        throw new AssertionError(packageId);
    }

    /**
     * Reads tv_bios_msg from each attached child, so only rows that are laid out are counted.
     */
    private static List<String> messages(Dialog dialog) {
        RecyclerView list = dialog.findViewById(R.id.rv_uninstall_reinstall_messages);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_bios_msg)).getText().toString());
        }
        return texts;
    }
}
