package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the upgrade server, on 127.0.0.1: answers GET api/upgradeAll from a folder of
 * packages and serves their files under /files/ (with the query "chunked", in chunks without
 * their length). The packages come from stubs/data/server, one folder per group named
 * "type-typeName": an AndroidManifest.xml there (any name ending .xml) is
 * packaged by aapt into an APK, and a folder named PACKAGEID_VERSION is zipped into a firmware
 * package (a rom.spec there becomes its rom.bin). Each item's facts (package id, name, versions, size) are read off the built files.
 */
public class UpgradeServer {

    private static UpgradeServer instance;

    private final HttpServer http;
    private final Path files;
    private volatile int answerCode = 100;
    private volatile String answerMessage = "success";
    private final List<Map<String, String>> requests = new ArrayList<>();

    public static synchronized UpgradeServer get() {
        return instance;
    }

    public static synchronized UpgradeServer start(Path source, Path dir) throws IOException {
        if (instance == null) {
            instance = new UpgradeServer(source, dir);
        }
        return instance;
    }

    private UpgradeServer(Path source, Path dir) throws IOException {
        files = dir.resolve("files");
        // built afresh: what a run moved or added there does not outlive it
        if (Files.exists(files)) {
            try (Stream<Path> old = Files.walk(files)) {
                old.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
        Files.createDirectories(files);
        build(source);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/api/upgradeAll", this::upgradeAll);
        http.createContext("/files/", this::file);
        // the RTK board's package, at the address that market.board.url gives the app
        http.createContext("/board/ub482.zip", new BoardPackage());
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public Path files() {
        return files;
    }

    /**
     * The code and message that the next answers carry; any code but 100 comes with no data.
     */
    public void answer(int code, String message) {
        answerCode = code;
        answerMessage = message;
    }

    /**
     * The headers (sn, uid, channel) of each upgradeAll request so far.
     */
    public synchronized List<Map<String, String>> requests() {
        return new ArrayList<>(requests);
    }

    private void build(Path source) throws IOException {
        try (Stream<Path> groups = Files.list(source)) {
            for (Path group : (Iterable<Path>) groups.sorted()::iterator) {
                Path groupDir = Files.createDirectories(files.resolve(group.getFileName().toString()));
                try (Stream<Path> items = Files.list(group)) {
                    for (Path item : (Iterable<Path>) items.sorted()::iterator) {
                        String name = item.getFileName().toString();
                        Path manifest = item.resolve("AndroidManifest.xml");
                        if (Files.exists(manifest)) {
                            aapt("package", "-f", "-M", manifest.toString(), "-I", FRAMEWORK,
                                    "-F", groupDir.resolve(name + ".apk").toString());
                        } else {
                            zip(item, groupDir.resolve(name + ".zip"));
                        }
                    }
                }
            }
        }
    }

    public static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static List<String> aapt(String... args) throws IOException {
        List<String> command = new ArrayList<>(List.of("aapt"));
        command.addAll(List.of(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        List<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                lines.add(line);
            }
            if (process.waitFor() != 0) {
                throw new IOException("aapt " + String.join(" ", args) + ": " + lines);
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        return lines;
    }

    private static void zip(Path folder, Path zip) throws IOException {
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip));
             Stream<Path> entries = Files.list(folder)) {
            for (Path entry : (Iterable<Path>) entries.sorted()::iterator) {
                String name = entry.getFileName().toString();
                if (name.endsWith(".spec")) {
                    out.putNextEntry(new ZipEntry(name.replace(".spec", ".bin")));
                    out.write(image(entry));
                } else {
                    out.putNextEntry(new ZipEntry(name));
                    Files.copy(entry, out);
                }
                out.closeEntry();
            }
        }
    }

    /**
     * A firmware image from its spec (NAME.spec gives NAME.bin): the spec's first line is the
     * image's size, the rest is the image's head as text; the bytes after it run i * 7 + i / 256.
     */
    static byte[] image(Path spec) throws IOException {
        String text = Files.readString(spec);
        int cut = text.indexOf('\n');
        byte[] head = text.substring(cut + 1).getBytes(StandardCharsets.US_ASCII);
        byte[] image = Arrays.copyOf(head, Integer.parseInt(text.substring(0, cut).trim()));
        for (int i = head.length; i < image.length; i++) {
            image[i] = (byte) (i * 7 + i / 256);
        }
        return image;
    }

    private void upgradeAll(HttpExchange exchange) throws IOException {
        Map<String, String> headers = new LinkedHashMap<>();
        for (String header : new String[]{"sn", "uid", "channel"}) {
            headers.put(header, exchange.getRequestHeaders().getFirst(header));
        }
        synchronized (this) {
            requests.add(headers);
        }
        JsonObject channels = headers.get("channel") == null || headers.get("channel").isEmpty()
                ? new JsonObject() : JsonParser.parseString(headers.get("channel")).getAsJsonObject();
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", answerCode);
        answer.put("msg", answerMessage);
        answer.put("data", answerCode == 100 ? items(channels) : null);
        byte[] body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private List<Map<String, Object>> items(JsonObject channels) throws IOException {
        List<Map<String, Object>> items = new ArrayList<>();
        try (Stream<Path> groups = Files.list(files)) {
            for (Path group : (Iterable<Path>) groups.sorted()::iterator) {
                String[] key = group.getFileName().toString().split("-", 2);
                try (Stream<Path> packages = Files.list(group)) {
                    for (Path file : (Iterable<Path>) packages.sorted()::iterator) {
                        Map<String, Object> item = facts(file);
                        item.put("name", file.getFileName().toString());
                        item.put("size", Files.size(file));
                        item.put("url", url() + "files/" + group.getFileName() + "/" + file.getFileName());
                        item.put("force", false);
                        item.put("type", Integer.parseInt(key[0]));
                        item.put("typeName", key[1]);
                        String packageId = (String) item.get("packageId");
                        if (channels.has(packageId)) {
                            item.put("channel", channels.get(packageId).getAsString());
                        }
                        items.add(item);
                    }
                }
            }
        }
        return items;
    }

    /**
     * An APK's package, versions and label from its manifest (aapt dump); a firmware
     * package's id and version from its name, PACKAGEID_VERSION.zip.
     */
    private static Map<String, Object> facts(Path file) throws IOException {
        Map<String, Object> item = new LinkedHashMap<>();
        String name = file.getFileName().toString();
        if (name.endsWith(".zip")) {
            String base = name.substring(0, name.length() - 4);
            int cut = base.lastIndexOf('_');
            item.put("packageId", base.substring(0, cut));
            item.put("packageName", base.substring(0, cut));
            item.put("versionName", base.substring(cut + 1));
            item.put("versionCode", 0);
            return item;
        }
        for (String line : aapt("dump", "badging", file.toString())) {
            if (line.startsWith("package:")) {
                item.put("packageId", attribute(line, "name"));
                item.put("versionCode", Integer.parseInt(attribute(line, "versionCode")));
                item.put("versionName", attribute(line, "versionName"));
            }
        }
        for (String line : aapt("dump", "xmltree", file.toString(), "AndroidManifest.xml")) {
            if (line.contains("android:label(")) {
                item.put("packageName", line.substring(line.indexOf("=\"") + 2, line.indexOf("\" (Raw")));
            }
        }
        return item;
    }

    private static String attribute(String line, String name) {
        int start = line.indexOf(name + "='") + name.length() + 2;
        return line.substring(start, line.indexOf('\'', start));
    }

    private void file(HttpExchange exchange) throws IOException {
        File file = files.resolve(exchange.getRequestURI().getPath().substring("/files/".length())).toFile();
        if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        // a length of 0 makes the answer chunked
        boolean chunked = "chunked".equals(exchange.getRequestURI().getQuery());
        exchange.sendResponseHeaders(200, chunked ? 0 : file.length());
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file.toPath(), out);
        }
    }

    /**
     * Off the network: connections to its address are refused.
     */
    public void stop() {
        http.stop(0);
    }
}
