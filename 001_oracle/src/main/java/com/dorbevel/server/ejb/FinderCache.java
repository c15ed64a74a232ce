/*
 * Plain holder pairing a cached result object with a last-used stamp.
 */
package com.dorbevel.server.ejb;

public class FinderCache {
    public Object result;
    public long lastUsed;
}
