/*
 * Checks that the Application built from the manifest is the market's App and that its startup
 * steps took effect. The crash handler must be the default handler, the context must be
 * registered, the database session must exist and the router must build a path. It then checks
 * that clearing the cache deletes a record on disk. After a launch, it checks that the current
 * activity is tracked and the toolbar flag is set.
 */
package com.valledor.market.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.valledor.base.AppManager;
import com.valledor.base.utils.AppUtils;
import com.valledor.data.manager.DatabaseManager;
import com.valledor.market.App;
import com.valledor.networkface.launcher.NetworkFace;
import com.valledor.util.CrashHandler;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubs.Host;
import stubs.HostRunner;

@RunWith(HostRunner.class)
public class AppLifecycleTest {

    @Test
    public void appFromTheManifestRunsTheLifecycleModuleAndItsActivityCallbacks() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        // AppLifecycleImpl's steps
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        assertSame(RuntimeEnvironment.getApplication(), AppUtils.getContext());
        assertNotNull(DatabaseManager.daoSession);
        assertNotNull(ARouter.getInstance().build("/app/activity/TerminalConnectActivity"));
        // NetworkFace's cache: a record left on disk from before goes with clearAllCache
        File record = new File(NetworkFace.getInstance().getTotalCacheFile(), "RxCache/upgradeList");
        Files.writeString(record.toPath(), "{}");
        NetworkFace.clearAllCache();
        assertFalse(record.exists());

        Host.prepare();
        Activity activity = Host.launch();
        // ActivityLifecycle keeps the current activity; ActivityLifecycleCallbacksImpl sets up the toolbar
        assertSame(activity, AppManager.getAppManager().getCurrentActivity());
        // The flag is read with a default of false, so true means a callback put it on the intent.
        assertTrue(activity.getIntent().getBooleanExtra("isInitToolbar", false));
    }
}
