/*
 * Keeps one process-wide pool of reusable LocationStatus objects. getInstance builds the pool
 * lazily on first use, callers borrow with obtain and hand each object back with recycle, and the
 * two size getters report how many objects are borrowed and idle. Objects come from
 * LocationPooledObjectFactory and are checked only when borrowed.
 */
package com.valledor.data.pool;

import com.valledor.data.bean.LocationStatus;
import com.valledor.data.factory.LocationPooledObjectFactory;

import org.apache.commons.pool2.impl.GenericObjectPool;
import org.apache.commons.pool2.impl.GenericObjectPoolConfig;

public class LocationStatusPool {
    private static final int MAX_POOL_SIZE = 10;
    private static final int MAX_POOL_IDLE = 5;
    private final GenericObjectPool<LocationStatus> pool;
    /**
     * volatile so that the double-checked locking in getInstance never hands another thread a pool
     * that is only partly built.
     */
    private volatile static LocationStatusPool instance;

    private LocationStatusPool() {
        LocationPooledObjectFactory factory = new LocationPooledObjectFactory();
        GenericObjectPoolConfig<LocationStatus> config = new GenericObjectPoolConfig<>();
        config.setMaxIdle(MAX_POOL_IDLE);
        config.setMaxTotal(MAX_POOL_SIZE);
        // Only borrowing runs validation; objects being returned or sitting idle are never tested.
        config.setTestOnBorrow(true);
        config.setTestOnReturn(false);
        config.setTestWhileIdle(false);
        config.setJmxEnabled(false);
        pool = new GenericObjectPool<>(factory, config);
    }

    public static LocationStatusPool getInstance() {
        // The unlocked first check skips synchronizing once the instance exists, and the second
        // check inside the lock stops two racing threads from each building a pool.
        if (null == instance) {
            synchronized (LocationStatusPool.class) {
                if (null == instance) {
                    instance = new LocationStatusPool();
                }
            }
        }
        return instance;
    }

    public LocationStatus obtain() throws Exception {
        // borrowObject can throw, for example when the factory fails to create or validate an
        // object.
        return pool.borrowObject();
    }

    public void recycle(LocationStatus obj) {
        pool.returnObject(obj);
    }

    public int getActiveSize() {
        return pool.getNumActive();
    }

    public int getIdleSize() {
        return pool.getNumIdle();
    }

}
