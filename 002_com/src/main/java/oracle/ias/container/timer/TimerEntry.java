package oracle.ias.container.timer;

import com.dorbevel.security.User;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.util.Date;
import java.util.StringTokenizer;

import oracle.ias.container.timer.internal.TimerFactory;

/**
 * Serializable schedule record; subclasses decide when and how often it fires.
 */
public abstract class TimerEntry
  implements Serializable
{

  private long _creationTime;
  public Serializable _info;
  public String _classRef;
  
  protected long lastExecuted;
  /**
   * Starts at creation time, read by a separate clock call.
   */
  public long lastScheduled; // milliseconds
  public int numberScheduled = 0;

  // used to get a handle to a timer, when getting
  // handle to timerEntry (when saving timers)
  public Timer timer = null;

  // if instantiated by a bean, must save ref to bean
  protected boolean _isBeanCreated = false;
  protected Object _pk = null;
  protected boolean _isLocal = false;
  /**
   * Set by Timer.setBeanInfo and read for bean lookups.
   */
  protected int _beanType;

  // if the bean wants to save some info about its creator in the timer
  protected User _creator = null;
  /**
   * Even when this is false, _creator may still hold a user passed in by setBeanInfo.
   */
  protected boolean _saveCreator = false;
  
  protected TimerEntry()
  {
    _creationTime = System.currentTimeMillis();
    lastScheduled = System.currentTimeMillis();
  }


  // get the date at which the alarm was created
  public long getCreationTime()
  {
    return _creationTime;
  }


  // check if the timer fires more than once
  public abstract boolean repeats();


  // get the info that will be associated with the timer
  public Serializable getInfo()
    throws IllegalStateException
  {
    return _info;
  }


  // set the info objects that will be associated with the timer
  public void setInfo(Serializable info)
    throws IllegalStateException
  {
    _info = info;
    _infoBytes = null;
  }


  // set the class of the bean associated with the timer
  public void setClass(String className)
     throws IllegalStateException
  {
    _classRef = className;
  }


  // get the amount of time in ms after the current time 
  // that the next timeout will occur
  public abstract long getTimeRemaining()
    throws IllegalStateException;


  // get the generic timeout of the next time the alarm will be called
  public abstract Date getNextTimeout()
    throws IllegalStateException;
  

  // get the timeout of the next time the alarm will be called in ms after 1970
  public abstract long nextEvent(long since);


  /** 
   *  Callback method to signal that timer has been executed
   */
  public void execute()
  {
    System.out.println("executed " + this);
    // remember when the timer was last executed
    lastExecuted = System.currentTimeMillis();
  }


  protected long getLastExecution()
  {
    return lastExecuted;
  }

  
  public String toString()
  {
    return ("@: " + _creationTime + 
            " nextTimeout " + getNextTimeout() +
            " timer " + timer);
  }
  

  // The key of a bean-created timer is "application|jar|bean" (see EJBTimerServiceImpl).
  private static final String CLSNAMEDELIM = "|";

  // Serialized forms of _info and _pk. They are held instead of the objects while the
  // objects cannot be read (timers restored before their application is deployed) or must
  // not be held (passivated timers), and are read back with the application's class loader.
  protected byte[] _infoBytes = null;
  protected byte[] _pkBytes = null;
  protected transient ClassLoader _readObjectClassLoader = null;

  protected boolean _passivated = false;
  protected long _passivationTime = 0L;
  // schedule point to go back to on activation; -1 when no run was skipped
  protected long _rewindTo = -1L;
  protected boolean _isScheduled = false;

  /**
   * The name the timer was created with: the bean key for bean-created timers, otherwise the
   * Java class to run.
   */
  public String getFullClassName()
  {
    return _classRef;
  }

  /**
   * Returns part <i>index</i> of a bean key, or null when the class name is not a bean key.
   */
  private String getClassNamePart(int index)
  {
    if (_classRef == null)
    {
      return null;
    }
    StringTokenizer st = new StringTokenizer(_classRef, CLSNAMEDELIM);
    if (st.countTokens() != 3)
    {
      return null;
    }
    String part = null;
    for (int i = 0; i <= index; i++)
    {
      part = st.nextToken();
    }
    return part;
  }

  public String getApplication()
  {
    return getClassNamePart(0);
  }

  public String getJar()
  {
    return getClassNamePart(1);
  }

  public String getBeanName()
  {
    return getClassNamePart(2);
  }

  public Object getPK()
  {
    if (_pkBytes != null && !_passivated)
    {
      restoreObjects(_readObjectClassLoader != null ? _readObjectClassLoader
                     : Thread.currentThread().getContextClassLoader());
    }
    return _pk;
  }

  public User getCreator()
  {
    return _creator;
  }

  /**
   * Sets the loader that resolves the classes of the info and primary key objects, and reads
   * back the objects still held in serialized form.
   */
  public void setReadObjectClassLoader(ClassLoader loader)
  {
    _readObjectClassLoader = loader;
    if (!_passivated)
    {
      restoreObjects(loader);
    }
  }

  /**
   * Reads the serialized info and primary key with the given loader. An object whose class the
   * loader cannot resolve stays serialized.
   */
  protected synchronized void restoreObjects(ClassLoader loader)
  {
    if (_infoBytes != null)
    {
      try
      {
        _info = (Serializable) readBytes(_infoBytes, loader);
        _infoBytes = null;
      }
      catch (Exception e)
      {
      }
    }
    if (_pkBytes != null)
    {
      try
      {
        _pk = readBytes(_pkBytes, loader);
        _pkBytes = null;
      }
      catch (Exception e)
      {
      }
    }
  }

  private static byte[] toBytes(Object obj)
    throws IOException
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ObjectOutputStream out = new ObjectOutputStream(bytes);
    out.writeObject(obj);
    out.close();
    return bytes.toByteArray();
  }

  private static Object readBytes(byte[] data, ClassLoader loader)
    throws IOException, ClassNotFoundException
  {
    ObjectInputStream in = new LoaderObjectInputStream(new ByteArrayInputStream(data), loader);
    try
    {
      return in.readObject();
    }
    finally
    {
      in.close();
    }
  }

  /**
   * Resolves classes with the given loader first.
   */
  private static class LoaderObjectInputStream extends ObjectInputStream
  {
    private ClassLoader _loader;

    LoaderObjectInputStream(InputStream in, ClassLoader loader)
      throws IOException
    {
      super(in);
      _loader = loader;
    }

    protected Class resolveClass(ObjectStreamClass desc)
      throws IOException, ClassNotFoundException
    {
      if (_loader != null)
      {
        try
        {
          return Class.forName(desc.getName(), false, _loader);
        }
        catch (ClassNotFoundException e)
        {
        }
      }
      return super.resolveClass(desc);
    }
  }

  /**
   * Stops the entry from running, e.g. while its application is stopped. The info and primary
   * key are kept serialized only, so the entry holds no classes of the application.
   */
  public synchronized void passivate()
  {
    if (_passivated)
    {
      return;
    }
    try
    {
      byte[] info = (_info != null) ? toBytes(_info) : _infoBytes;
      byte[] pk = (_pk != null) ? toBytes(_pk) : _pkBytes;
      _infoBytes = info;
      _pkBytes = pk;
      _info = null;
      _pk = null;
    }
    catch (IOException e)
    {
      // not serializable: keep the objects
    }
    _readObjectClassLoader = null;
    _passivationTime = System.currentTimeMillis();
    _passivated = true;
  }

  /**
   * Lets the entry run again. Runs skipped while passivated are scheduled again.
   */
  public synchronized void activate()
  {
    if (!_passivated)
    {
      return;
    }
    _passivated = false;
    restoreObjects(Thread.currentThread().getContextClassLoader());
    if (_rewindTo >= 0)
    {
      lastScheduled = _rewindTo;
      _rewindTo = -1L;
    }
    reSchedule();
  }

  public boolean isPassivated()
  {
    return _passivated;
  }

  public void setIsScheduled(boolean b)
  {
    _isScheduled = b;
  }

  public boolean isScheduled()
  {
    return _isScheduled;
  }

  /**
   * Called when a run of this entry was skipped: moves the schedule back so the run is
   * scheduled again (on activation when the entry is passivated).
   */
  public synchronized void rewindLastScheduled()
  {
    long to;
    if (!repeats())
    {
      // the only event of a one-shot entry was at or after lastScheduled - k_smallest_interval
      to = lastScheduled - TimerFactory.k_smallest_interval;
    }
    else
    {
      to = _passivated ? _passivationTime : lastExecuted;
    }
    if (_rewindTo < 0 || to < _rewindTo)
    {
      _rewindTo = to;
    }
    if (!_passivated)
    {
      lastScheduled = _rewindTo;
      _rewindTo = -1L;
    }
  }

  /**
   * Called after each run: lets the timer service schedule the next events of the entry.
   */
  public void reSchedule()
  {
    TimerService.instance().wake();
  }

  /**
   * Writes the entry's state; Timer.writeObject calls this. The info and primary key are
   * written serialized on their own, so they can be read back before their classes are
   * available.
   */
  public void writeEntry(ObjectOutputStream out)
    throws IOException
  {
    out.writeLong(_creationTime);
    out.writeLong(lastExecuted);
    out.writeLong(lastScheduled);
    out.writeObject(_classRef);
    out.writeBoolean(_isBeanCreated);
    out.writeBoolean(_isLocal);
    out.writeInt(_beanType);
    out.writeBoolean(_saveCreator);
    out.writeObject((_saveCreator && _creator instanceof Serializable) ? _creator : null);
    synchronized (this)
    {
      out.writeObject(_info != null ? toBytes(_info) : _infoBytes);
      out.writeObject(_pk != null ? toBytes(_pk) : _pkBytes);
    }
    writeEntryData(out);
  }

  /**
   * Reads what writeEntry wrote, in the same order. The info and primary key are read with the
   * context class loader; if their classes are not available yet they stay serialized until
   * setReadObjectClassLoader is called.
   */
  public void readEntry(ObjectInputStream in)
    throws IOException, ClassNotFoundException
  {
    _creationTime = in.readLong();
    lastExecuted = in.readLong();
    lastScheduled = in.readLong();
    _classRef = (String) in.readObject();
    _isBeanCreated = in.readBoolean();
    _isLocal = in.readBoolean();
    _beanType = in.readInt();
    _saveCreator = in.readBoolean();
    _creator = (User) in.readObject();
    _infoBytes = (byte[]) in.readObject();
    _pkBytes = (byte[]) in.readObject();
    _info = null;
    _pk = null;
    readEntryData(in);
    restoreObjects(Thread.currentThread().getContextClassLoader());
  }

  /**
   * Writes the fields of the entry kind; subclasses override it together with readEntryData.
   */
  protected void writeEntryData(ObjectOutputStream out)
    throws IOException
  {
  }

  protected void readEntryData(ObjectInputStream in)
    throws IOException, ClassNotFoundException
  {
  }
}
