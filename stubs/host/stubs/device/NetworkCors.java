package stubs.device;

/**
 * The network CORS port: a link that takes the terminal's GGA and RTCM sentences and answers none.
 */
public class NetworkCors extends SerialDevice {

    NetworkCors(String port, int baudRate) {
        super(port, baudRate);
    }

    @Override
    protected void onSentence(String[] fields) {
    }
}
