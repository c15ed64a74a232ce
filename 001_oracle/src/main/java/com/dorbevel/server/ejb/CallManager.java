/*
 * Counts method calls in progress so a caller can block until they finish or the call timeout
 * passes, warning when calls remain. beginMethodCall and endMethodCall must be paired; the count
 * reaching zero wakes the waiter.
 */
package com.dorbevel.server.ejb;

import com.dorbevel.server.ejb.logging.EJBRuntimeMessages;

public class CallManager {
    private int activeMethodCount;
    private long callTimeout;

    public CallManager(long callTimeout) {
        this.callTimeout = callTimeout;
    }

    synchronized public void beginMethodCall() {
        activeMethodCount++;
    }

    synchronized public void endMethodCall() {
        activeMethodCount--;

        if (activeMethodCount == 0)
            notify();
    }

    /**
     * A negative timeout skips waiting; zero waits once without limit. Each wakeup subtracts only
     * the time since the last one, e.g. 5000 ms with a wakeup at 2000 leaves 3000.
     */
    synchronized public void waitForActiveMethodCalls(String name) {
        long startTime = System.currentTimeMillis();
        long waitTime = getCallTimeout();

        if (waitTime >= 0L) {
            do {
                if (activeMethodCount <= 0)
                    break;
                try {
                    wait(waitTime);
                } catch (InterruptedException e) {
                    break;
                }

                long elapsedDelta = System.currentTimeMillis() - startTime;
                waitTime -= elapsedDelta;
                startTime += elapsedDelta;
            } while (waitTime > 0L);
        }
        if (activeMethodCount > 0)
            EJBRuntimeMessages.warningTimeoutWaitingForActiveCalls(name, activeMethodCount);
    }

    public long getCallTimeout() {
        return callTimeout;
    }

    public void setCallTimeout(long callTimeout) {
        this.callTimeout = callTimeout;
    }

    public int getActiveMethodCount() {
        return activeMethodCount;
    }
}
