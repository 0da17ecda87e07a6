/*
 * Schedules web socket reconnects on an Android Handler after each reported failure. onFailure
 * records the manager and increments a shared counter, and delayReconnect then picks the delay for
 * that attempt, converts it to milliseconds and posts one reusable runnable that calls reconnect
 * on the manager. Only restore sets the counter back to zero, and cancel drops a pending post.
 */
package com.valledor.networkface.exception.handler;

import android.os.Handler;

import com.valledor.networkface.core.socket.WebSocketManger;
import com.valledor.networkface.launcher.NetworkFace;

import java.util.concurrent.TimeUnit;

/**
 * Retries the web socket connection at intervals.
 *
 * The first maxRetries attempts are made after retryDelay each.
 * After that, up to maxRetryAfterDelay further attempts are made,
 * each after an interval of maxRetryAfterDelay. Then retrying stops
 * until {@link #restore()} is called.
 */

public class RetrySocketReconnect{

    private WebSocketManger socketManger;

    private int maxRetries;

    private int retryDelay;

    private int retryCount;

    private int maxRetryAfterDelay;

    private TimeUnit retryTimeUnit;

    /**
     * Handler() binds to the Looper of the thread that constructs this object, so construction
     * needs a thread with a Looper, and reconnects run on that thread.
     */
    private Handler handler = new Handler();

    private ReconnectRunnable reconnectRunnable = new ReconnectRunnable();


    public RetrySocketReconnect(int maxRetries, int retryDelay) {
        this(maxRetries, retryDelay, TimeUnit.SECONDS);
    }

    public RetrySocketReconnect(int maxRetries, int retryDelay, TimeUnit retryTimeUnit) {
        // With maxRetryAfterDelay at 0 the second stage is empty, so retrying stops after
        // maxRetries attempts.
        this(maxRetries, retryDelay, 0, retryTimeUnit);
    }

    public RetrySocketReconnect(int maxRetries, int retryDelay, int maxRetryAfterDelay, TimeUnit retryTimeUnit) {
        this.maxRetries = maxRetries;
        this.retryDelay = retryDelay;
        this.maxRetryAfterDelay = maxRetryAfterDelay;
        this.retryTimeUnit = retryTimeUnit;
        if (handler == null){
            handler = new Handler();
        }
    }

    public void onFailure(WebSocketManger socketManger){
        this.socketManger = socketManger;
        delayReconnect();
    }

    public void onFailurePrintThrowable(WebSocketManger socketManger, Throwable throwable){
        onFailure(socketManger);
        NetworkFace.logger.e(throwable);
    }

    public void restore(){
        retryCount = 0;
    }

    public void cancel(){
        handler.removeCallbacks(reconnectRunnable);
    }

    private void delayReconnect(){
        // Example with maxRetries 3 and maxRetryAfterDelay 2: failures 1 to 3 wait retryDelay,
        // failures 4 and 5 wait 2 units, and from failure 6 on nothing is posted while the counter
        // keeps rising.
        if (++retryCount <= maxRetries) {
            reconnect(retryDelay);
        }else if (retryCount <= maxRetries + maxRetryAfterDelay){
            reconnect(maxRetryAfterDelay);
        }

    }

    private void reconnect(int delay){
        reconnectRunnable.delay = delay;
        handler.postDelayed(reconnectRunnable, timeTranslateMills(delay));
    }

    // Cases fall through on purpose to convert the unit step by step into milliseconds
    private long timeTranslateMills(int time){
        long timeDelayMills = 0;
        // Example: 2 with MINUTES becomes 2*60=120, then 120*1000=120000 ms; units finer than
        // milliseconds fall to default and give a delay of 0. The products are computed in int
        // before widening to long.
        switch (retryTimeUnit){
            case DAYS:
                time *= 24;
            case HOURS:
                time *= 60;
            case MINUTES:
                time *= 60;
            case SECONDS:
                time *= 1000;
            case MILLISECONDS:
                timeDelayMills = time;
                break;
            default:break;
        }
        return timeDelayMills;
    }

    private class ReconnectRunnable implements Runnable{
        /**
         * Used only in the log message; the delay that is actually posted is passed separately.
         */
        private int delay;
        @Override
        public void run() {
            NetworkFace.logger.d("NetworkFace::", "RetrySocketReconnect::delayReconnect::" +
                    "Web socket connect status error, it will try after " + delay + " " + retryTimeUnit + ", retry count " + retryCount);
            socketManger.reconnect();
        }
    }
}
