package com.dorbevel.server.ejb;

/**
 * The container's timeout while waiting for a free bean instance.
 */
public class TimeoutExpiredException extends oracle.j2ee.ejb.TimeoutExpiredException {

    public TimeoutExpiredException(String message) {
        super(message);
    }
}
