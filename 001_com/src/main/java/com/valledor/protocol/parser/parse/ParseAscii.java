package com.valledor.protocol.parser.parse;

import com.valledor.util.ChecksumUtils;
import com.valledor.util.log.LogUtils;

/**
 * Ascii 指令解析: cuts the byte stream into sentences from '$' to CR LF, e.g.
 * "$VALLEDOR,VERSION,...*3F\r\n", and hands each one on without the CR LF. A sentence with a
 * "*hh" checksum is handed on only if the checksum matches; one without is handed on as it is.
 */
public class ParseAscii implements Parse {

    /**
     * Longer runs without CR LF are dropped, so a stray '$' cannot hold the stream for long.
     */
    private static final int MAX_LENGTH = 1024;

    /**
     * Holds the sentence from '$' on, with a trailing CR while waiting for LF.
     */
    private final StringBuilder sentence = new StringBuilder();
    private boolean working;
    private OnAsciiCallback onAsciiCallback;

    public void setOnAsciiCallback(OnAsciiCallback onAsciiCallback) {
        this.onAsciiCallback = onAsciiCallback;
    }

    @Override
    public void parseData(byte b) {
        // '$' always starts a new sentence, dropping an unfinished one
        if (b == '$') {
            sentence.setLength(0);
            sentence.append('$');
            working = true;
            return;
        }
        if (!working) {
            return;
        }
        // An LF not directly after CR drops the sentence; "$A\r\n" hands on "$A".
        if (b == '\n') {
            int end = sentence.length() - 1;
            if (end > 0 && sentence.charAt(end) == '\r') {
                complete(sentence.substring(0, end));
            }
            reset();
            return;
        }
        // Only printable ASCII and CR belong in a sentence; anything else means binary data
        if ((b < 0x20 && b != '\r') || b > 0x7E || sentence.length() >= MAX_LENGTH) {
            reset();
            return;
        }
        sentence.append((char) b);
    }

    @Override
    public boolean isWorking() {
        // True from '$' until the sentence is handed on or dropped.
        return working;
    }

    private void complete(String data) {
        if (data.indexOf('*') != -1 && !ChecksumUtils.checksum(data)) {
            LogUtils.w("ParseAscii >> Checksum error, sentence dropped -> " + data + " << ");
            return;
        }
        // Without a callback, good sentences are dropped silently.
        if (onAsciiCallback != null) {
            onAsciiCallback.onAscii(data);
        }
    }

    private void reset() {
        sentence.setLength(0);
        working = false;
    }

    public interface OnAsciiCallback {
        /**
         * @param data 一条完整的语句，不含 CR LF
         */
        void onAscii(String data);
    }
}
