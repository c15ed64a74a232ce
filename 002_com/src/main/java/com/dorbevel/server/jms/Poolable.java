package com.dorbevel.server.jms;

/**
 * Objects stored in a Pool must implement this interface.
 *
 */
public interface Poolable {
    /**
     * Invoked on an object when it's retrieved from the pool.
     * 
     * <p>Tasks to be performed for activation include checking registrations,
     * opening connections, etc.
     * 
     * <p>This method should throw an exception if activation fails.
     * 
     * @exception java.lang.Exception any encountered error
     */
    void activate()
        throws Exception;

    /**
     * Invoked on an object after it's returned to the pool.
     * 
     * <p>Tasks to be performed for passivation include setting local fields to
     * nil, breaking registrations, closing connections, etc.
     * 
     * <p>This method should throw an exception if passivation fails.
     * 
     * @exception java.lang.Exception any encountered error
     */
    void passivate()
        throws Exception;
} // end of interface
