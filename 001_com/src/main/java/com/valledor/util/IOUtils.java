/*
 * Reads and writes whole files as UTF-8 text, and copies a stream into a file by handing it to the
 * skin package's IOUtils. The two string methods print any IOException and return false or null
 * instead of throwing. writeFile lets the exception reach its caller.
 */
package com.valledor.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 文件读写 (UTF-8)
 */
public class IOUtils {

    /**
     * 将输入流写入文件(覆盖), 两个流都会被关闭
     */
    public static void writeFile(InputStream is, File target) throws IOException {
        com.valledor.skin.util.IOUtils.writeToFile(is, target);
    }

    /**
     * 覆盖写入字符串
     *
     * @return false when the file cannot be written
     */
    public static boolean coverWriteStr(File file, String str) {
        // Passing false opens the file in overwrite mode, so any earlier content is truncated
        // rather than appended to.
        try (OutputStream os = new FileOutputStream(file, false)) {
            os.write(str.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 读取文件全部内容
     *
     * @return null when the file is missing or cannot be read
     */
    public static String readStr(File file) {
        // A missing file and an unreadable one both give null, so callers cannot tell them apart.
        if (!file.exists()) {
            return null;
        }
        try (InputStream is = new FileInputStream(file)) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            // All bytes are decoded in one go after reading, so a multi-byte UTF-8 character split
            // across two 8192-byte reads still decodes correctly.
            return new String(bos.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
