package com.valledor.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valledor.connect.uart.DriverUartConnection;
import com.valledor.connect.uart.NetworkCorsUartConnection;
import com.valledor.connect.uart.PositionPlateUartConnection;
import com.valledor.data.bean.SerialPortConfig;
import com.valledor.market.R;
import com.valledor.market.model.TerminalConnectModel;
import com.valledor.market.presenter.TerminalConnectPresenter;
import com.valledor.util.Consts;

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
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Host.loop(1000);
        main.get().findViewById(R.id.iv_differential_source).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<TerminalConnectActivity> screen = Robolectric.buildActivity(TerminalConnectActivity.class, intent).setup();
        main.pause().stop();
        Activity activity = screen.get();

        // at this baud rate the plate stays silent
        toggle(activity);
        pick(activity, R.id.spinner_baud_rate_1, "115200");
        toggle(activity);
        assertTrue(Host.until(() -> text(activity).contains("Controller: incomplete information"), 10000));
        // saved, and read back as at the next start
        SerialPortConfig plate = TerminalConnectModel.getInstance().obtainSerialPortConfig().get(0);
        assertEquals(SerialPortConfig.UartType.POSITION_PLATE, plate.getType());
        assertEquals(115200, plate.getBaudRate());

        toggle(activity);
        pick(activity, R.id.spinner_baud_rate_1, "460800");
        toggle(activity);
        assertTrue(Host.until(() -> text(activity).contains("Controller: connected\nModel: AS210\nSerial number: SN2026120001\nSoftware version: 2.0.9"), 10000));
        assertTrue(text(activity), text(activity).contains(", expires soon"));
        // the driver's heartbeat
        assertTrue(Host.until(() -> TerminalConnectPresenter.getInstance().isDriverConnected(), 5000));

        activity.findViewById(R.id.iv_restart).performClick();
        assertTrue(text(activity).contains("Restarting the controller…"));
        assertTrue(Host.until(() -> text(activity).contains("Controller restarted"), 60000));

        // the app in the background
        screen.pause().stop();
        assertTrue(Host.until(() -> !PositionPlateUartConnection.getInstance().isConnect()
                && !NetworkCorsUartConnection.getInstance().isConnect() && !DriverUartConnection.getInstance().isConnect(), 10000));
    }

    private static String text(Activity activity) {
        return String.join("\n", Host.texts(activity));
    }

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
        list.findViewHolderForAdapterPosition(Consts.SERIAL_BAUD_RATES.indexOf(value)).itemView.performClick();
    }
}
