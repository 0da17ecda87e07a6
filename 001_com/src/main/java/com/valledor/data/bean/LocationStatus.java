package com.valledor.data.bean;

import androidx.databinding.Observable;

import com.valledor.data.BR;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fix state reported by the position plate's location frame. Observers registered for data
 * binding hear of changes only when notifyChange() is called.
 */
public class LocationStatus implements Observable {

    // 定位状态
    private int status;
    // 差分延时，秒
    private float delay;
    // 卫星数
    private int satelliteSum;
    // 速度
    private double speed;

    /**
     * Copy-on-write, so notifyChange walks a snapshot. A callback may remove itself while being
     * notified, and registering from another thread does not disturb a running loop. Adding the
     * same callback twice notifies it twice.
     */
    private final List<OnPropertyChangedCallback> callbacks = new CopyOnWriteArrayList<>();

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        // Setters do not notify. Set all four values, then call notifyChange once.
        this.status = status;
    }

    public float getDelay() {
        return delay;
    }

    public void setDelay(float delay) {
        this.delay = delay;
    }

    public int getSatelliteSum() {
        return satelliteSum;
    }

    public void setSatelliteSum(int satelliteSum) {
        this.satelliteSum = satelliteSum;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    @Override
    public void addOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        callbacks.add(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * Tells every observer that all properties changed.
     */
    public void notifyChange() {
        for (OnPropertyChangedCallback callback : callbacks) {
            callback.onPropertyChanged(this, BR._all);
        }
    }
}
