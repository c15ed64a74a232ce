package oracle.ias.container.timer;

import com.dorbevel.security.User;
import com.dorbevel.server.ApplicationServer;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.logging.Logger;

import javax.transaction.Status;
import javax.transaction.Synchronization;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;

import oracle.ias.container.logging.ContainerServiceTraceLogger;
import oracle.ias.container.timer.internal.CronEntry;
import oracle.ias.container.timer.internal.TimeBasedEntry;

/**
 *  This class will handle the concept of a timer in EJB.  This class
 *  holds the TimerEntry object.
 */
public class Timer implements Synchronization, 
    Serializable, oracle.oc4j.admin.management.shared.Timer
{

    private static Logger m_logger =
        ContainerServiceTraceLogger.getTraceLogger(Timer.class);

    /**
     * The state moves created -> scheduled on commit, and created -> annulled on rollback. A
     * cancel moves it to cancelled, then annulled on commit or back to the prior state on
     * rollback. Delivered and annulled are terminal for checkActiveState.
     */
    protected int _state;
    /**
     * Holds the state before the last setState, so a rolled-back cancel can restore it.
     */
    protected int _prevState;
    public static final int k_created   = 0;
    public static final int k_scheduled = 1;
    public static final int k_delivered = 2;
    public static final int k_cancelled = 3;
    public static final int k_annulled  = 4;

    private long _containerId;
    private long _timerId;
    private TimerEntry _timerEntry;
    private boolean _registeredForTxn;

    /**
     * Recreated by init(), so each deserialized Timer gets a fresh lock object.
     */
    public Object passivateLock;     // lock held while passivating or activating the entry

    /**
     * Draws a new timer id and the current container id from TimerService. readObject calls this
     * and then overwrites only the timer id from the stream.
     */
    private void init()
    {
            _timerEntry = null;
            _timerId = TimerService.getNextTimerID();
            _containerId = TimerService.getContainerID();
            _state = k_created;
            _prevState = k_created;
            _registeredForTxn = false;
            passivateLock = new Object();
    }

    /** 
     *  No-argument constructor; leaves the timer uninitialized.
     */
    protected Timer() 
    {
    }

    /**
     * Links the entry back to this timer before running callbacks, so postInitTimer sees a fully
     * wired timer. Null callbacks are allowed.
     */
    public Timer(TimerEntry e, TimerCallbacks callbacks)
    {
        init();
        _timerEntry = e;
        e.timer = this;
        if (callbacks != null) {
            callbacks.postInitTimer(this);
        }
    }

    /**
     * A timer without creation callbacks.
     */
    public Timer(TimerEntry e)
    {
        this(e, null);
    }

    public Object getPK()
    {
        return _timerEntry.getPK();
    }

    public boolean isBeanCreated() 
    {
        return _timerEntry._isBeanCreated;
    }

    public int getBeanType() 
    {
        return _timerEntry._beanType;
    }

    public boolean isLocal() 
    {
        return _timerEntry._isLocal;
    }

    /**
     * Writes straight into the shared entry. These values are what TimerEntry.write later
     * persists.
     */
    public void setBeanInfo(Object obj, boolean isBeanCreated, boolean isLocal,
                            int beanType, boolean saveUser, User user) 
    {
        _timerEntry._pk = obj;
        _timerEntry._isBeanCreated = isBeanCreated;
        _timerEntry._isLocal = isLocal;
        _timerEntry._beanType  = beanType;
        _timerEntry._saveCreator = saveUser;
        _timerEntry._creator = user;
    }

    public boolean savedCreator() 
    {
        return _timerEntry._saveCreator;
    }

    public User getCreator() 
    {
        return _timerEntry.getCreator();
    }

    public void beforeCompletion() 
    {
        m_logger.finest("beforeCompletion " + this);
    }

    /**
     * Any status other than STATUS_COMMITTED is handled as a rollback. Clearing the flag lets the
     * timer register again with a later transaction, also when the timer could not be stored.
     */
    public void afterCompletion(int status) 
    {
        m_logger.finest("afterCompletion " + this + " status " + status);
        try {
            if (status == Status.STATUS_COMMITTED) {
                commitTimerOperation();
            } else {
                rollbackTimerOperation();
            }
        } finally {
            _registeredForTxn = false;
        }
    }

    /**
     * The two checks run in sequence, but a created timer becomes scheduled first, so at most one
     * branch takes effect per call.
     */
    private void commitTimerOperation() 
    {
        if (_state == k_created) {
            setState(k_scheduled);
            TimerService.instance().writePersistentStore(this);
        }

        if (_state == k_cancelled) {
            setState(k_annulled);
            TimerService.instance().rmTimer(this);
            TimerService.instance().rmPersistentStore(this);
        }
    }

    /**
     * A rolled-back cancel restores the previous state first, so a timer created and cancelled in
     * the same transaction is then annulled as a rolled-back creation.
     */
    private void rollbackTimerOperation() 
    {
        if (_state == k_cancelled) {
            setState(getPrevState());
        }

        if (_state == k_created) {
            setState(k_annulled);
            TimerService.instance().rmTimer(this);
        }
    }

    
    /**
     * Only bean-created timers take part in transactions. A timer registers at most once per
     * transaction; a failure is logged at finest and the timer stays unregistered. A timer just
     * created in the transaction then never gets its completion, so it is annulled and removed.
     */
    public void registerForTxn() 
    {
        if (isBeanCreated()) {
            try {
                TransactionManager tm =
                    ApplicationServer.getInstance().getTransactionManager();
                Transaction txn = tm.getTransaction();
                if (txn != null && !_registeredForTxn) {
                    txn.registerSynchronization(this);
                    _registeredForTxn = true;
                }
            } catch (Exception err) {
                m_logger.finest(err.getMessage());
                if (_state == k_created) {
                    setState(k_annulled);
                    TimerService.instance().rmTimer(this);
                }
            }
        }
    }

    /**
     * Get the associated <code>long</code> timer ID assigned to
     * the timer
     */
    public long getTimerId()
    {
        return _timerId;
    }

    public void setTimerId(long newId)
    {
        _timerId = newId;
    }

    private String getStateAsString() {
        switch (_state) {
          case k_created: return "k_created";
          case k_cancelled: return "k_cancelled";
          case k_annulled: return "k_annulled";
          case k_delivered: return "k_delivered";
          case k_scheduled: return "k_scheduled";
        }
        return "_state NOT FOUND";
    }

    public int getPrevState() 
    {
        return _prevState;
    }
    
    public int getState() 
    {
        return _state;
    }

    public void setState(int state) 
    {
        _prevState = _state;
        _state = state;
    }

    private ClassLoader _classLoader;

    public ClassLoader getClassLoader()
    {
        return _classLoader;
    }

        
    /**
     * Return the container ID assigned to this timer.
     */
    public long getContainerId()
    {
        return _containerId;
    }

    public void setContainerId(long id)
    {
        _containerId = id;
    }

    public String getApplicationId()
    {
        return _timerEntry.getApplication();
    }

    
    /**
     * A timer still in k_created, meaning its creating transaction has not committed, is not
     * active.
     */
    public boolean isActive()
    {
        return (_state == k_scheduled);
    }

    /**
     * returns whether the timer has been cancelled
     */
    public boolean isCancelled()
    {
        return (_state == k_cancelled);
    }

    /**
     * Returns a long value containing the amount of time in
     * milliseconds remaining
     */
    public long getTimeRemaining()
        throws java.lang.IllegalStateException,
            javax.ejb.NoSuchObjectLocalException
    {
        checkActiveState();
        return _timerEntry.getTimeRemaining();
    }

    public java.util.Date getNextTimeout()
        throws java.lang.IllegalStateException,
            javax.ejb.NoSuchObjectLocalException
    {
        checkActiveState();
        return _timerEntry.getNextTimeout();
    }

    /**
     * Gets the information associated with the timer (application data)
     */
    public java.io.Serializable getInfo()
        throws IllegalStateException, javax.ejb.NoSuchObjectLocalException
    {
        checkActiveState();
        return _timerEntry.getInfo();
    }
    
    /**
     * Retrieve the last execution time this timer was scheduled for.
     */
    public Date getLastExecutionTime() 
    {
        // Before the first execution lastExecuted is 0, so this returns a Date at the epoch.
        return new Date(_timerEntry.getLastExecution());
    }

    /**
     * Cancels the timer.
     */
    public void cancel()
        throws java.lang.IllegalStateException,
            javax.ejb.NoSuchObjectLocalException
    {
        // Created and already-cancelled timers pass this check. Only delivered and annulled are
        // rejected.
        checkActiveState();

        try {
            TransactionManager tm =
                ApplicationServer.getInstance().getTransactionManager();
            Transaction txn = tm.getTransaction();
            // With no transaction the cancel takes effect at once. Inside a transaction it is only
            // marked, and afterCompletion finishes or reverts it; if the timer cannot take part in
            // the transaction, the cancel takes effect at once.
            if (txn == null) {
                setState(k_annulled);
                TimerService.instance().rmTimer(this);
                TimerService.instance().rmPersistentStore(this);
            }
            else {
                if (_state != k_cancelled) {
                    setState(k_cancelled);
                }
                registerForTxn();
                if (!_registeredForTxn) {
                    setState(k_annulled);
                    TimerService.instance().rmTimer(this);
                    TimerService.instance().rmPersistentStore(this);
                }
            }
        } catch (SystemException se) {}
    }

    /**
     * Get the timer handle for this timer.
     */
    public javax.ejb.TimerHandle getHandle()
        throws java.lang.IllegalStateException,
            javax.ejb.NoSuchObjectLocalException, javax.ejb.EJBException
    {
        checkActiveState();
        return new EJBTimerHandle(this);
    }

    /**
     * Created, scheduled and cancelled states all pass. Only delivered and annulled raise the
     * exception.
     */
    protected void checkActiveState() throws javax.ejb.NoSuchObjectLocalException {
        if (_state == k_delivered) {
            m_logger.finest("Timer has been delivered");
            throw new javax.ejb.NoSuchObjectLocalException("Timer has been delivered");
        }
        if (_state == k_annulled) {
            m_logger.finest("Timer has been annulled");
            throw new javax.ejb.NoSuchObjectLocalException("Timer has been annulled");
        }
    }    

    public TimerEntry getTimerEntry() {
        return _timerEntry;
    }

    
    /**
     * Equality is by container id and timer id, whatever the state.
     */
    public boolean equals(Object _o) 
    {
        boolean _retValue = false;
        if (_o instanceof Timer) {
            Timer _t = (Timer) _o;
            _retValue = ((_containerId == _t.getContainerId()) && 
                         (_timerId == _t.getTimerId()));
        }
        return _retValue;
    }

    public String toString() {
        String _str = "ContainerId: " + _containerId + " TimerId: " + _timerId;
        _str = _str + " LastExecutionTime: " + getLastExecutionTime();
        _str = _str + " NextTimeOut: " + _timerEntry.getNextTimeout();
        return _str;
    }

    /**
     * The state takes no part in the hash, so the value stays the same across setState. Each
     * long is folded to 32 bits by xor of its halves, e.g. id 5 contributes 5.
     */
    public int hashCode() {
        int result = 0;
        result = (29 * result) + (int)(_containerId ^ (_containerId >>> 32));
        result = (29 * result) + (int)(_timerId ^ (_timerId >>> 32));
        result = (29 * result) + _timerEntry.hashCode();
        return result;
    }

    /**
     * Must read fields in exactly the order writeObject writes them. An entry object is always
     * created, even when the stream says none was written. In that case it stays a TimeBasedEntry
     * with default fields.
     */
    private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException 
    {
        init();
        _timerId = in.readLong();
        _state = in.readInt();
        boolean isCron = in.readBoolean();
        if (isCron) { _timerEntry = new CronEntry(); }
        else { _timerEntry = new TimeBasedEntry(); }
        boolean hasTimeEntry = in.readBoolean(); 
        if (hasTimeEntry) {
            _timerEntry.readEntry(in);
            _timerEntry.timer = this;
        }
    }

    /**
     * Stream layout is timer id, state, cron flag, entry-present flag, then the entry's own
     * fields. A null entry is written with a false cron flag.
     */
    private void writeObject(ObjectOutputStream out) throws IOException 
    {
        out.writeLong(_timerId);
        out.writeInt(_state);        
        if (_timerEntry instanceof CronEntry) { out.writeBoolean(true); }
        else { out.writeBoolean(false); }
        if (_timerEntry != null) {
            out.writeBoolean(true);
            _timerEntry.writeEntry(out);
        }
        else {
            out.writeBoolean(false);
        }
    }

    /**
     * passivateLock serializes passivation against activation of the same entry.
     */
    public void passivate() 
    {
        synchronized(passivateLock) {
            _timerEntry.passivate();
        }
    }

    public void activate()
    {
        synchronized(passivateLock) {
           _timerEntry.activate();
        }
    }

    public boolean isPassivated() 
    {
        return _timerEntry.isPassivated();
    }

    public void setIsScheduled(boolean b) 
    {
        _timerEntry.setIsScheduled(b);
    }

    public boolean isScheduled() 
    {
        return _timerEntry.isScheduled();
    }


}
