package com.valledor.serialportlib;

import android_serialport_api.SerialPort;

import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.google.common.base.Preconditions;
import com.valledor.util.log.LogUtils;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/*串口
 *
 */
public class SerialPortConnect {

    private final String portPath;
    private int baudRate;
    private final SerialPort serialPort;
    private ThreadPoolExecutor threadPool;
    private SerialPortNotifyReadRunnable readRunnable;//Read异步操作线程
    private SerialPortStateCallback serialPortStateCallback;//串口状态/事件 回调
    /**
     * volatile because isOpen is read outside the lock, in startReadRunnable.
     */
    private volatile boolean isOpen = false;//判断此时的串口是否是打开状态

    private SerialPortConnect(String portPath, int baudRate, ThreadPoolExecutor threadPool) {
        this.portPath = portPath;
        this.baudRate = baudRate;
        this.threadPool = threadPool;
        this.serialPort = new SerialPort();
    }




    public interface SerialPortStateCallback {
        void onConnectSuccess();

        void onConnectFail(Throwable throwable);

        void onDisconnectSuccess();

        void onDisconnectFail(Throwable throwable);

        void onWriteSuccess();

        void onWriteFail(Throwable throwable);

        void onNotifyData(byte[] data);
    }

    /**
     * 默认的 串口状态/事件 回调实现
     */
    public static class SerialPortStateCallbackImpl implements SerialPortStateCallback {
        @Override
        public void onConnectSuccess() {
        }

        @Override
        public void onConnectFail(Throwable throwable) {
        }

        @Override
        public void onDisconnectSuccess() {
        }

        @Override
        public void onDisconnectFail(Throwable throwable) {
        }

        @Override
        public void onWriteSuccess() {
        }

        @Override
        public void onWriteFail(Throwable throwable) {
        }

        @Override
        public void onNotifyData(byte[] data) {
        }
    }

    public static SerialPortConnect create(String portPath, int baudRate) {
        // Without a thread pool no reader runs and onNotifyData never fires, until
        // startReadRunnable supplies a pool.
        return new SerialPortConnect(portPath, baudRate, null);
    }


    public static SerialPortConnect create(String portPath, int baudRate, ThreadPoolExecutor threadPool) {
        return new SerialPortConnect(portPath, baudRate, threadPool);
    }

    /**
     * 创建 串口线程池
     */
    public static ThreadPoolExecutor createSerialPortSimpleThreadPool(int maxSize) {
        ThreadFactory threadFactory =
                new ThreadFactoryBuilder().setNameFormat("serial-port-pool-%d").build();
        // Fixed-size pool. Each open() submits one reader that loops until stopped, so maxSize
        // limits how many reads run at once. Extra tasks queue up to 3; after that the oldest
        // queued task is dropped.
        return new ThreadPoolExecutor(maxSize, maxSize,
                10L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(3), threadFactory, new ThreadPoolExecutor.DiscardOldestPolicy());
    }

    /**
     * 打开串口，有线程池时启动读取线程
     */
    public synchronized boolean open(SerialPortStateCallback serialPortStateCallback) {
        try {
            this.serialPortStateCallback = serialPortStateCallback;
            // Opened as 8 data bits and 1 stop bit; the 0 is passed as is to SerialPort.open.
            serialPort.open(new File(portPath), baudRate, 0
                    , 8, 1);
            if (threadPool != null) {
                // The runnable is reused across reopen, with its stream and callback swapped to
                // the new port.
                if (readRunnable == null) {
                    readRunnable = new SerialPortNotifyReadRunnable(serialPort.getInputStream(), serialPortStateCallback);
                } else {
                    readRunnable.setInputStream(serialPort.getInputStream());
                    readRunnable.setSerialPortStateCallback(serialPortStateCallback);
                }
                // Must be set before execute, or run() exits at once.
                readRunnable.setThreadStatus(true);
                threadPool.execute(readRunnable);
            }
            isOpen = true;
            LogUtils.d("Serial Port::open >> Open serial port successfully! --> Port Path:"
                    + portPath + ",Baud Rate:" + baudRate + " <<");
            // Any exception, including from the reader setup, ends in onConnectFail and a false
            // return.
            if (this.serialPortStateCallback != null) {
                this.serialPortStateCallback.onConnectSuccess();
            }
            return true;
        } catch (Exception e) {
            LogUtils.e("Serial Port::open >> Failed to open serial port! --> Port Path:"
                    + portPath + ",Baud Rate:" + baudRate + " <<");
            if (this.serialPortStateCallback != null) {
                this.serialPortStateCallback.onConnectFail(e);
            }
            LogUtils.e(e);
            return false;
        }
    }


    public synchronized boolean close() {
        try {
            // Closing a port that is not open is reported through onDisconnectFail rather than
            // thrown.
            if (!isOpen) {
                throw new RuntimeException("You have to open it before you can close it!");
            }

            if (readRunnable != null) {
                // Only stops the loop's next check; a thread blocked in read wakes up when the
                // stream closes below.
                readRunnable.setThreadStatus(false);
                // Nulling the reference makes the next open() build a new runnable.
                readRunnable = null;
            }

            // Flush before closing so buffered output is not lost.
            serialPort.getOutputStream().flush();
            serialPort.getOutputStream().close();
            serialPort.getInputStream().close();
            serialPort.close();
            isOpen = false;
            LogUtils.d("Serial Port::close >> Closed serial port successfully! --> Port Path:"
                    + portPath + ",Baud Rate:" + baudRate + " <<");
            if (serialPortStateCallback != null) {
                serialPortStateCallback.onDisconnectSuccess();
            }
            return true;
        } catch (Exception e) {
            LogUtils.e("Serial Port::close >> Failed to close serial port! --> Port Path:"
                    + portPath + ",Baud Rate:" + baudRate + " <<");
            LogUtils.e(e);
            if (serialPortStateCallback != null) {
                serialPortStateCallback.onDisconnectFail(e);
            }
            return false;
        }
    }

    /**
     * 判断串口是否处于open状态
     */
    public synchronized boolean isOpen() {
        return isOpen;
    }

    /**
     * 写入数据，末尾追加换行符
     */
    public synchronized boolean write(byte[] buffer) {
        try {
            if (!isOpen) {
                throw new RuntimeException("The serial port must be opened before operation!");
            }

            // An empty buffer writes nothing, fires no callback, and still returns true. A null
            // buffer throws here, which is reported as a write failure.
            if (buffer.length > 0) {
                OutputStream os = serialPort.getOutputStream();
                Preconditions.checkNotNull(os);
                os.write(buffer);
                // Every write ends with a line feed (0x0a), e.g. 3 data bytes go out as 4.
                os.write(0x0a);
                os.flush();
                LogUtils.d("Serial Port::write >> Serial port sent data successfully!" +
                        " --> Port Path:" + portPath + ",Baud Rate:" + baudRate + " <<");
                if (serialPortStateCallback != null) {
                    serialPortStateCallback.onWriteSuccess();
                }
            }
            return true;
        } catch (Exception e) {
            LogUtils.e("Serial Port::write >> Serial port failed to send data! " +
                    "--> Port Path:" + portPath + ",Baud Rate:" + baudRate + " <<");
            LogUtils.e(e);
            if (serialPortStateCallback != null) {
                serialPortStateCallback.onWriteFail(e);
            }
            return false;
        }
    }

    /**
     * 设置线程池以启用读取线程，串口已打开时会重新打开
     */
    public void startReadRunnable(ThreadPoolExecutor threadPool) {
        // Only takes effect once; if a pool is already set, the new one is ignored.
        if (this.threadPool != null)
            return;

        // An open port is closed and reopened so the reader starts on the new pool. The method is
        // not synchronized, so this sequence is not atomic against other calls.
        if (isOpen) {
            close();
            this.threadPool = threadPool;
            open(serialPortStateCallback);
        } else {
            this.threadPool = threadPool;
        }
    }


    public String getPortPath() {
        return portPath;
    }

    public int getBaudRate() {
        return baudRate;
    }

    public void setBaudRate(int baudRate) {
        // Takes effect on the next open(); an open port keeps its current rate.
        this.baudRate = baudRate;
    }


    private static class SerialPortNotifyReadRunnable implements Runnable {
        private volatile InputStream inputStream;
        private volatile SerialPortStateCallback serialPortStateCallback;
        private volatile boolean threadStatus;
        private final byte[] bytes;

        public SerialPortNotifyReadRunnable(InputStream inputStream,
                                            SerialPortStateCallback serialPortStateCallback) {
            this.inputStream = inputStream;
            this.serialPortStateCallback = serialPortStateCallback;
            this.threadStatus = false;
            // Reads up to 1024 bytes at a time. Each callback gets a copy, so reusing this buffer
            // does not alter data already delivered.
            this.bytes = new byte[1024];
        }

        @Override
        public void run() {
            int size;
            while (threadStatus) {
                try {
                    // Blocks until data arrives. Errors are logged and the loop retries; after
                    // close, reads may keep failing until threadStatus turns false.
                    size = inputStream.read(bytes);
                    if (size > 0) {
                        if (serialPortStateCallback != null) {
                            serialPortStateCallback.onNotifyData(Arrays.copyOfRange(bytes, 0, size));
                        }
                    }
                } catch (Exception e) {
                    LogUtils.e("Serial Port::ReadRunnable Notify >> Abnormal data reading!");
                    LogUtils.e(e);
                }
            }
            LogUtils.d("Serial Port::ReadRunnable Notify >> ReadRunnable close! << ");
        }

        void setSerialPortStateCallback(SerialPortStateCallback serialPortStateCallback) {
            this.serialPortStateCallback = serialPortStateCallback;
        }

        void setInputStream(InputStream inputStream) {
            this.inputStream = inputStream;
        }

        void setThreadStatus(boolean threadStatus) {
            this.threadStatus = threadStatus;
        }
    }

}
