/*
 * Holds two int constants, _all as 0 and check as 1.
 */
package com.valledor.data;

public class BR {
    public static final int _all = 0;

    public static final int check = 1;
}
