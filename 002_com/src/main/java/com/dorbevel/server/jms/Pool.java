package com.dorbevel.server.jms;

/**
 * Thread-safe pool of Poolables.
 * <p>
 * The pool makes no guarantees about the location of the elements in the pool's
 * internal representation, or their number.
 * In particular, it does not guarantee FIFO/LRU behavior.
 *
 */
public interface Pool {
    /**
     * Renders a Poolable object usable, and adds it to the pool.
     * The activate() method is called before being added to the internal
     * pool structure, providing an opportunity to make the object ready
     * again for use.
     * 
     * @param obj the object to add
     * @exception java.lang.Exception any encountered error
     */
    void add(Poolable obj)
        throws Exception;

    /**
     * Removes the specified Poolable.
     * 
     * @param obj the object to remove
     * @exception java.lang.Exception any encountered error
     */
    void remove(Poolable obj)
        throws Exception;

    /**
     * Retrieves an object from the pool and renders it unusable using the
     * {@link Poolable#passivate Poolable.passivate} method.
     * This object is removed from the internal pool structure.
     * The obtained object, once used, should be later added back using
     * {@link #add add}.
     * 
     * @param obj the object to retrieve
     * @exception java.lang.Exception any encountered error
     */
    void get(Poolable obj)
        throws Exception;

    /**
     * Puts an unused object into the pool after activating it using the
     * {@link Poolable#activate Poolable.activate()} method.
     * 
     * @param obj the object to return
     * @exception java.lang.Exception any encountered error
     */
    void put(Poolable obj)
        throws Exception;
} // end of interface
