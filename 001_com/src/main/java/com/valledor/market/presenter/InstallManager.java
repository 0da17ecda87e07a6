/*
 * Installs and uninstalls APK files, using a root shell when one is available and the system
 * package installer otherwise. A caller gets an instance from create, binds a DownloadInstallView
 * with init, then calls startInstall or uninstallApp. Root work runs "su" on a pooled thread and
 * reports the exit status through InstallListener or UninstallListener. The non-root install path
 * hands off to the view through startActivityForResult and calls no listener method after onStart.
 * Uninstalling only works through root; every other case ends in onFailure.
 */
package com.valledor.market.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;

import com.valledor.base.view.MessageLevel;
import com.valledor.market.R;
import com.valledor.market.view.DownloadInstallView;
import com.valledor.util.PackageManagerUtil;
import com.valledor.util.RootCmdUtils;
import com.valledor.util.ThreadPool;
import com.valledor.util.log.LogUtils;

import java.io.File;
import java.io.PrintWriter;

/**
 * 安装操作类
 */

public class InstallManager {
    /**
     * Request code for the system installer intent, so the view's result handler can tell that
     * result apart.
     */
    public final static int REQUEST_INSTALL_APK_CODE = 1;
    /**
     * Request code for the unknown-sources settings screen opened from the permission dialog.
     */
    public final static int REQUEST_INSTALL_APK_PERMISSION_CODE = 2;

    private Context mContext;
    /**
     * Stays null until init runs. startInstall and installApk check it, but intentionInstall and
     * the permission dialog call it directly, so init must run before a non-root install.
     */
    private DownloadInstallView mView;

    private InstallManager(Context context) {
        mContext = context;
    }

    public static InstallManager create(Context context) {
        return new InstallManager(context);
    }

    public void init(DownloadInstallView view) {
        mView = view;
    }

    /**
     * 安装软件
     *
     * @param path
     */
    public void startInstall(String path, int id, InstallListener listener) {
        LogUtils.d("DownloadInstallPresenter >> Start install! << ");

        // 判断是否为apk格式
        if (path.endsWith(mContext.getString(R.string.apk))) {
            // The suffix test against the apk string resource is case-sensitive, so a path whose
            // ending differs only in letter case gets the unknown_file message instead.
            installApk(path, id, listener);
        } else {
            if (mView != null) {
                mView.showMessage(mContext.getString(R.string.unknown_file), MessageLevel.ERROR);
            }
        }
    }

    /**
     * 安装Apk
     *
     * @param path
     */
    public void installApk(String path, int id, InstallListener listener) {
        // 判断文件是否存在
        File file = new File(path);
        // A missing file ends here, with or without a view to close.
        if (!file.exists()) {
            if (mView != null) {
                mView.finishActivity();
            }
            return;
        }

        // onStart only fires once the file is known to exist, so a missing file calls no listener
        // method at all.
        if (listener != null) {
            listener.onStart(id);
        }

        LogUtils.d("DownloadInstallPresenter >> Start install apk, path:" + path + " << ");
        // 如果系统具有root权限，则使用静默安装
        if (RootCmdUtils.haveRoot()) {
            silentInstall(path, id, listener);
        } else {
            intentionInstall(file);
        }
    }

    public void uninstallApp(String packageName, UninstallListener listener) {
        if (listener != null) {
            listener.onStart();
        }
        // onStart has already fired here, so the listener sees onStart then onFailure on the
        // caller's thread when the app is absent or there is no root.
        if (PackageManagerUtil.isAppInstalled(mContext, packageName)) {
            if (RootCmdUtils.haveRoot()) {
                silentUninstall(packageName, listener);
                return;
            }
        }
        if (listener != null) {
            listener.onFailure();
        }
    }

    /**
     * Only checks that the path exists; it does not check the extension or whether the file can be
     * read.
     */
    public boolean checkInstallFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            return true;
        }
        return false;
    }

    /**
     * 将参数用单引号包裹，避免被shell解析
     */
    private static String shellQuote(String arg) {
        // Closes the quote, adds an escaped quote, then reopens it: a'b becomes 'a'\''b'. A null
        // argument becomes the literal 'null'.
        return "'" + String.valueOf(arg).replace("'", "'\\''") + "'";
    }

    /**
     * 静默安装APk
     *
     * @param path
     */
    private void silentInstall(final String path, final int id, final InstallListener listener) {
        LogUtils.d("DownloadInstallPresenter >> Start silent install apk. << ");
        // Runs on a pool thread, so onSuccess and onFailure arrive off the main thread. Callers
        // must switch threads before touching UI.
        ThreadPool.getInstance().executeCache(() -> {
            Process process = null;
            try {
                process = Runtime.getRuntime().exec("su");
                PrintWriter localPrintWriter = new PrintWriter(process.getOutputStream());
                // Mode 644 makes the file readable by every user, including the package manager,
                // before the install command runs.
                localPrintWriter.println("chmod 644 " + shellQuote(path));
                localPrintWriter.println("export LD_LIBRARY_PATH=/vendor/lib:/system/lib");
                // -r replaces an installed package with the same name, and -t allows packages
                // marked as test-only.
                localPrintWriter.println("pm install -r -t " + shellQuote(path));
                // Without exit the su shell would keep reading stdin and waitFor would not return.
                localPrintWriter.println("exit");
                localPrintWriter.flush();
                localPrintWriter.close();
                // A bare exit passes on the status of the last command, so 0 here means the pm
                // command reported success.
                int value = process.waitFor();
                if (value == 0) {
                    if (listener != null) {
                        listener.onSuccess(id);
                    }
                } else {
                    if (listener != null) {
                        listener.onFailure(id);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onFailure(id);
                }
            } finally {
                // process stays null if exec throws, so the null check avoids a second exception
                // in finally.
                if (process != null) {
                    process.destroy();
                }
            }
        });
    }

    /**
     * 静默卸载APk
     *
     * @param packageName
     */
    private void silentUninstall(final String packageName, final UninstallListener listener) {
        LogUtils.d("DownloadInstallPresenter >> Start silent install apk. << ");
        ThreadPool.getInstance().executeCache(() -> {
            Process process = null;
            try {
                process = Runtime.getRuntime().exec("su");
                PrintWriter localPrintWriter = new PrintWriter(process.getOutputStream());
                // The package name is quoted like the install path, so spaces or metacharacters
                // reach pm as one argument.
                localPrintWriter.println("pm uninstall " + shellQuote(packageName));
                localPrintWriter.println("exit");
                localPrintWriter.flush();
                localPrintWriter.close();
                int value = process.waitFor();
                if (value == 0) {
                    if (listener != null) {
                        listener.onSuccess();
                    }
                } else {
                    if (listener != null) {
                        listener.onFailure();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onFailure();
                }
            } finally {
                if (process != null) {
                    process.destroy();
                }
            }
        });
    }

    /**
     * 非静默安装(调用系统的安装工具进行安装)
     *
     * @param file
     */
    private void intentionInstall(File file) {
        LogUtils.d("DownloadInstallPresenter >> Start intention install apk. << ");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and up, nothing is launched until the app may install packages. The caller
            // has to retry after the settings result for REQUEST_INSTALL_APK_PERMISSION_CODE.
            if (!requestAndCheckInstallApkPermission()) {
                return;
            }
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        // 判断版本是否>=7.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 第二个参数，即在清单文件中配置的authorities
            uri = FileProvider.getUriForFile(mContext, "com.valledor.market.fileProvider", file);
            // 执行安装动作对Uri进行临时授权
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            // Before API 24 a file URI is used, and setFlags replaces the intent's flags with
            // NEW_TASK only. The API 24+ branch does not add NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            uri = Uri.fromFile(file);
        }

        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The installer result returns to the view's activity with REQUEST_INSTALL_APK_CODE. It is
        // the only signal for this path, since no listener is called.
        mView.startActivityForResult(intent, REQUEST_INSTALL_APK_CODE);
    }

    private boolean requestAndCheckInstallApkPermission() {
        // canRequestPackageInstalls exists from API 26 on, and it is only reached behind that
        // version check.
        boolean check = mContext.getPackageManager().canRequestPackageInstalls();
        if (!check) {
            new AlertDialog.Builder(mContext).setMessage(mContext.getString(R.string.request_install_package_permission_prompt))
                    .setTitle(mContext.getString(R.string.prompt))
                    .setPositiveButton(R.string.confirm, (dialog, which) -> {
                        // A package: URI makes the settings screen open on this app's own
                        // unknown-sources toggle.
                        Uri packageURI = Uri.parse("package:" + mContext.getPackageName());
                        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                        mView.startActivityForResult(intent, REQUEST_INSTALL_APK_PERMISSION_CODE);
                    })
                    .setNegativeButton(R.string.cancel, (dialog, which) -> {

                    })
                    .create()
                    .show();
        }
        // Returns the state from before the dialog, so granting access in settings does not change
        // this call's result.
        return check;
    }

    public interface InstallListener {
        void onStart(int id);
        void onSuccess(int id);
        void onFailure(int id);
    }

    /**
     * Empty default bodies let a subclass override only the callbacks it needs.
     */
    public abstract static class SimpleInstallListener implements InstallListener {
        @Override
        public void onStart(int id) {
        }

        @Override
        public void onSuccess(int id) {
        }

        @Override
        public void onFailure(int id) {
        }
    }

    /**
     * Carries no id, so a caller that runs several uninstalls needs a separate listener for each
     * one.
     */
    public interface UninstallListener {
        void onStart();
        void onSuccess();
        void onFailure();
    }
}
