/*
 * Sends a fixed text over a WebSocketManger at a fixed interval through an Android Handler, with
 * the delay turned into milliseconds once at construction. addHearBeatRunnable stores the manager
 * and retry handler that the runnable reads, then schedules the first beat one interval later.
 * Each successful send reschedules the same runnable; a failed send ends the loop and reports to
 * the retry handler. removeHearBeatRunnable drops any pending beat, so removing before adding
 * keeps a single loop running.
 */
package com.valledor.networkface.core.socket;

import android.os.Handler;

import com.valledor.networkface.exception.SocketHearBeatException;
import com.valledor.networkface.exception.handler.RetrySocketReconnect;

import java.util.concurrent.TimeUnit;

/**
 * Implements to manage hear beat for the socket connection!
 */
public class SocketHearBeat {

    /**
     * The content of the hear beat message.
     */
    private final String hearBeatText;
    /**
     * The time unit.
     */
    private final TimeUnit delayTimeUnit;
    /**
     * The hear beat delay.
     */
    private final int hearBeatDelay;
    /**
     * The hear beat delay time mills(with the {@link #delayTimeUnit}).
     */
    private long delayMills;
    /**
     * The web socket manager.
     */
    private WebSocketManger socketManger;
    /**
     * The handler.
     */
    private Handler handler = new Handler();
    /**
     * The hear beat runnable.
     */
    private HearBeatRunnable hearBeatRunnable;
    /**
     * The socket reconnect handler.
     */
    private RetrySocketReconnect retrySocketReconnect;

    /**
     * Must run on a thread with a Looper, because the no-argument Handler binds to the
     * constructing thread's Looper and every beat runs on that thread.
     */
    public SocketHearBeat(String hearBeatText, int delay, TimeUnit timeUnit) {
        this.hearBeatText = hearBeatText;
        this.hearBeatDelay = delay;
        this.delayTimeUnit = timeUnit;
        delayMills = timeTranslateMills();
        hearBeatRunnable = new HearBeatRunnable();
        if (this.handler == null) this.handler = new Handler();
    }

    public SocketHearBeat(String hearBeatText, int delay) {
        this(hearBeatText, delay, TimeUnit.SECONDS);
    }

    /**
     * Must be called before any beat runs, since the runnable reads the manager and retry handler
     * set here.
     */
    void addHearBeatRunnable(WebSocketManger socketManger, RetrySocketReconnect retrySocketReconnect) {
        if (hearBeatRunnable != null) {
            this.socketManger = socketManger;
            this.retrySocketReconnect = retrySocketReconnect;
            handler.postDelayed(hearBeatRunnable, delayMills);
        }
    }

    void removeHearBeatRunnable() {
        if (hearBeatRunnable != null) {
            handler.removeCallbacks(hearBeatRunnable);
        }
    }

    /**
     * Converts whole units in int arithmetic, e.g. 30 SECONDS gives 30 * 1000 = 30000 ms; units
     * not listed, such as MICROSECONDS, give 0, which makes postDelayed run the beat at once.
     */
    private long timeTranslateMills() {
        switch (delayTimeUnit) {
            case DAYS:
                return ((hearBeatDelay * 24 * 60 * 60) * 1000);
            case HOURS:
                return ((hearBeatDelay * 60 * 60) * 1000);
            case MINUTES:
                return ((hearBeatDelay * 60) * 1000);
            case SECONDS:
                return hearBeatDelay * 1000;
            case MILLISECONDS:
                return hearBeatDelay;
        }
        return 0;
    }

    private class HearBeatRunnable implements Runnable {
        @Override
        public void run() {
            boolean result = socketManger.send(hearBeatText);
            // Rescheduling only after a successful send means a rejected beat stops the loop until
            // the manager's onOpen adds it again.
            if (result) {
                handler.postDelayed(this, delayMills);
            } else {
                retrySocketReconnect.onFailurePrintThrowable(socketManger, new SocketHearBeatException("NetworkFace::SocketHearBeat::Send hear beat text failure!"));
            }
        }
    }
}
