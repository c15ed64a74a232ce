package com.dorbevel.server.ejb;

/**
 * This interface is implemented by any class type which
 * is used to generate the next increasing unique
 * long value which is used as a primary key for entity beans.
 */
public interface IdentityGenerator {

    /**
     * Retrieves the next, increasing, unique
     * long value which is used as a primary key
     * for entity beans.
     */
    public long getNext();
}
