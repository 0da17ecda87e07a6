/*
 * Supplies new, empty LocationStatus objects to an Apache Commons Pool 2 pool. Each one is wrapped
 * in a DefaultPooledObject so the pool can track its state and timestamps.
 */
package com.valledor.data.factory;

import com.valledor.data.bean.LocationStatus;

import org.apache.commons.pool2.BasePooledObjectFactory;
import org.apache.commons.pool2.PooledObject;
import org.apache.commons.pool2.impl.DefaultPooledObject;

public class LocationPooledObjectFactory extends BasePooledObjectFactory<LocationStatus> {

    @Override
    public LocationStatus create() throws Exception {
        return new LocationStatus();
    }

    @Override
    public PooledObject<LocationStatus> wrap(LocationStatus locationStatus) {
        return new DefaultPooledObject<>(locationStatus);
    }
}
