/*
 * Declares an interface with no members, so an implementing class has no methods to provide.
 */
package com.valledor.network.cache;

public interface IceCacheService {
}
