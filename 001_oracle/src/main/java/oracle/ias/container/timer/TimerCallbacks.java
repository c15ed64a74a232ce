package oracle.ias.container.timer;

/**
 * Interface so that additional code can be added to be called at certain state transitions of the
 * timer.  For example you may want code to be called after the timer has been created and the 
 * associated value set.
 */ 
public interface TimerCallbacks {
    /**
     * Invoked from the Timer constructor after the entry is linked to the timer.
     */
    public void postInitTimer(Timer t);
}
