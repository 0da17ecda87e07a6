/*
 * Backs up and restores another installed app's private data using root. Backup copies the app's
 * files, databases and shared_prefs folders from /data/data into an internal folder under
 * ice/market/backups/<package> on external storage. It writes each entry's path, permission, owner
 * and group to a text file beside them, then copies the same folders from Android/data into an
 * external folder. Restore clears and stops the app, copies the folders back and reapplies the
 * recorded permissions and ownership. It stops the app again and, if anything was restored,
 * deletes the whole backup.
 */
package com.valledor.market.backup;

import android.content.Context;
import android.os.Environment;

import com.valledor.util.FileUtils;
import com.valledor.util.PackageManagerUtil;
import com.valledor.util.RootCmdUtils;
import com.valledor.util.file.LinuxFile;
import com.valledor.util.log.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppDataBackupHelper {

    /**
     * getDirNameFromType maps these codes to the internal or external subfolder and throws for any
     * other value.
     */
    public static final int TYPE_INTERNAL = 0;
    public static final int TYPE_EXTERNAL = 1;
    private static final String TAG = AppDataBackupHelper.class.getSimpleName();
    private static final String BACKUP_OUTPUT_DIR = "/ice/market/backups";
    /**
     * Each line of this file holds path//permission//permissionInt//owner//group. A path that
     * itself contains // splits into more than five fields and is skipped on read.
     */
    private static final String BACKUP_FILE_INFOS_NAME = "backup_file_info";
    private static final String BACKUP_INFO_SEPARATOR = "//";
    private static final String[] BACKUP_DIRS = {"files", "databases", "shared_prefs"};

    /**
     * Returns true if either the internal or the external copy fully succeeded. Returns false at
     * once if the package is not installed or root is unavailable.
     */
    public static boolean backupAppData(Context context, String packageName) {
        // 1. 判断应用是否存在
        if (!PackageManagerUtil.isAppInstalled(context, packageName)) {
            return false;
        }
        // 2. 判断是否有root权限
        if (!RootCmdUtils.haveRoot()) {
            return false;
        }
        // 3. 备份内部存储目录 /data/data/ 目录下的应用数据
        boolean isInternalSuccess = false;
        File internalOutputDir = getBackupOutputDir(packageName, TYPE_INTERNAL);
        if (internalOutputDir != null) {
            // 3.1 删除输出目录
            FileUtils.deleteFolderFile(internalOutputDir.getAbsolutePath(), false);
            String internalOutputPath = internalOutputDir.getAbsolutePath();

            // 3.2 获取备份目录列表
            /**
             * data/data/{packagename}/下有3个目录需要备份，分别是
             * files, databases, shared_prefs
             */
            List<LinuxFile> backupDirs = getInternalBackupDirs(packageName);
            // copyDirs stops at the first failing folder, which leaves a partial copy, and in that
            // case no info file is written.
            isInternalSuccess = copyDirs(backupDirs, internalOutputPath);
            if (isInternalSuccess) {
                // 3.3 写入备份目录、子目录、子文件的信息
                List<LinuxFile> allDirs = new ArrayList<>();
                for (LinuxFile dirFile : backupDirs) {
                    // traverse expands each source folder so the info file also covers nested
                    // entries, which keep their original /data/data paths.
                    allDirs.addAll(dirFile.traverse());
                }
                writeFileInfos(internalOutputDir.getAbsolutePath(), allDirs);
            }
        }

        // 4. 备份外部存储目录 Android/data/下的应用数据
        boolean isExternalSuccess = false;
        File externalOutputDir = getBackupOutputDir(packageName, TYPE_EXTERNAL);
        if (externalOutputDir != null) {
            // 4.1 删除输出目录
            FileUtils.deleteFolderFile(externalOutputDir.getAbsolutePath(), false);
            // 4.2 获取备份目录列表
            List<LinuxFile> externalBackupDirs = getExternalBackupDirs(packageName);
            isExternalSuccess = copyDirs(externalBackupDirs, externalOutputDir.getAbsolutePath());
        }
        return isInternalSuccess | isExternalSuccess;
    }

    /**
     * The app's data is cleared before any copy. If both copies fail, the app is left with cleared
     * data and the backup is kept.
     */
    public static boolean restoreAppData(Context context, String packageName) {
        // 1. 判断应用是否存在
        if (!PackageManagerUtil.isAppInstalled(context, packageName)) {
            return false;
        }
        // 2. 判断是否有root权限
        if (!RootCmdUtils.haveRoot()) {
            return false;
        }
        // 3. 清除应用数据
        PackageManagerUtil.clearAppData(packageName);
        PackageManagerUtil.killApp(packageName);
        // 4. 恢复内部存储目录 /data/data/ 目录下的文件
        boolean isInternalSuccess = false;
        List<LinuxFile> internalBackupedDirs = getBackupedDirs(packageName, TYPE_INTERNAL);
        String appInternalDataPath = getAppInternalDataPath(packageName);
        // null means no internal backup folder exists, so the internal part is skipped.
        if (internalBackupedDirs != null) {
            if (copyDirs(internalBackupedDirs, appInternalDataPath)) {
                // 4.1 恢复目录及其子目录、文件权限
                File internalOutputBackupDir = getBackupOutputDir(packageName, TYPE_INTERNAL);
                if (internalOutputBackupDir != null) {
                    String internalBackupDir = internalOutputBackupDir.getAbsolutePath();
                    List<LinuxFile> fileInfos = readFileInfos(internalBackupDir);
                    List<LinuxFile> appFileInfos = new ArrayList<>();
                    for (LinuxFile fileInfo : fileInfos) {
                        // Only recorded paths under the app's own data folder get permission and
                        // owner changes; every other line of the info file is ignored.
                        if (isInsideDir(fileInfo.path, appInternalDataPath)) {
                            appFileInfos.add(fileInfo);
                        }
                    }
                    restoreFilesInfos(appFileInfos);
                }
                // The internal part counts as restored once the copy succeeds, even when the info
                // file is missing or empty, in which case no permissions are changed.
                isInternalSuccess = true;
            }
        }

        // 5. 恢复外部存储目录 Android/data/ 目录下的文件
        boolean isExternalSuccess = false;
        List<LinuxFile> externalBackupedDirs = getBackupedDirs(packageName, TYPE_EXTERNAL);
        // Passing true creates Android/data/<package> when it is missing so the copy has a target.
        // null means storage is not emulated or the folder could not be made.
        String appExternalDataPath = getAppExternalDataPath(packageName, true);

        if (externalBackupedDirs != null && appExternalDataPath != null) {
            isExternalSuccess = copyDirs(externalBackupedDirs, appExternalDataPath);
        }
        PackageManagerUtil.killApp(packageName);
        // 恢复成功，需要删除备份的文件
        if (isInternalSuccess | isExternalSuccess) {
            // Deleting the package root removes both the internal and external backup folders and
            // the info file.
            File backupDir = getBackupOutputRootDir(packageName);
            if (backupDir != null) {
                LinuxFile backupFile = LinuxFile.fromPath(backupDir.getAbsolutePath());
                if (backupFile != null) {
                    backupFile.delete();
                }
            }
        }
        return isInternalSuccess | isExternalSuccess;
    }

    private static File getBackupOutputRootDir(String packageName) {
        // Without emulated external storage there is no backup location, so every caller gets null
        // and treats the backup as absent.
        if (!Environment.isExternalStorageEmulated()) {
            return null;
        }
        return new File(Environment.getExternalStorageDirectory(), BACKUP_OUTPUT_DIR + File.separator + packageName);
    }

    public static File getBackupOutputDir(String packageName, int type) {
        return getBackupOutputDir(packageName, type, true);
    }

    /**
     * Example for package p with TYPE_INTERNAL: <external storage>/ice/market/backups/p/internal.
     * With isCreate false the File is returned even if the folder is absent. With true, null means
     * mkdirs failed.
     */
    public static File getBackupOutputDir(String packageName, int type, boolean isCreate) {
        String typeDirName = getDirNameFromType(type);
        File backupRootDir = getBackupOutputRootDir(packageName);
        if (backupRootDir == null) {
            return null;
        }
        File backupDir = new File(backupRootDir, typeDirName);
        if (!backupDir.exists() && isCreate) {
            if (!backupDir.mkdirs()) {
                return null;
            }
        }
        return backupDir;
    }

    private static List<LinuxFile> getBackupedDirs(String packageName, int type) {
        File backupOutputDir = getBackupOutputDir(packageName, type, false);
        if (backupOutputDir == null) {
            return null;
        }
        // A backup that never ran leaves no folder, and null tells restore to skip this type.
        if (!backupOutputDir.exists()) {
            return null;
        }
        List<LinuxFile> backupFiles = new ArrayList<>();
        for (String backupDirName : BACKUP_DIRS) {
            File backupDir = new File(backupOutputDir, backupDirName);
            LinuxFile linuxFile = LinuxFile.fromPath(backupDir.getAbsolutePath());
            // Folders for which fromPath gives null are left out, and the remaining ones are still
            // restored.
            if (linuxFile != null) {
                backupFiles.add(linuxFile);
            }
        }
        return backupFiles;
    }

    private static String getAppInternalDataPath(String packageName) {
        return "/data/data/" + packageName + "/";
    }

    private static boolean isInsideDir(String path, String baseDir) {
        // Example with base /data/data/p/: /data/data/p/files/a passes. /data/data/p2/x fails the
        // prefix test because of the base's trailing slash. /data/data/p/../q/x fails on its ..
        // segment.
        if (path == null || baseDir == null || !path.startsWith(baseDir)) {
            return false;
        }
        for (String segment : path.split("/")) {
            if ("..".equals(segment)) {
                return false;
            }
        }
        return true;
    }

    private static List<LinuxFile> getInternalBackupDirs(String packageName) {
        List<LinuxFile> backupDirs = new ArrayList<>();
        String path = getAppInternalDataPath(packageName);
        for (String dirName : BACKUP_DIRS) {
            String subPath = path + dirName;
            LinuxFile linuxFile = LinuxFile.fromPath(subPath);
            if (linuxFile != null) {
                backupDirs.add(linuxFile);
            }
        }
        return backupDirs;
    }

    /**
     * Backup passes false because it only reads. Restore passes true because the copy needs the
     * target folder to exist.
     */
    private static String getAppExternalDataPath(String packageName, boolean isMkdirs) {
        if (!Environment.isExternalStorageEmulated()) {
            return null;
        }
        File externalStorageRoot = Environment.getExternalStorageDirectory();
        File appExternalDataDir = new File(externalStorageRoot, "/Android/data/" + packageName + "/");
        if (isMkdirs && !appExternalDataDir.exists()) {
            if (!appExternalDataDir.mkdirs()) {
                return null;
            }
        }
        return appExternalDataDir.getAbsolutePath();
    }

    private static List<LinuxFile> getExternalBackupDirs(String packageName) {
        List<LinuxFile> backupDirs = new ArrayList<>();
        String path = getAppExternalDataPath(packageName, false);
        for (String dirName : BACKUP_DIRS) {
            // the absolute path has no trailing separator
            String subPath = path + File.separator + dirName;
            LinuxFile linuxFile = LinuxFile.fromPath(subPath);
            if (linuxFile != null) {
                backupDirs.add(linuxFile);
            }
        }
        return backupDirs;
    }

    /**
     * Copies each folder into outputPath in order and stops at the first failure, leaving earlier
     * copies in place. An empty list counts as success.
     */
    private static boolean copyDirs(List<LinuxFile> files, String outputPath) {
        for (LinuxFile file : files) {
            if (!file.copyTo(outputPath)) {
                LogUtils.d(TAG, "backup failed: " + file);
                return false;
            }
        }
        return true;
    }

    private static void restoreFilesInfos(List<LinuxFile> files) {
        for (LinuxFile file : files) {
            // The mode comes from the entries built by readFileInfos, and it is applied before the
            // owner and group.
            file.setPermission(file.permissionInt);
            // Owner and group are set back to those recorded at backup time.
            file.setOwner(file.owner);
            file.setGroup(file.group);
        }
    }

    /**
     * Builds the whole info text in memory and hands it to FileUtils.writeText in one call, with
     * one line per entry from traverse.
     */
    private static void writeFileInfos(String destDir, List<LinuxFile> files) {
        StringBuilder sb = new StringBuilder();
        for (LinuxFile file : files) {
            sb.append(file.path).append(BACKUP_INFO_SEPARATOR);
            sb.append(file.permission).append(BACKUP_INFO_SEPARATOR);
            sb.append(file.permissionInt).append(BACKUP_INFO_SEPARATOR);
            sb.append(file.owner).append(BACKUP_INFO_SEPARATOR);
            sb.append(file.group).append(System.lineSeparator());
        }
        File outputFile = new File(destDir, BACKUP_FILE_INFOS_NAME);
        FileUtils.writeText(outputFile.getAbsolutePath(), sb.toString());
    }

    private static List<LinuxFile> readFileInfos(String sourceDir) {
        List<LinuxFile> fileInfos = new ArrayList<>();
        File infosFile = new File(sourceDir, BACKUP_FILE_INFOS_NAME);
        String fileInfosStr = FileUtils.readText(infosFile.getAbsolutePath());
        if (fileInfosStr == null || fileInfosStr.isEmpty()) {
            return fileInfos;
        }
        // Splitting on the platform line separator matches how writeFileInfos ended each line.
        String[] infoLines = fileInfosStr.split(System.lineSeparator());
        for (String line : infoLines) {
            String[] infos = line.split(BACKUP_INFO_SEPARATOR);
            // Lines that do not split into exactly five fields are skipped. Field 2, the numeric
            // permission, is not passed to the constructor.
            if (infos.length != 5) continue;
            String path = infos[0];
            String permission = infos[1];
            String owner = infos[3];
            String group = infos[4];
            LinuxFile fileInfo = new LinuxFile(path, permission, owner, group);
            fileInfos.add(fileInfo);
        }
        return fileInfos;
    }

    private static String getDirNameFromType(int type) {
        switch (type) {
            case TYPE_INTERNAL:
                return "internal";
            case TYPE_EXTERNAL:
                return "external";
        }
        // Reached only for a type other than the two constants.
        throw new IllegalArgumentException("Unknown backup type: " + type);
    }
}
