package com.valledor.base.bus;

import android.arch.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

/**
 * 基于 LiveData 的事件总线: 同一个 key 始终对应同一个 {@link MutableLiveData},
 * 发送方 setValue/postValue, 接收方 observe。
 */
public final class LiveDataBus {
    /**
     * Entries are never removed, so each key keeps its LiveData and last value for the life of the
     * process.
     */
    private final Map<String, MutableLiveData<Object>> bus = new HashMap<>();

    private LiveDataBus() {
    }

    public static LiveDataBus get() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The type only fixes the value type for the caller; one key should always be used with the
     * same type.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> MutableLiveData<T> with(String key, Class<T> type) {
        MutableLiveData<Object> liveData = bus.get(key);
        if (liveData == null) {
            liveData = new MutableLiveData<>();
            bus.put(key, liveData);
        }
        // Cast through the wildcard because MutableLiveData<Object> can't be cast straight to
        // MutableLiveData<T>.
        return (MutableLiveData<T>) (MutableLiveData<?>) liveData;
    }

    private static class SingletonHolder {
        private static final LiveDataBus INSTANCE = new LiveDataBus();
    }
}
