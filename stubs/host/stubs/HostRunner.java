package stubs;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Security;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

import stubs.device.Terminal;
import stubs.keystore.AndroidKeyStore;
import stubs.server.UpgradeServer;

/**
 * The host: Robolectric with the terminal's stand-ins running before the app starts — the upgrade
 * server (its address in the system property market.api) and the devices on the serial ports
 * (their sockets in serialport.dir), and the Android keystore. They are plain Java, shared by the
 * app and its callers.
 */
public class HostRunner extends RobolectricTestRunner {

    static {
        try {
            Path dir = Path.of(System.getenv().getOrDefault("HOST_DIR", "target/host"));
            Path dev = Files.createTempDirectory("dev");
            System.setProperty("serialport.dir", dev.toString());
            Terminal.start(dev);
            UpgradeServer server = UpgradeServer.start(Path.of("stubs/data/server"), dir.resolve("server"));
            System.setProperty("market.api", server.url());
            Security.addProvider(new AndroidKeyStore());
            // the RTK board's package, which the app would fetch from its own address
            System.setProperty("market.board.url", server.url() + "board/ub482.zip");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubs.server")
                .doNotAcquirePackage("stubs.device")
                .doNotAcquirePackage("stubs.keystore")
                .build();
    }

    /**
     * The manifest's content providers are installed before the app is created, as on a device
     * (androidx.startup's provider starts ProcessLifecycleOwner).
     */
    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
