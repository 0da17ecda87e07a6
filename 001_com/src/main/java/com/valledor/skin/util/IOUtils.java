/*
 * Copies a stream into a file through 8 KB buffers, overwriting any existing file.
 * Try-with-resources closes both streams, so the caller's input stream is closed too, even when a
 * write fails.
 */
package com.valledor.skin.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOUtils {
    private static final int BUFFER_SIZE = 8192;

    public static void writeToFile(InputStream is, File target) throws IOException {
        try (BufferedInputStream bip = new BufferedInputStream(is);
             BufferedOutputStream bop = new BufferedOutputStream(new FileOutputStream(target))) {
            byte[] buffer = new byte[BUFFER_SIZE];
            int len;
            while ((len = bip.read(buffer)) > 0) {
                bop.write(buffer, 0, len);
            }
        }
    }
}
