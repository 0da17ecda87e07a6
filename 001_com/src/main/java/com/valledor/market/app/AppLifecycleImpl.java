/*
 * Runs the app's one-time startup work when the application is created. onCreate calls init, which
 * prints a banner to standard output. It then sets up crash handling and logging, the ARouter
 * router, the network layer with a new HttpConfiguration, shared utilities, the database and
 * protocol-parse managers, and the display mode, in that fixed order. attachBaseContext and
 * onTerminate do nothing.
 */
package com.valledor.market.app;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.valledor.base.integration.lifecycle.AppLifecycle;
import com.valledor.base.utils.AppUtils;
import com.valledor.data.manager.DatabaseManager;
import com.valledor.data.utils.SharedPreferencesUtils;
import com.valledor.market.util.DisplayModeHelper;
import com.valledor.network.config.HttpConfiguration;
import com.valledor.networkface.launcher.NetworkFace;
import com.valledor.protocol.parser.ParseDataManager;
import com.valledor.util.Consts;
import com.valledor.util.CrashHandler;
import com.valledor.util.SecurityKeyManager;
import com.valledor.util.log.LogUtils;

public class AppLifecycleImpl implements AppLifecycle {

    @Override
    public void attachBaseContext(Context base) {
    }

    @Override
    public void onCreate(Application application) {
        //Only called when application created
        init(application);
    }

    @Override
    public void onTerminate(Application application) {
        //Only called when application terminated
    }

    /**
     * Every step gets the same Application. These private helpers are called only from here, once
     * per onCreate.
     */
    private void init(Application application) {
        System.out.println("===========================================================================");
        System.out.println("============                                                   ============");
        System.out.println("============              Initialize AppLifecycle              ============");
        System.out.println("============                                                   ============");
        System.out.println("===========================================================================");
        // Crash handling and the logger are set up before any other component's init runs.
        initLog(application);
        initRouter(application);
        initNetwork(application);
        initUtils(application);
        initManager(application);
        initSkin(application);
    }

    private void initLog(Application application) {
        CrashHandler.getInstance().init(application);
        // init Logger
        LogUtils.getInstance().init();
        LogUtils.openLog(false);
    }

    private void initRouter(Application application) {
        // ARouter init
        ARouter.init(application);
    }

    private void initNetwork(Application application) {
        // init Network
        NetworkFace.init(application, new HttpConfiguration());
    }

    private void initUtils(Application application) {
        AppUtils.setApplication(application);
        // Preferences are opened under the Consts.SP_NAME file before the security key and the
        // managers in initManager are initialised.
        SharedPreferencesUtils.getInstance().init(application, Consts.SP_NAME);
        SecurityKeyManager.getInstance().initSecurityKey(application);
    }

    private void initManager(Application application) {
        // The database manager is given the application, while the protocol parse manager is
        // initialised with no arguments.
        DatabaseManager.getInstance().init(application);
        ParseDataManager.getInstance().init();
    }

    private void initSkin(Application application) {
        DisplayModeHelper.init(application);
    }
}
