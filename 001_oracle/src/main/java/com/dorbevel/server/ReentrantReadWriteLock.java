/*
 * Adapts a reentrant, writer-preference read/write lock to the server's Lock type. Each Lock view
 * is created on first request and the same one is returned afterwards.
 */
package com.dorbevel.server;

import EDU.oswego.cs.dl.util.concurrent.ReentrantWriterPreferenceReadWriteLock;

public class ReentrantReadWriteLock {
    private ReentrantWriterPreferenceReadWriteLock rwl = new ReentrantWriterPreferenceReadWriteLock();
    private com.dorbevel.server.Lock rl;
    private com.dorbevel.server.Lock wl;

    public com.dorbevel.server.Lock readLock() {
        if(this.rl == null) {
            this.rl = new com.dorbevel.server.Lock(this.rwl.readLock());
        }

        return this.rl;
    }

    public com.dorbevel.server.Lock writeLock() {
        if(this.wl == null) {
            this.wl = new com.dorbevel.server.Lock(this.rwl.writeLock());
        }

        return this.wl;
    }
}
