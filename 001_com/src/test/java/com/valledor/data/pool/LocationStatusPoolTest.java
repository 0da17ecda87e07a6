/*
 * Checks that LocationStatusPool reuses recycled objects instead of creating new ones.
 */
package com.valledor.data.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.valledor.data.bean.LocationStatus;

import org.junit.Test;

public class LocationStatusPoolTest {

    @Test
    public void recycledStatusIsHandedOutAgain() throws Exception {
        LocationStatusPool pool = LocationStatusPool.getInstance();
        LocationStatus first = pool.obtain();
        LocationStatus second = pool.obtain();
        // Expects exactly two active objects, so the shared singleton pool must start this test
        // with none active.
        assertEquals(2, pool.getActiveSize());

        pool.recycle(first);
        assertEquals(1, pool.getIdleSize());
        assertSame(first, pool.obtain());
        // Returns the second object as well, so the singleton pool is left with nothing active.
        pool.recycle(second);
    }
}
