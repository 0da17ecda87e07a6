/*
 * Goes from the main screen to the terminal connection screen and checks the plate's serial port
 * setting. At 115200 baud the plate stays silent, and the setting is saved. At 460800 the plate
 * connects and shows its details with an expiry warning, and the driver's heartbeat arrives. The
 * test also covers the restart button and checks that all three UART connections close when both
 * screens are stopped.
 */
package com.valledor.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valledor.connect.uart.DriverUartConnection;
import com.valledor.connect.uart.NetworkCorsUartConnection;
import com.valledor.connect.uart.PositionPlateUartConnection;
import com.valledor.connect.uart.UartConnection;
import com.valledor.data.bean.SerialPortConfig;
import com.valledor.market.R;
import com.valledor.market.model.TerminalConnectModel;
import com.valledor.market.presenter.TerminalConnectPresenter;
import com.valledor.uiwidgets.adapter.StringSpinnerAdapter;
import com.valledor.uiwidgets.view.SpinnerPopWindow;
import com.valledor.util.Consts;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubs.Host;
import stubs.HostRunner;
import stubs.device.Terminal;

@RunWith(HostRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land")
public class TerminalConnectTest {

    @Test
    public void portSettingIsSavedTheDeviceShownWithItsExpiryWarningAndRestartedAndTheBackgroundReleasesThePorts() throws Exception {
        // the plate's activation ends in three days
        Terminal.get().plate.activation = String.valueOf(System.currentTimeMillis() / 1000 + 3 * 24 * 3600);
        Host.prepare();
        List<String> ids = new CopyOnWriteArrayList<>();
        // Added before the main screen starts, so the first frames and the port id they carry are
        // recorded.
        PositionPlateUartConnection.getInstance().addListener(new UartConnection.SerialPortListenerImpl() {
            @Override
            public void onNotifyData(String id, byte[] data) {
                ids.add(id);
            }
        });
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Host.loop(1000);
        // the plate's data comes with its port
        assertTrue(Host.until(() -> !ids.isEmpty(), 5000));
        // Collapsing the ids into a set requires every frame to have come from /dev/ttyS2.
        assertEquals(Set.of("/dev/ttyS2"), new HashSet<>(ids));
        main.get().findViewById(R.id.iv_differential_source).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<TerminalConnectActivity> screen = Robolectric.buildActivity(TerminalConnectActivity.class, intent).setup();
        // Stopping the main screen leaves the terminal screen as the only one running, so the
        // later check depends on stopping that screen alone.
        main.pause().stop();
        Activity activity = screen.get();

        // at this baud rate the plate stays silent
        toggle(activity);
        pick(activity, R.id.spinner_baud_rate_1, "115200");
        // the list drops down as wide as its spinner; a half-width one is half the screen
        int width = activity.findViewById(R.id.spinner_baud_rate_1).getWidth();
        assertTrue(width > 0);
        assertEquals(width, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getWidth());
        // With a ratio of 0.5, a separate pop-up is half the display width, rounded down by
        // integer division.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels / 2, new SpinnerPopWindow<>(activity,
                new StringSpinnerAdapter(new ArrayList<>()), new ColorDrawable(Color.WHITE), 0.5, -1).getWidth());
        toggle(activity);
        assertTrue(Host.until(() -> text(activity).contains("Controller: incomplete information"), 10000));
        // saved, and read back as at the next start
        SerialPortConfig plate = TerminalConnectModel.getInstance().obtainSerialPortConfig().get(0);
        assertEquals(SerialPortConfig.UartType.POSITION_PLATE, plate.getType());
        assertEquals(115200, plate.getBaudRate());

        toggle(activity);
        pick(activity, R.id.spinner_baud_rate_1, "460800");
        toggle(activity);
        // The details must come as these exact consecutive lines.
        assertTrue(Host.until(() -> text(activity).contains("Controller: connected\nModel: AS210\nSerial number: SN2026120001\nSoftware version: 2.0.9"), 10000));
        assertTrue(text(activity), text(activity).contains(", expires soon"));
        // the driver's heartbeat
        assertTrue(Host.until(() -> TerminalConnectPresenter.getInstance().isDriverConnected(), 5000));

        activity.findViewById(R.id.iv_restart).performClick();
        // The restart message appears synchronously with the click. Completion can take up to 60
        // s.
        assertTrue(text(activity).contains("Restarting the controller…"));
        assertTrue(Host.until(() -> text(activity).contains("Controller restarted"), 60000));

        // the app in the background
        screen.pause().stop();
        // Once both screens are stopped, the plate, network CORS and driver connections must all
        // close within 10 s.
        assertTrue(Host.until(() -> !PositionPlateUartConnection.getInstance().isConnect()
                && !NetworkCorsUartConnection.getInstance().isConnect() && !DriverUartConnection.getInstance().isConnect(), 10000));
    }

    private static String text(Activity activity) {
        return String.join("\n", Host.texts(activity));
    }

    /**
     * The button is set pressed around the click, as a real touch would do.
     */
    private static void toggle(Activity activity) {
        View button = activity.findViewById(R.id.btn_connect_or_disconnect);
        button.setPressed(true);
        button.performClick();
        button.setPressed(false);
    }

    private static void pick(Activity activity, int spinner, String value) {
        activity.findViewById(spinner).performClick();
        Host.loop(300);
        RecyclerView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recycler_view);
        // The position comes from SERIAL_BAUD_RATES, so the drop-down must list rates in that
        // constant's order. A rate not in the constant gives -1 and no row to click.
        list.findViewHolderForAdapterPosition(Consts.SERIAL_BAUD_RATES.indexOf(value)).itemView.performClick();
    }
}
