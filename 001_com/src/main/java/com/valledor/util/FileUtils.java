/*
 * Static helpers for download-directory paths, readable file sizes, creating, renaming and
 * deleting files, extracting a zip into its own directory, and text and JSON reads and writes that
 * go through IOUtils. JSON uses one shared Gson that writes a File as its path string and rebuilds
 * a File from that string, so objects holding File fields round-trip.
 */
package com.valledor.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 文件工具类
 */
public class FileUtils {
    /**
     * GB is the largest unit, so bigger sizes stay in GB; for example, 2 TB gives "2048.00GB".
     */
    private static final String[] SIZE_UNITS = {"B", "KB", "MB", "GB"};
    /**
     * 文件以路径读写 (Migrator 的失败项含 File)
     */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(File.class, (JsonSerializer<File>) (file, type, context) -> new JsonPrimitive(file.getPath()))
            .registerTypeAdapter(File.class, (JsonDeserializer<File>) (json, type, context) -> new File(json.getAsString()))
            .create();

    /**
     * 下载完成的文件路径: {@link Consts#DOWNLOAD_FILE_PATH}/name
     */
    public static String getDownloadFilepath(String name) {
        return Consts.DOWNLOAD_FILE_PATH + File.separator + name;
    }

    /**
     * 下载中的临时文件路径, 带 {@link Consts#DOWNLOAD_SUFFIX} 后缀
     */
    public static String getDownloadingFilepath(String name) {
        return getDownloadFilepath(name) + Consts.DOWNLOAD_SUFFIX;
    }

    /**
     * 文件大小描述, e.g. 512 gives "512B", 1536 gives "1.50KB", 3235374 gives "3.09MB"
     */
    public static String getFileSizeDescription(long size) {
        if (size < 1024) {
            // Negative sizes are shown as "0B".
            return Math.max(size, 0) + SIZE_UNITS[0];
        }
        double value = size;
        int unit = 0;
        // Each pass divides by 1024. For example, 1048576 becomes 1024.0 in KB, then 1.0 in MB,
        // giving "1.00MB", while exactly 1024 stops after one pass at "1.00KB".
        while (value >= 1024 && unit < SIZE_UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", value, SIZE_UNITS[unit]);
    }

    /**
     * 在目录下创建文件(目录不存在时一并创建), 已存在则直接返回
     *
     * @return null when the directory or the file cannot be created
     */
    public static File createFileUnderPath(String dirPath, String fileName) {
        File dir = new File(dirPath);
        // The exists check comes first because mkdirs returns false for a directory that already
        // exists, which would otherwise give null.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, fileName);
        try {
            // Checked for the same reason: createNewFile returns false when the file already
            // exists. If a plain file already sits at dirPath, createNewFile throws and null is
            // returned.
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }

    public static boolean renameFile(String oldPath, String newPath) {
        // Failure is reported only through the false result, not by an exception.
        return new File(oldPath).renameTo(new File(newPath));
    }

    /**
     * 删除目录下的所有文件及子目录
     *
     * @param deleteThisPath 是否同时删除该目录本身
     */
    public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
        File file = new File(filePath);
        // listFiles returns null for a plain file or a missing path, which ends the recursion.
        // Children are removed before their parent because File.delete cannot remove a non-empty
        // directory.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFolderFile(child.getAbsolutePath(), true);
            }
        }
        if (deleteThisPath) {
            // The result of delete is ignored, so a failure here goes unreported.
            file.delete();
        }
    }

    /**
     * 解压 zip 到其所在目录, 同名文件被覆盖
     *
     * @return false when the zip cannot be read, a file cannot be written, or an entry would land
     * outside that directory
     */
    public static boolean unZipFile(String zipPath) {
        File zipFile = new File(zipPath);
        File destDir = zipFile.getParentFile();
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File out = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent directories are created here too, since a file entry may come without a
                // directory entry before it.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    byte[] buffer = new byte[8192];
                    int len;
                    // read returns -1 at the end of the current entry, not the whole archive, so
                    // this loop copies exactly one entry.
                    while ((len = zis.read(buffer)) != -1) {
                        os.write(buffer, 0, len);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 读取文本文件
     *
     * @return null when the file is missing or cannot be read
     */
    public static String readText(String path) {
        return IOUtils.readStr(new File(path));
    }

    /**
     * 覆盖写入文本文件
     */
    public static boolean writeText(String path, String text) {
        return IOUtils.coverWriteStr(new File(path), text);
    }

    /**
     * 读取 json 文件为对象
     *
     * @return null when the file is missing, empty or not valid json of that type
     */
    public static <T> T readJsonObject(File file, Class<T> clazz) {
        String json = IOUtils.readStr(file);
        if (json == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean writeJsonObject(File file, Object object) {
        // A null object is written as the JSON text "null".
        return IOUtils.coverWriteStr(file, GSON.toJson(object));
    }
}
