package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the RTK board's package (ub482.zip) at the board's download address: made on the
 * first request, with the sizes that RtkBoardUpgradePresenter checks. Its files (the loaders for
 * each baud rate and the firmware) hold seeded random bytes, the firmware's tail zeros, and the
 * zip's comment brings it to its size.
 */
class BoardPackage implements HttpHandler {

    static final int SIZE = 3235374;
    static final String[] FILES = {"loader-115200.pkg", "loader-460800.pkg", "loader-921600.pkg",
            "UB482_R3.00GSP21877_RTK21841_BB18156_Loader2204_undulation_enc.pkg"};
    static final int[] SIZES = {26096, 26092, 27428, 5020368};
    // random bytes don't shrink in the zip; this many of them leave room for the comment
    static final int RANDOM = 3120000;

    private byte[] zip;

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        if (zip == null) {
            zip = zip(" ".repeat(SIZE - zip("").length));
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, zip.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(zip);
        }
    }

    private static byte[] zip(String comment) throws IOException {
        Random random = new Random(482);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.setComment(comment);
            for (int i = 0; i < FILES.length; i++) {
                byte[] data = new byte[SIZES[i]];
                byte[] filled = new byte[Math.min(SIZES[i], RANDOM)];
                random.nextBytes(filled);
                System.arraycopy(filled, 0, data, 0, filled.length);
                out.putNextEntry(new ZipEntry(FILES[i]));
                out.write(data);
                out.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}
