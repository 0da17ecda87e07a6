package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.PosixFilePermissions;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.UpgradeServer;

/**
 * The terminal as the host (Robolectric) gives it to the app: its permissions granted, its other
 * apps installed (stubs/data/device/apps, packaged by aapt) with their data, the device's pm
 * answered (stubs/bin/pm talks to it), the launcher that starts the app, and a main looper that
 * runs in step with the clock.
 */
public final class Host {

    public static final Path DIR = Path.of(System.getenv().getOrDefault("HOST_DIR", "target/host"));

    /**
     * The device's /data: stubs/bin/su passes the paths under /data here.
     */
    public static final Path DATA = DIR.resolve("device/data");

    private static ActivityController<? extends Activity> launched;

    private Host() {
    }

    /**
     * Sets the terminal up for the app that Robolectric created from the manifest.
     */
    public static void prepare() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        try {
            String[] permissions = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            shadowOf(app).grantPermissions(permissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Path apps = Files.createDirectories(DIR.resolve("apps"));
        // the terminal's storage is emulated; its /data starts with the apps' data below
        ShadowEnvironment.setIsExternalStorageEmulated(true);
        delete(DATA);
        try (Stream<Path> packages = Files.list(Path.of("stubs/data/device/apps"))) {
            for (Path folder : (Iterable<Path>) packages.sorted()::iterator) {
                Path apk = apps.resolve(folder.getFileName() + ".apk");
                UpgradeServer.aapt("package", "-f", "-M", folder.resolve("AndroidManifest.xml").toString(), "-I", UpgradeServer.FRAMEWORK, "-F", apk.toString());
                install(apk.toString());
                copyData(folder.resolve("data"), appData(folder.getFileName().toString()));
                copyData(folder.resolve("external"), externalData(folder.getFileName().toString()));
            }
        }
        startPackageTool();
    }

    /**
     * Installs an APK as the device's package manager would, from what its manifest says.
     */
    public static PackageInfo install(String apk) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apk, PackageManager.GET_META_DATA);
        if (info != null) {
            info.applicationInfo.sourceDir = apk;
            info.applicationInfo.publicSourceDir = apk;
            appData(info.packageName).toFile().mkdirs();
            // an app installed again is no longer one that was deleted
            shadowOf(pm).getDeletedPackages().remove(info.packageName);
            shadowOf(pm).installPackage(info);
        }
        return info;
    }

    /**
     * Answers stubs/bin/pm: one line of arguments in, the exit code and pm's output back. The work
     * runs on the main looper, where the package manager lives. An install that replaces the app
     * itself stops it, as Android does: the call that waits for pm never returns.
     */
    private static void startPackageTool() throws IOException {
        ServerSocket server = new ServerSocket(0, 8, InetAddress.getLoopbackAddress());
        Files.writeString(DIR.resolve("pm.port"), String.valueOf(server.getLocalPort()));
        Thread thread = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    String line = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
                    CompletableFuture<String> answer = new CompletableFuture<>();
                    new Handler(Looper.getMainLooper()).post(() -> answer.complete(pm(line == null ? "" : line)));
                    PrintWriter out = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8);
                    String text = answer.get(60, TimeUnit.SECONDS);
                    if (text == null) {
                        // the app that asked is stopped: no answer reaches it
                        new CountDownLatch(1).await();
                    }
                    out.println(text);
                } catch (Exception e) {
                    if (server.isClosed()) {
                        return;
                    }
                }
            }
        }, "device-pm");
        thread.setDaemon(true);
        thread.start();
    }

    private static String pm(String line) {
        String[] args = line.trim().split("\\s+");
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        switch (args[0]) {
            case "install":
                // Only the last argument is read, as the APK path, and flags are ignored. Unlike
                // the device's pm, no signature or version-downgrade check is made: any archive
                // that parses is installed.
                PackageInfo info = install(args[args.length - 1]);
                if (info == null) {
                    return "1\nFailure [INSTALL_PARSE_FAILED_NOT_APK]";
                }
                // the running app's own package replaced: the system stops the app (null: no answer)
                return info.packageName.equals(RuntimeEnvironment.getApplication().getPackageName()) ? null : "0\nSuccess";
            case "uninstall":
                try {
                    pm.getPackageInfo(args[args.length - 1], 0);
                } catch (PackageManager.NameNotFoundException e) {
                    return "1\nFailure [DELETE_FAILED_INTERNAL_ERROR]";
                }
                // Unlike the device's pm, uninstalling the running app's own package answers
                // Success and leaves the app running.
                shadowOf(pm).deletePackage(args[args.length - 1]);
                delete(appData(args[args.length - 1]));
                delete(externalData(args[args.length - 1]));
                return "0\nSuccess";
            case "clear":
                // Unlike pm clear on a device, this never stops the running app, even when the
                // package is the app's own.
                delete(appData(args[args.length - 1]));
                delete(externalData(args[args.length - 1]));
                appData(args[args.length - 1]).toFile().mkdirs();
                return "0\nSuccess";
            default:
                return "1\nUnknown command: " + args[0];
        }
    }

    /**
     * An app's internal data on the device, /data/data/PACKAGE.
     */
    public static Path appData(String packageName) {
        return DATA.resolve("data").resolve(packageName);
    }

    /**
     * An app's external data, Android/data/PACKAGE on the external storage.
     */
    public static Path externalData(String packageName) {
        return Environment.getExternalStorageDirectory().toPath().resolve("Android/data").resolve(packageName);
    }

    /**
     * Copies an app's data in with the modes that the device gives it: folders 771, files 660.
     * A NAME.sql is built into the SQLite database NAME (one statement a line, its values after
     * " | " as parameters).
     */
    private static void copyData(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) {
            return;
        }
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                    Files.setPosixFilePermissions(target, PosixFilePermissions.fromString("rwxrwx--x"));
                } else {
                    if (target.toString().endsWith(".sql")) {
                        target = Path.of(target.toString().replaceAll("\\.sql$", ""));
                        buildDatabase(path, target);
                    } else {
                        Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
                    }
                    Files.setPosixFilePermissions(target, PosixFilePermissions.fromString("rw-rw----"));
                }
            }
        }
    }

    private static void buildDatabase(Path sql, Path database) throws IOException {
        try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(database.toFile(), null)) {
            for (String line : Files.readAllLines(sql)) {
                if (!line.isBlank() && !line.startsWith("--")) {
                    String[] parts = line.split(" \\| ");
                    db.execSQL(parts[0], Arrays.copyOfRange(parts, 1, parts.length));
                }
            }
        }
    }

    private static void delete(Path path) {
        File[] children = path.toFile().listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child.toPath());
            }
        }
        path.toFile().delete();
    }

    /**
     * What the launcher does: the activity that the manifest names for MAIN/LAUNCHER, created and
     * shown.
     */
    public static Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        launched = Robolectric.buildActivity(activity, intent).setup();
        return launched.get();
    }

    /**
     * What the terminal does when its night mode is switched: the system's configuration takes the
     * new UI mode and goes to the app, then to the launched activity, which is recreated (and shown)
     * unless it handles UI mode changes itself. Returns the activity that shows (null before a launch).
     */
    public static Activity night(boolean night) {
        RuntimeEnvironment.setQualifiers(night ? "+night" : "+notnight");
        Configuration config = new Configuration(Resources.getSystem().getConfiguration());
        RuntimeEnvironment.getApplication().onConfigurationChanged(config);
        return launched == null ? null : launched.configurationChange(config).visible().get();
    }

    /**
     * The launcher's start, with the main looper run until the list has been loaded again with the
     * plate's serial (the second upgrade-list request) and its answer shown.
     */
    public static Activity launchWithList() throws ClassNotFoundException {
        Activity activity = launch();
        if (!until(() -> UpgradeServer.get().requests().size() == 2, 10000)) {
            throw new AssertionError("The list was not loaded again with the plate's serial");
        }
        loop(1500);
        return activity;
    }

    /**
     * Runs the main looper for this long, its clock in step with the real one.
     */
    public static void loop(long millis) {
        until(() -> false, millis);
    }

    /**
     * Runs the main looper until the condition holds or the time is up; returns the condition.
     */
    public static boolean until(BooleanSupplier condition, long millis) {
        long last = System.currentTimeMillis();
        long end = last + millis;
        while (!condition.getAsBoolean()) {
            long now = System.currentTimeMillis();
            if (now >= end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(now - last, 1)));
            last = now;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return true;
    }

    /**
     * The texts that show: the activity's, then those of the dialogs on the screen, then the last
     * toast's.
     */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        for (Dialog dialog : showingDialogs()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null) {
            texts.add(ShadowToast.getTextOfLatestToast());
        }
        return texts;
    }

    /**
     * Every dialog on the screen, in the order shown: one that opens later (a loading one) leaves
     * the others shown.
     */
    private static List<Dialog> showingDialogs() {
        List<Dialog> dialogs = new ArrayList<>();
        for (Dialog dialog : new LinkedHashSet<>(ShadowDialog.getShownDialogs())) {
            if (dialog.isShowing()) {
                dialogs.add(dialog);
            }
        }
        return dialogs;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * Leaves the screen as screen.png and its texts as texts.txt in the folder, and prints the
     * texts.
     */
    public static void snapshot(Activity activity, File dir) throws IOException {
        dir.mkdirs();
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (Dialog dialog : showingDialogs()) {
            View dialogDecor = dialog.getWindow().getDecorView();
            float dx = (decor.getWidth() - dialogDecor.getWidth()) / 2f;
            float dy = (decor.getHeight() - dialogDecor.getHeight()) / 2f;
            canvas.translate(dx, dy);
            dialogDecor.draw(canvas);
            canvas.translate(-dx, -dy);
        }
        try (OutputStream out = new FileOutputStream(new File(dir, "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = texts(activity);
        Files.write(new File(dir, "texts.txt").toPath(), texts, StandardCharsets.UTF_8);
        texts.forEach(System.out::println);
    }
}
