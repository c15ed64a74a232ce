package com.oracle.jgroups;

import EDU.oswego.cs.dl.util.concurrent.Latch;

/**
 * A <code>Latch</code> that allows all blocked threads to be interrupted
 */
public class InterruptableLatch extends Latch {

    /**
     * A list of blocked threads
     */
    private java.util.ArrayList blocked = new java.util.ArrayList();
    
    /**
     * Override <code>acquire</code> to add the threads to the list of blocked threads
     */
    public void acquire() throws InterruptedException {
        try {
            synchronized (this.blocked) { this.blocked.add(Thread.currentThread()); }
            super.acquire();
        } finally {
            synchronized (this.blocked) { this.blocked.remove(Thread.currentThread()); }
        }

    }

    /**
     * Override <code>attempt</code> to add the threads to the list of blocked threads
     */
    public boolean attempt(long msecs) throws InterruptedException {
        try {
            synchronized (this.blocked) { this.blocked.add(Thread.currentThread()); }
            return super.attempt(msecs);
        } finally {
            synchronized (this.blocked) { this.blocked.remove(Thread.currentThread()); }
        }
       
    }

    /**
     * Interrupt all the blocked threads
     */
    public void interrupt() {
        synchronized (this.blocked) {
            java.util.Iterator i = this.blocked.iterator();
            while (i.hasNext()) 
                ((Thread) i.next()).interrupt();
        }
        
    }
}
