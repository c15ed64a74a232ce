package com.dorbevel.server.http;

/**
 * Used internally by the ThreadTimeoutMonitor to keep track of the hanging
 * states of each thread
 */
public class ThreadBehaviourInfo {

    /**
     * The Thread that is being monitored
     */
    public Thread thread;

    /**
     * The number of bytes this thread has written out the last monitor period.
     * If this is 0 or stays the same over consequetitve monitor periods this
     * indicates that the thread might be hanging inside servlet code.
     * <p>
     * Note that this does not mean that it's necessarily a bad thing! It might
     * well make sense for a servlet to simply take a very long time ...
     * <p>
     * However, it should serve as a good indicator for either an error in the
     * J2EE code or in the server code
     */
    public int bytesWritten;

    /**
     * It might not really make sense to differntiate between all http handler
     * threads based on their last active period instead of simple the number
     * of bytes written in the last monitor period.
     * <p>
     * However, there definitely can still be different httphandlers that
     * are all calling the same servlet in the same state for a very long time.
     * Now since we need to seperate these from the hanging threads as well
     * we store the last time this servlet definitely changed state.
     * We do this by always trying if anything has been written.
     */
    public long lastChanged;
}
