package oracle.ias.container.timer.internal;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

import oracle.ias.container.timer.TimerEntry;

/**
 * One-shot or fixed-interval entry anchored at an absolute initial expiration. It repeats only
 * when the interval is non-zero.
 */
public class TimeBasedEntry extends TimerEntry
{

    boolean _repeats = false;
    private Date    _initialExpiration;
    private long    _intervalDuration = 0L;
    /**
     * Applied only by the duration constructors. The Date constructors keep the given time even if
     * it has already passed.
     */
    public static final long MIN_INITIAL_EXPIRATION = 500L;

    /**
     * Constructor
     *
     * @param duration long
     * @param className String
     * @exception IllegalArgumentException
     */
    public TimeBasedEntry(long duration, String className, Serializable info)
            throws IllegalArgumentException
    {
        // enforce the minimum initial expiration
        if(duration < MIN_INITIAL_EXPIRATION) {
            duration = MIN_INITIAL_EXPIRATION;
        }
        // Counted from construction time, not from scheduling.
        _initialExpiration = new Date(System.currentTimeMillis() + duration );
        init(_initialExpiration, 0L, className, info);
    }

    /**
     * Constructor - 
     *
     * @param initialDuration long
     * @param intervalDuration long
     * @param className String
     * @exception IllegalArgumentException
     */
    public TimeBasedEntry(long initialDuration, long intervalDuration, String className, Serializable info)
        throws IllegalArgumentException
    {
        // enforce the minimum initial expiration
        if(initialDuration < MIN_INITIAL_EXPIRATION) {
            initialDuration = MIN_INITIAL_EXPIRATION;
        }
        _initialExpiration = new Date(System.currentTimeMillis() + initialDuration);
        init(_initialExpiration, intervalDuration, className, info);
    }

    /**
     * Constructor - 
     *
     * @param expiration Date
     * @param className String
     * @exception IllegalArgumentException
     */
    public TimeBasedEntry(Date expiration, String className, Serializable info)
        throws IllegalArgumentException
    {
        init(expiration, 0L, className, info);
    }

    /**
     * Constructor - 
     *
     * @param initialExpiration Date
     * @param intervalDuration long
     * @param className String
     * @exception IllegalArgumentException
     */
    public TimeBasedEntry(Date initialExpiration,
                          long intervalDuration,
                          String className, Serializable info)
        throws IllegalArgumentException
    {

        init(initialExpiration, intervalDuration, className, info);

    }

    /* ================================  Timer setup ========================*/

    /**
     * Returns the initial expiration time
     *
     * @return Date
     */
    public Date getInitialExpiration()
    {
        return _initialExpiration;
    }

    /**
     * Initialize the fields
     *
     * @param initialExpiration Date
     * @param intervalDuration long
     * @param className String
     */
    private void init(Date initialExpiration,
                      long intervalDuration,
                      String className, Serializable info)
    {
        _initialExpiration = initialExpiration;
        _intervalDuration = intervalDuration;
        // A zero interval makes the entry one-shot.
        _repeats = (_intervalDuration == 0L)?false:true;
        _info = info;
        _classRef = className;
    }

    /**
     * Get the time remaining
     *
     * @return long time remaing in milliseconds
     */
    public long getTimeRemaining()
    {
        long retCode = Long.MAX_VALUE;
        Date timeout = getNextTimeout();
        if (timeout != null) {
            Date now = new Date();
            retCode = timeout.getTime() - now.getTime();
            // Long.MAX_VALUE stands for no pending timeout, including one that passed between the
            // two clock reads.
            if(retCode < 0L) {
                retCode = Long.MAX_VALUE;
            }
        }
        return retCode;
    }

    /**
     * Get the next point in time that this timer will be expire
     * (i.e. the initial expiration point in time or the first
     *  subsequent repeat point in time).
     *
     * @return The value null will be returned if there are no subsequent timeouts.
     */
    public Date getNextTimeout()
    {
        Date now = new Date();
        return getNextTimeout(now.getTime());
    }

    /**
     * Get the next point in time that this timer will be expire
     * (i.e. the initial expiration point in time or the first
     *  subsequent repeat point in time).
     *
     * @return The value null will be returned if there are no subsequent timeouts.
     */
    public Date getNextTimeout(long fromTime)
    {
        Date expirationTime = null;

        long initialExpiration = _initialExpiration.getTime();

        // Once fromTime is past the expiration, a one-shot entry has no timeout and this returns
        // null.
        if(!_repeats ) {
            if(initialExpiration >= fromTime) {
                expirationTime = _initialExpiration;
            }
        }
        else {
            // initial not yet expired
            if(initialExpiration >= fromTime) {
                expirationTime = _initialExpiration;
            }
            else {
                // time since the initial expired
                long timeSinceInitialExpire = fromTime - initialExpiration;

                // time til the next interval expires, 0 when fromTime is on an interval boundary
                long timeTilNextExpire = (_intervalDuration - (timeSinceInitialExpire % _intervalDuration)) % _intervalDuration;

                expirationTime = new Date(fromTime + timeTilNextExpire);
            }
        }
        return expirationTime;
    }

    /**
     * nextEvent returns the next firing of a time event.
     *
     * @param fromTime Fire time
     */
    public long nextEvent(long fromTime)
    {
        // Returns an absolute time, unlike getTimeRemaining, with Long.MAX_VALUE when no timeout
        // is left.
        long retCode = Long.MAX_VALUE;
        Date timeout = getNextTimeout(fromTime);
        if (timeout != null) {
            Date now = new Date();
            retCode = timeout.getTime();
            if(retCode < 0L) {
                retCode = Long.MAX_VALUE;
            }
        }
        return retCode;
    }


    /**
     * Return a boolean stating whether 
     * this TimerEntry will repeat
     *
     * @return boolean
     */
    public boolean repeats()
    {
        return _repeats;
    }

    /**
     *  Return a string representing this object
     *
     *  @return String
     */
    public String toString()
    {
        return "@: x" + _initialExpiration + " i" + _intervalDuration + " nextTimeout " + getNextTimeout();
    }

    /**
     * Constructor for an entry whose fields are then read by readEntry.
     */
    public TimeBasedEntry()
    {
        _initialExpiration = new Date();
    }

    protected void writeEntryData(ObjectOutputStream out)
        throws IOException
    {
        out.writeLong(_initialExpiration.getTime());
        out.writeLong(_intervalDuration);
    }

    protected void readEntryData(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        _initialExpiration = new Date(in.readLong());
        _intervalDuration = in.readLong();
        _repeats = (_intervalDuration == 0L)?false:true;
    }
}
