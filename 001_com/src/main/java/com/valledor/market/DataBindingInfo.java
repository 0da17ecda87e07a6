/*
 * Declares an empty public class with no fields or methods.
 */
package com.valledor.market;

public class DataBindingInfo {
}
