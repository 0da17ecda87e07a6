/*
 * Takes raw byte chunks from the position-plate and driver serial connections and feeds each byte
 * to a hex parser and an ASCII parser kept separately for each port. It then passes the decoded
 * results to every registered callback. init must run once before any data arrives, because it
 * builds the maps, the shared parser callbacks and the serial listeners that parseData relies on.
 * Each ASCII sentence is also split into comma fields and written into the shared ParseDataBean.
 * Every callback then receives onComplete with a header-plus-command tag. Location frames are
 * posted to the LiveDataBus before the callbacks run, and notifyChange is called last.
 */
package com.valledor.protocol.parser;

import com.valledor.base.bus.LiveDataBus;
import com.valledor.connect.uart.DriverUartConnection;
import com.valledor.connect.uart.PositionPlateUartConnection;
import com.valledor.connect.uart.UartConnection;
import com.valledor.data.bean.AntennaConfig;
import com.valledor.data.bean.LocationStatus;
import com.valledor.data.bean.SatelliteData;
import com.valledor.data.bean.VehicleConfig;
import com.valledor.protocol.data.ParseDataBean;
import com.valledor.protocol.parser.parse.ParseAscii;
import com.valledor.protocol.parser.parse.ParseHex;
import com.valledor.util.LiveDataKey;
import com.valledor.util.log.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 数据解析管理类
 */

public class ParseDataManager {

    /**
     * Declared volatile so the double-checked locking in getInstance never hands out a partly
     * constructed instance.
     */
    private volatile static ParseDataManager instance;

    /**
     * Keyed by the serial name from onNotifyData, so each port keeps its own partial-frame state.
     * The map is only touched inside the synchronized parseData, so a plain HashMap is used.
     */
    private HashMap<String, ParseHex> parseHexHashMap;
    private HashMap<String, ParseAscii> parseAsciiHashMap;
    /**
     * A concurrent map because callbacks can be added or removed while parser callbacks iterate
     * it. Keying by class means a second registration under the same class replaces the first.
     */
    private ConcurrentHashMap<Class<?>, ParseDataCallback> parseDataCallbackHashMap;
    private ParseDataBean parseDataBean;

    /**
     * Activation field value that activeParse maps to -1 instead of a timestamp.
     */
    private static final String POSITION_PLATE_PERMANENT_ACTIVATION_PARAM = "OPEN";

    private ParseHex.OnHexCallback onHexCallback;

    private ParseAscii.OnAsciiCallback onAsciiCallback;

    /**
     * Both listeners forward to the same parseData. Keeping two instances lets each one be removed
     * from its own connection.
     */
    private final UartConnection.SerialPortListener positionListener = new UartConnection.SerialPortListenerImpl() {
        @Override
        public void onNotifyData(String serial, byte[] data) {
            parseData(serial, data);
        }
    };

    private final UartConnection.SerialPortListener driverListener = new UartConnection.SerialPortListenerImpl() {
        @Override
        public void onNotifyData(String serial, byte[] data) {
            parseData(serial, data);
        }
    };


    /**
     * The constructor does no setup, so callers must also call init before data can be parsed.
     */
    public static ParseDataManager getInstance() {
        if (instance == null) {
            synchronized (ParseDataManager.class) {
                if (instance == null) {
                    instance = new ParseDataManager();
                }
            }
        }
        return instance;
    }

    /**
     * Calling this again replaces every map, which discards registered callbacks and per-port
     * parsers.
     */
    public void init() {
        parseHexHashMap = new HashMap<>(8);
        parseAsciiHashMap = new HashMap<>(8);
        parseDataCallbackHashMap = new ConcurrentHashMap<>(16);
        parseDataBean = ParseDataBean.getInstance();

        // One instance is shared by every ParseHex, so hex results from both ports reach the same
        // callbacks.
        onHexCallback = new ParseHex.OnHexCallback() {
            @Override
            public void onHex(byte[] data) {
                for (Map.Entry<Class<?>, ParseDataCallback> entry : parseDataCallbackHashMap.entrySet()) {
                    entry.getValue().onHex(data);
                }
            }

            @Override
            public void onLocationData(LocationStatus locationStatus) {
                // LiveData observers get the status first, then the callbacks, and notifyChange on
                // the status runs last.
                LiveDataBus.get().with(LiveDataKey.LOCATION, LocationStatus.class).setValue(locationStatus);
                for (Map.Entry<Class<?>, ParseDataCallback> entry : parseDataCallbackHashMap.entrySet()) {
                    entry.getValue().onLocationData(locationStatus);
                }
                locationStatus.notifyChange();
            }

            @Override
            public void onSatelliteData(ArrayList<SatelliteData> satellites, byte type) {
                for (Map.Entry<Class<?>, ParseDataCallback> entry : parseDataCallbackHashMap.entrySet()) {
                    entry.getValue().onSatelliteData(satellites, type);
                }
            }
        };
        onAsciiCallback = new ParseAscii.OnAsciiCallback() {
            @Override
            public void onAscii(String data) {
                // Field parsing can throw on short sentences or bad numbers. The catch still lets
                // the raw sentence reach onAscii callbacks, but onComplete is skipped because it
                // runs at the end of parseAscii.
                try {
                    parseAscii(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                for (Map.Entry<Class<?>, ParseDataCallback> entry : parseDataCallbackHashMap.entrySet()) {
                    entry.getValue().onAscii(data);
                }
            }
        };

        addParseDataListener();
    }

    /**
     * 添加串口监听器
     */
    public void addParseDataListener() {
        // Registers the listeners that drive parseData; removeParseDataListener detaches these
        // same instances.
        PositionPlateUartConnection.getInstance().addListener(positionListener);
        DriverUartConnection.getInstance().addListener(driverListener);
    }

    /**
     * 删除串口监听器
     */
    public void removeParseDataListener() {
        PositionPlateUartConnection.getInstance().removeListener(positionListener);
        DriverUartConnection.getInstance().removeListener(driverListener);
    }

    /**
     * 解析串口数据
     *
     * @param serial 来自哪个串口的数据
     * @param data   串口数据
     */
    private synchronized void parseData(String serial, byte[] data) {

        // The method is synchronized because both ports' listeners may call it at once. That lock
        // serializes access to the parser maps and to each parser's state.
        ParseAscii parseAscii = obtainParseAscii(serial);
        ParseHex parseHex = obtainParseHex(serial);

        // While both parsers are idle, a byte goes to both. Once one reports working, for example
        // after hex recognizes a frame start, later bytes go only to that one until it is idle
        // again. Hex is checked first, so it wins if both are working.
        for (byte b : data) {
            // 正在解析的解析器独占数据，都空闲时两者都接收
            if (parseHex.isWorking()) {
                parseHex.parseData(b);
            } else if (parseAscii.isWorking()) {
                parseAscii.parseData(b);
            } else {
                parseHex.parseData(b);
                parseAscii.parseData(b);
            }
        }
    }

    /**
     * 添加解析数据的回调
     *
     * @param tag      TAG用于区分回调
     * @param callback 回调
     */
    public void addParseDataCallback(Class<?> tag, ParseDataCallback callback) {
        // Putting a callback under an existing tag replaces the previous callback.
        parseDataCallbackHashMap.put(tag, callback);
    }

    /**
     * 删除解析数据的回调
     *
     * @param tag TAG用于区分回调
     */
    public void removeParseDataCallback(Class<?> tag) {
        parseDataCallbackHashMap.remove(tag);
    }

    /**
     * 清空解析数据的回调
     */
    public void clearParseDataCallback() {
        parseDataCallbackHashMap.clear();
    }

    /**
     * 获取 ParseHex
     */
    private ParseHex obtainParseHex(String tag) {
        // A key that maps to null is removed, and a fresh parser is created as if the key were
        // absent.
        if (parseHexHashMap.containsKey(tag)) {
            ParseHex temp = parseHexHashMap.get(tag);
            if (temp != null) {
                return temp;
            } else {
                parseHexHashMap.remove(tag);
            }
        }
        ParseHex parseHex = new ParseHex();
        parseHexHashMap.put(tag, parseHex);
        parseHex.setOnHexCallback(onHexCallback);
        return parseHex;
    }

    /**
     * 获取 ParseAscii
     */
    private ParseAscii obtainParseAscii(String tag) {
        if (parseAsciiHashMap.containsKey(tag)) {
            ParseAscii temp = parseAsciiHashMap.get(tag);
            if (temp != null) {
                return temp;
            } else {
                parseAsciiHashMap.remove(tag);
            }
        }
        // New parsers get the shared callback before use, so every sentence they complete reaches
        // parseAscii.
        ParseAscii parseAscii = new ParseAscii();
        parseAsciiHashMap.put(tag, parseAscii);
        parseAscii.setOnAsciiCallback(onAsciiCallback);
        return parseAscii;
    }

    /**
     * 解析Ascii码指令
     *
     * @param ascii Ascii码指令
     */
    private void parseAscii(String ascii) {
        // The tag below needs at least two fields. A sentence with no comma throws here, and
        // onAscii catches it.
        String[] strings = splitAndRemoveAss(ascii);
        // Tag is header plus command, e.g. "$VALLEDOR,UID,..." gives "$VALLEDOR$$UID"; it is passed to
        // onComplete and used to skip logging.
        String tag = strings[0] + "$$" + strings[1];
        // 这些标识的日志不打印
        if (!"$VALLEDOR$$BIOSMSG".equals(tag)) {
            // Only sentences whose tag matches none of these three are logged.
            if (!"$VALLEDOR$$MOTORV".equals(tag)) {
                if (!"$ICEPD$$OK".equals(tag)) {
                    LogUtils.d("ParseDataManager >> Start parsing the data in detail! ascii data -> " + ascii + " << ");
                }
            }
        }
        int i;
        // Headers other than these two change nothing in the bean, but callbacks still get
        // onComplete with the tag.
        switch (strings[0]) {
            case "$ICEPD":
                // 驱动器解析
                i = -1;
                // Commands are mapped to an index first, so an unknown command leaves i at -1 and
                // matches no case below.
                switch (strings[1]) {
                    case "VERSION":
                        i = 0;

                        break;
                }

                switch (i) {
                    case 0:
                        // Needs at least five fields. Fields set before a missing index stay set
                        // when the exception stops parsing.
                        parseDataBean.getDriverInfo().setDriverMechanicalModel(strings[2]);
                        parseDataBean.getDriverInfo().setDriverUID(strings[3]);
                        parseDataBean.getDriverInfo().setDriverSoftwareVersion(strings[4]);
                        // Compile date is read only when there are exactly seven fields; the
                        // activation time is the last field, after it or, in a six-field VERSION,
                        // in its place.
                        if (strings.length == 7) {
                            parseDataBean.getDriverInfo().setDriverCompileDate(strings[5]);
                        }
                        parseDataBean.getDriverInfo().setDriverActivationTime(activeParse(strings[strings.length - 1]));
                        break;
                }
                break;
            case "$VALLEDOR":
                // 定位板解析
                i = -1;
                switch (strings[1]) {
                    case "VERSION":
                        i = 0;

                        break;
                    case "UID":
                        i = 1;

                        break;
                    case "TRACTORINFO":
                        i = 2;

                        break;
                    case "INSTALLTYPE":
                        i = 3;

                        break;
                    case "PROTOCOL":
                        i = 4;

                        break;
                }

                switch (i) {
                    case 0:
                        // VERSION needs at least eight fields, indexes 2 to 7. Indexes 8 and 9 are
                        // optional, so a nine-field sentence sets the external driver version but
                        // not the partition.
                        parseDataBean.getPositionPlateVersion().setMechanicalModel(strings[2]);
                        parseDataBean.getPositionPlateVersion().setDeviceSerialNumber(strings[3]);
                        parseDataBean.getPositionPlateVersion().setSoftwareVersion(strings[4]);
                        parseDataBean.getPositionPlateVersion().setBoardModel(strings[5]);
                        parseDataBean.getPositionPlateVersion().setDataTransmissionModel(strings[6]);
                        parseDataBean.getPositionPlateVersion().setActivationTime(activeParse(strings[7]));
                        if (strings.length > 8) {
                            parseDataBean.getPositionPlateVersion().setExternalDriverSoftwareVersion(strings[8]);
                        }
                        if (strings.length > 9) {
                            parseDataBean.getPositionPlateVersion().setPartition(strings[9]);
                        }

                        break;
                    case 1:
                        parseDataBean.getPositionPlateVersion().setUid(strings[2]);

                        break;
                    case 2:
                        AntennaConfig antennaConfig = parseDataBean.getAntennaConfig();
                        // TRACTORINFO needs at least ten fields. Indexes 6 to 8 are not read, and
                        // a non-numeric value throws NumberFormatException.
                        antennaConfig.setCenterLineDistance(Float.parseFloat(strings[2]));
                        antennaConfig.setRearDistance(Float.parseFloat(strings[3]));
                        antennaConfig.setGroundDistance(Float.parseFloat(strings[4]));

                        VehicleConfig vehicleConfig = parseDataBean.getVehicleConfig();
                        vehicleConfig.setWheelbase(Float.parseFloat(strings[5]));
                        vehicleConfig.setFrontTread(Float.parseFloat(strings[9]));

                        break;
                    case 3:
                        // The install type must be an integer string, or the exception ends
                        // parsing before onComplete.
                        parseDataBean.getAntennaConfig().setInstallType(Integer.parseInt(strings[2]));

                        break;
                    case 4:
                        parseDataBean.getProtocol().setSystem(Integer.parseInt(strings[2]));
                        parseDataBean.getProtocol().setVersion(strings[3]);

                        break;
                }
                break;
        }

        // 通知解析完成
        for (Map.Entry<Class<?>, ParseDataCallback> entry : parseDataCallbackHashMap.entrySet()) {
            // Every callback receives the same shared bean, so callbacks should treat it as live
            // state and not as a snapshot.
            entry.getValue().onComplete(parseDataBean, tag);
        }
    }

    /**
     * 分割去掉*号，只保留校验码左侧部分
     */
    private String[] splitAndRemoveAss(String ascii) {
        // The asterisk is escaped because split takes a regex. For example, "$VALLEDOR,UID,ABC*5F"
        // becomes "$VALLEDOR,UID,ABC" and then the three fields "$VALLEDOR", "UID" and "ABC".
        // String.split drops trailing empty fields.
        ascii = ascii.split("\\*")[0];
        return ascii.split(",");
    }

    /**
     * 时间戳解析
     */
    private long activeParse(String str) {
        long time;
        if (POSITION_PLATE_PERMANENT_ACTIVATION_PARAM.equals(str)) {
            time = -1;
        } else {
            // Converts seconds to milliseconds, so "120" gives 120000. Any other non-numeric text
            // throws NumberFormatException.
            time = Long.parseLong(str) * 1000;
        }
        return time;
    }

    public ParseDataBean getParseDataBean() {
        return parseDataBean;
    }

    /**
     * A no-op adapter, so a consumer can override only the events it needs.
     */
    public static class ParseDataCallbackImpl implements ParseDataCallback {

        @Override
        public void onHex(byte[] data) {
            // NO
        }

        @Override
        public void onAscii(String data) {
            // NO
        }

        @Override
        public void onLocationData(LocationStatus locationStatus) {
            // NO
        }

        @Override
        public void onSatelliteData(ArrayList<SatelliteData> satellites, byte satelliteSystemType) {
            // NO
        }

        @Override
        public void onComplete(ParseDataBean parseDataBean, String tag) {
            // NO
        }
    }

    /**
     * Implemented by consumers registered through addParseDataCallback. Every registered
     * implementation receives each event from both ports, with no indication of which port sent
     * it.
     */
    public interface ParseDataCallback {
        /**
         * 解析 Hex 码指令
         *
         * @param hex Hex 码指令
         */
        void onHex(byte[] hex);

        /**
         * 解析 Ascii 码指令
         *
         * @param ascii Ascii 码指令
         */
        void onAscii(String ascii);

        /**
         * 解析位置数据
         *
         * @param locationStatus {@link LocationStatus}
         */
        void onLocationData(LocationStatus locationStatus);

        /**
         * 解析卫星数据
         *
         * @param satellites          卫星信号信息
         * @param satelliteSystemType 卫星系统类型
         */
        void onSatelliteData(ArrayList<SatelliteData> satellites, byte satelliteSystemType);

        /**
         * 解析完成
         *
         * @param parseDataBean 解析对象
         * @param tag           TAG标识
         */
        void onComplete(ParseDataBean parseDataBean, String tag);
    }

}
