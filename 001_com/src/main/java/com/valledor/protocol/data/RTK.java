package com.valledor.protocol.data;

/**
 * RTK 数据. ParseDataBean keeps one instance; no reply of the plate carries RTK fields of its own,
 * so it holds none.
 */
public class RTK {

    /**
     * Package-private, so only classes in com.valledor.protocol.data can create one.
     */
    RTK() {

    }
}
