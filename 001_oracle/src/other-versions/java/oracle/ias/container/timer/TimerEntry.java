package oracle.ias.container.timer;

import com.dorbevel.security.User;
import com.dorbevel.server.rmi.ObjectEncoder;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.ias.container.logging.ContainerServiceMessages;
import oracle.ias.container.logging.ContainerServiceTraceLogger;

/**
 * TimerEntry describes an index into a Timer object. It holds the
 * scheduling state and bean information of the Timer.
 */
public abstract class TimerEntry 
{

    private static Logger m_logger =
        ContainerServiceTraceLogger.getTraceLogger(TimerEntry.class);

    private long _creationTime; // creation time
    protected Serializable _info;   // application specific info
    private String _classRef;
    /**
     * Zero means the entry has never executed. rewindLastScheduled relies on this.
     */
    protected long lastExecuted = 0L;
    public long lastScheduled;
    public int numberScheduled = 0;
    public Timer timer = null;
    protected boolean _isBeanCreated = false;
    protected Object _pk = null;
    protected boolean _isLocal = false;
    protected int _beanType;
    protected boolean _saveCreator = false;
    protected User _creator = null;
    /**
     * Raw serialized forms kept after read(). They are decoded lazily on first access so the right
     * class loader can be set first.
     */
    private transient byte[] _pk_bytes = null;
    private transient byte[] _info_bytes = null;
    private transient byte[] _creator_bytes = null;
    private transient ClassLoader readObjectClassLoader;
    private boolean passivate = false;
    private boolean scheduled = false;
    TimerService service = TimerService.instance();


    /**
     * Creation and last-scheduled times come from two separate clock reads and can differ by a
     * millisecond.
     */
    protected TimerEntry()
    {
        _creationTime = System.currentTimeMillis();
        lastScheduled = System.currentTimeMillis();
    }

    /**
     * Return the creation time in milliseconds
     */
    public long getCreationTime()
    {
        return _creationTime;
    }

    /**
     * Whether this TimerEntry represents a periodically repeating
     * timeout. 
     * @return true if timeout is repeating.
     */
    public abstract boolean repeats();

    /**
     *  Returns the information associated with this timer
     */
    public Serializable getInfo() throws IllegalStateException
    {
         // Decoded once from the stored bytes. If decoding fails, null is returned and decoding is
         // tried again on the next call.
         if (_info == null) {
            _info = (Serializable) readObjFromBytes(_info_bytes);
         }
         return _info;
    }

    public Object getPK()
    {
        if (_pk == null) {
            _pk = readObjFromBytes(_pk_bytes);
        }
        return _pk;
    }

    public User getCreator() 
    {
        if (_creator == null) {
            _creator = (User) readObjFromBytes(_creator_bytes);
        }
        return _creator;
    }

    /**
     *  Sets the information associated with this timer
     */
    public void setInfo(Serializable info) throws IllegalStateException
    {
        _info = info;
        _info_bytes = null;
    }

    /**
     * Set the full class name associated with this timer entry
     */
    public void setClass(String className) throws IllegalStateException
    {
        _classRef = className;
    }

    public String getFullClassName()
    {
        return _classRef;
    }


    /**
     * Retrieves the amount of time in milliseconds that remains
     * before the next timeout is scheduled to occur.
     */
    public abstract long getTimeRemaining()
         throws IllegalStateException;

    /**
     * Retrieves the next time that this Timer has been scheduled for
     */
    public abstract Date getNextTimeout()
        throws IllegalStateException;


    /**
     * Return the next timeout value of this timer entry based
     * on the specified time argument.
     * @param time the current time in milliseconds
     * @return the next timeout value, in milliseconds
     */
    public abstract long nextEvent(long time);


    /**
     * Records the execution time; subclasses may do
     * additional dispatch work.
     */
    public void execute()
    {
        m_logger.finest("executed " + this);
        lastExecuted = System.currentTimeMillis();
    }
    
    /**
     * Retrieve the last timer execution time
     */
    protected long getLastExecution()
    {
        return lastExecuted;
    }

    /**
     * Rewind the last scheduled time to the last executed
     * time. If the timer has yet to execute at all then
     * set the last scheduled time to the creation time.
     */
    public void rewindLastScheduled()
    {
        // E.g. never executed and created at 1000: lastScheduled becomes 1000. Last executed at
        // 5000: it becomes 5000.
        if (lastExecuted != 0L) {
            lastScheduled = lastExecuted;
        }        
        else {
            lastScheduled = _creationTime;
        }
    }

    /**
     * Prints the TimerEntry value as a string.
     * @return string representation of th TimerEntry
     */
    public String toString()
    {
        return ("@: " + _creationTime + " nextTimeout " + getNextTimeout() + 
                " lastScheduled " + new Date(lastScheduled) + " timer " + timer);
    }

    public abstract void readEntry(ObjectInputStream in) throws ClassNotFoundException, IOException;
    public abstract void writeEntry(ObjectOutputStream out) throws IOException;
    
    /**
     * Field order must match write() exactly. Creator bytes are present only when the saveCreator
     * flag was written as true.
     */
    protected void read(ObjectInputStream in) throws ClassNotFoundException, IOException 
    {
        _creationTime = in.readLong();
        lastExecuted = in.readLong();
        lastScheduled = in.readLong();
        _beanType = in.readInt();
        _classRef = in.readUTF();
        _isBeanCreated = in.readBoolean();
        _isLocal = in.readBoolean();
        _pk = null;
        _pk_bytes = readObjBytes(in); 
        _info = null;
        _info_bytes = readObjBytes(in);
        _saveCreator = in.readBoolean();
        if (_saveCreator) {
           _creator = null;
           _creator_bytes = readObjBytes(in);
        }
     }


    protected void write(ObjectOutputStream out) throws IOException 
    {
        out.writeLong(_creationTime);
        out.writeLong(lastExecuted);
        out.writeLong(lastScheduled);
        out.writeInt(_beanType);
        out.writeUTF(_classRef);
        out.writeBoolean(_isBeanCreated);
        out.writeBoolean(_isLocal);
        // A live object wins over cached bytes, so an entry read but never accessed is rewritten
        // from its original bytes.
        writeObjAsBytes(out,_pk, _pk_bytes);
        writeObjAsBytes(out,_info, _info_bytes);        
 
        out.writeBoolean(_saveCreator);
        if (_saveCreator) {
           writeObjAsBytes(out, _creator, _creator_bytes);
        }
    }

  
    /**
     * A length of zero or less yields null, matching writeObjAsBytes, which writes 0 for null.
     */
    private byte[] readObjBytes(ObjectInput in) throws IOException 
    {
        int buf_length = in.readInt();
        byte buf[] = null;
        if (buf_length > 0) {
            buf = new byte[buf_length];
            in.readFully(buf, 0, buf_length);
        }
        return buf;
    }
      
    private void writeObjAsBytes(ObjectOutput out , Object obj, byte obj_bytes[]) throws IOException 
    {
        int buf_length  = 0;
        byte buf[] = null;
        if (obj != null) {
            buf = ObjectEncoder.objectToBytes(obj);
        } else if (obj_bytes != null) {
            buf = obj_bytes;
        }
        if (buf != null) {
            buf_length = buf.length;
        }
        out.writeInt(buf_length);
        if (buf != null) {
            out.write(buf, 0, buf_length);
        }
    }

    /**
     * Uses the class loader set by setReadObjectClassLoader when present. IO and class-not-found
     * failures are logged and give null.
     */
    private Object readObjFromBytes(byte buf[]) 
    {
        Object obj = null;
        try {
            if (buf != null) {
                if (readObjectClassLoader == null) {
                    obj = ObjectEncoder.bytesToObject(buf);
                } else {
                    obj = ObjectEncoder.bytesToObject(buf, readObjectClassLoader);
                }
            }
        } catch(java.io.IOException err) {
            ContainerServiceMessages.warningException(err);
            if (m_logger.isLoggable(Level.FINEST)) {
                m_logger.log(Level.FINEST, err.getMessage(), err);
            }
        } catch (java.lang.ClassNotFoundException err) {
            ContainerServiceMessages.warningException(err);
            if (m_logger.isLoggable(Level.FINEST)) {
                m_logger.log(Level.FINEST, err.getMessage(), err);
            }
        }
        return obj;
    }
    

    /**
     * _classRef is "app|jar|bean", e.g. "a|b|c" gives "a". Entries not created by a bean return
     * null. StringTokenizer throws NoSuchElementException if the token is missing.
     */
    public String getApplication()
    {
        String appName = null;
        if (_isBeanCreated) {                                 
            StringTokenizer st = new StringTokenizer(_classRef, "|");
            appName = st.nextToken();
        }
        return appName;
    }

    public String getJar()
    {
        String jarName = null;
        if (_isBeanCreated) {                                 
            StringTokenizer st = new StringTokenizer(_classRef, "|");
            st.nextToken();
            jarName = st.nextToken();
        }
        return jarName;
    }

    public String getBeanName()
    {
        String beanName = null;
        if (_isBeanCreated) {                                 
            StringTokenizer st = new StringTokenizer(_classRef, "|");
            st.nextToken();
            st.nextToken();
            beanName = st.nextToken();
        }
        return beanName;
    }

    /**
     * Sets the flag under the service lock. activate() and reSchedule() read and clear it under
     * that lock.
     */
    protected void passivate() 
    {
        synchronized(service.getLockObject()) {
            passivate = true;
        }
    }

    /**
     * Clearing the flag and waking the service under its lock lets the service see the entry as
     * runnable again.
     */
    protected void activate()
    {
        synchronized(service.getLockObject()) {
            passivate = false;
            service.wake();
        }
    }

    protected boolean isPassivated() 
    {
        return passivate;  
    }


    public void setReadObjectClassLoader(ClassLoader _cl) 
    {
        readObjectClassLoader = _cl;
    }

    public synchronized void setIsScheduled(boolean b) 
    {
        scheduled = b;
    }

    /**
     * Marks the entry as not scheduled and wakes the service
     * unless the entry is passivated.
     */
    public void reSchedule() 
    {
        // A passivated entry is left unscheduled without waking the service. activate() wakes it
        // later.
        synchronized(service.getLockObject()) {
            setIsScheduled(false);
            if (!passivate) {
                service.wake();
            }
        }
    }


    public synchronized boolean isScheduled() 
    {
        return scheduled;
    }


}
