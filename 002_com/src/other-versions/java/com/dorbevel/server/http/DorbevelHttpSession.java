/*
 * Stores a web session's attributes in a flat key/value array and manages their life cycle:
 * validity checks, listener callbacks, serialization, timeout bookkeeping and id generation.
 * setAttribute and removeAttribute change the array while holding the session's monitor, then
 * notify binding listeners and the application's attribute listeners. invalidate first hands the
 * session to the application, then destroy unbinds every value and marks the session unusable.
 * beginRequest and endRequest bracket each request: they count active requests and publish the
 * access time, so isTimedOut never expires a session that is in use. write and readObject use one
 * field order, and the user is stored by name and looked up again on read.
 */
package com.dorbevel.server.http;

import com.dorbevel.io.ClassLoaderObjectInputStream;
import com.dorbevel.io.IOUtils;
import com.dorbevel.security.User;
import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.ApplicationServerThread;
import com.dorbevel.server.ContextContainer;
import com.dorbevel.server.ThreadState;
import com.dorbevel.server.ejb.EJBInputStream;
import com.dorbevel.server.http.administration.HttpSessionRuntimeInfo;
import com.dorbevel.util.ByteString;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.net.ssl.SSLSessionBindingEvent;
import javax.net.ssl.SSLSessionBindingListener;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionAttributeListener;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;
import javax.servlet.http.HttpSessionContext;

import oracle.dms.instrument.PhaseEventIntf;
import oracle.j2ee.util.UUID;

/**
 * As an SSL session binding listener, the session invalidates itself when it is unbound from an
 * SSL session, unless its application is shared.
 */
public class DorbevelHttpSession
  implements HttpSession, Serializable, SSLSessionBindingListener
{
  public static final int STATUS_PERFORMING_LOGIN = 1;
  public static final int STATUS_SUPPLIED_USERNAME = 2;
  public static final long serialVersionUID = 5676799332747648088L;
  
  /**
   * Transient, so it is not stored with the session; read() sets it, or readObject takes it from
   * the input stream type.
   */
  transient HttpApplication application;
  /** I am not serializable, don't serialize me! */	
  transient User user;

  /** 
   * An array containing key/value pairs, a key at an even offset
   * corresponds to the value at the following offset.
   */
  protected Object[] values;
  /**
   * Counts used array slots, not attributes: each attribute takes two slots. For example, three
   * attributes give valueCount 6, held in values[0..5].
   */
  protected int valueCount;

  /**
   * The time, in millis, at which this session instance was
   * created.
   */
  protected long creationTime = System.currentTimeMillis(); // ms

  /**
   * The time, in millis, at which the last activity for this 
   * instance was done.
   */
  protected long lastAccessedTime; // ms
  /**
   * The time, in millis, most recently accessed for this instance.
   */
  private transient long mostRecentAccessedTime; // ms
  /**
   * Hash of the thread that created the session; isNew compares the calling thread against it.
   */
  private int threadHash = Thread.currentThread().hashCode();

  /**
   * An integer giving the maximum allowable inactivity in seconds
   * before this session is subject to timeout.
   */
  int maxInactiveInterval; // s

  /**
   * The encoded, unique string used to identify this session.
   */
  ByteString id;
  /**
   * True if this session was invalidated via invalidate() or timeout.
   * Once invalidated, a session is no longer usable.
   */
  boolean invalidated;
  /**
   * A byte buffer containing the bytes that identify this session.
   * They often contain extra information appended during the encoding process.
   */
  public byte[] idByte;

  /**
   * For a given session, this is the login method used to gather
   * user credentials for this session.
   */
  public String loginMethod;

  /** 
   * For a given session, this is the path of the resource whose request
   * started the login.
   */
  public ByteString loginPath;

  /**
   * For a given session, these are the parameters from the originating 
   * request, kept while the login is in progress.
   */
 ParameterMap loginParameters;
 ByteString loginQueryString;

  /**
   * The current "status" of the session in terms of the login process,
   * e.g. STATUS_PERFORMING_LOGIN or STATUS_SUPPLIED_USERNAME.
   */
  public int status;
  
  /**
   * Raised by beginRequest and lowered by endRequest under the session monitor; while it is
   * non-zero, isTimedOut returns false.
   */
  private int activeRequestsCount;
  
/**
 * Packed four-byte address that isValidIP compares under a mask; it is written and read as a
 * compressed int.
 */
int ip;    // This session must originate from the representation of this ip
  
  /**
   * Created on first use by getSessionActivationMetric; the token is only stored and returned
   * here.
   */
  private PhaseEventIntf sessionActivationPhase;
  private long sessionActivationToken;

  /**
   * Used by read(), which sets the application and then fills every field from the stream.
   */
  protected DorbevelHttpSession()
  {
    lastAccessedTime = creationTime;
  }

  /**
   * Setting lastAccessedTime equal to creationTime is what lets isNew report true until a
   * completed request changes it.
   */
  public DorbevelHttpSession(HttpApplication app, ByteString id, byte[] idByte, int maxInactiveInterval)
  {
    application = app;
    this.maxInactiveInterval = maxInactiveInterval;
    this.id = id;
    this.idByte = idByte;
    lastAccessedTime = creationTime;
  }

  /** @deprecated Replaced by {@link #setAttribute(String, Object)} */
  public void putValue(String name, Object value)
  {
    setAttribute(name,value);
  }

  /** In a distributable application, the value must be serializable */
  public void setAttribute(String name, Object value)
  {
    // The distributable check runs before the invalidation and null checks; arrays of any
    // component type are accepted, and a null value always passes.
    if (application.distributable && value != null && !(value instanceof EJBObject) && !(value instanceof Serializable) && !(value instanceof EJBHome) && !(value instanceof byte[]) && !value.getClass().isArray()) {
      throw new IllegalArgumentException("Only java.io.Serializable, javax.ejb.EJBObject and javax.ejb.EJBHome instances can be bound to a session in a distributable web-application, not: "+value+" ("+value.getClass()+")");
    }

    if (invalidated)
      throw new IllegalStateException("Session was invalidated");
    
    // A null value means removal, so the removal events fire instead of the add or replace events.
    if (value == null) {
      removeAttribute(name);
      return;
    }
      
    synchronized (this)
    {
      // putValueToMap returns the value it replaced, or null, so a non-null lastValue means this
      // call is a replacement.
      Object lastValue = putValueToMap(name,value);

      // The old value is unbound before the new one is bound; rebinding the same object under the
      // same name delivers both calls to it.
      if (lastValue instanceof HttpSessionBindingListener)
        ((HttpSessionBindingListener)lastValue).valueUnbound(new HttpSessionBindingEvent(this, name));

      if (value instanceof HttpSessionBindingListener)
        ((HttpSessionBindingListener)value).valueBound(new HttpSessionBindingEvent(this, name));
        
      if (application.sessionAttributeListeners != null)
      {
        HttpSessionAttributeListener[] listeners = application.sessionAttributeListeners;        
        for (int i = 0; i < listeners.length; i++)
        {
          // A replace event carries the old value, while an add event carries the new one.
          if (lastValue != null)
            listeners[i].attributeReplaced(new HttpSessionBindingEvent(this, name, lastValue));
          else
            listeners[i].attributeAdded(new HttpSessionBindingEvent(this, name, value));
        }
      }
    }
  }

  /**
   * Skips the invalidation check, the distributable check and every listener; only the array
   * changes.
   */
  void putValueSilently(String name, Object value)
  {
    synchronized (this)
    {
      putValueToMap(name,value);
    }
  }

  /** @deprecated Replaced by {@link #getAttribute(String)} */
  public Object getValue(String name)
  {
    return getAttribute(name);
  }

  public Object getAttribute(String name)
  {
    if (invalidated)
      throw new IllegalStateException("Session was invalidated");
    
    synchronized (this)
    {
      // Read under the monitor because a concurrent put can replace the values array.
      return getValueFromMap(name);
    }
  }

  /** @deprecated Replaced by {@link #removeAttribute(String)} */
  public void removeValue(String name)
  {
    removeAttribute(name);
  }

  public void removeAttribute(String name)
  {
    if (invalidated)
      throw new IllegalStateException("Session was invalidated");

    synchronized (this)
    {
      // Removal moves the last pair into the freed slot, so the order of attribute names can
      // change.
      Object value = removeValueFromMap(name);

      if (value instanceof HttpSessionBindingListener)
        ((HttpSessionBindingListener)value).valueUnbound(new HttpSessionBindingEvent(this, name));

      // Attribute listeners hear only of a real removal; removing an unknown name fires nothing.
      if (value != null && application.sessionAttributeListeners != null)
      {
        HttpSessionAttributeListener[] listeners = application.sessionAttributeListeners;
        for (int i = 0; i < listeners.length; i++)
          listeners[i].attributeRemoved(new HttpSessionBindingEvent(this, name, value));
      }
    }
  }

  /**
   * No listeners are called and no lock is taken here.
   */
  void removeValueSilently(String name)
  {
    removeValueFromMap(name);
  }

  /** @deprecated There is no replacement - don't use */
  public HttpSessionContext getSessionContext()
  {
    if (invalidated)
      throw new IllegalStateException("Session was invalidated");

    return application;
  }

  public long getCreationTime()
  {
    if (invalidated)
      throw new IllegalStateException("Session was invalidated");

    return creationTime;
  }

  public long getLastAccessedTime()
  {
    if (invalidated)
      throw new IllegalStateException("Session was invalidated");

    return lastAccessedTime;
  }

  /**
   * Sets lastAccessedTime directly, without the beginRequest and endRequest pair.
   */
  void accessed()
  {
    lastAccessedTime = System.currentTimeMillis();
  }
  
  public boolean isValid()
  {
    return !invalidated;
  }

  /**
   * Differs from invalidate only in calling invalidateLocalSession on the application instead of
   * invalidateSession; a second call throws IllegalStateException.
   */
  public synchronized void invalidateLocal()
  {
    if (HttpApplication.DEBUG_HTTP_SESSIONS)
      System.out.println(this + ".invalidate(), session was invalid:"+invalidated);

    if (invalidated)
      throw new IllegalStateException("Session was invalidated");

    // The application is told before destroy runs, so the attributes are still bound during that
    // call.
    application.invalidateLocalSession(this);

    destroy(false);
    
    if (user != null) {
      user = null;
    }
  }

  public synchronized void invalidate()
  {
    if (HttpApplication.DEBUG_HTTP_SESSIONS)
      System.out.println(this + ".invalidate(), session was invalid:"+invalidated);

    if (invalidated)
      throw new IllegalStateException("Session was invalidated");

    application.invalidateSession(this);

    destroy(false);
    
    if (user != null) {
      user = null;
    }
  }

  /**
   * The debug output calls getId and getCreationTime, which only work because invalidated is set
   * at the very end.
   */
  void destroy(boolean invalidatedByTimeout)
  {
    if (HttpApplication.DEBUG_HTTP_SESSIONS)
    {
      if (invalidatedByTimeout)
        System.out.println("Invalidating session with id '" + getId() + "' at "+new Date(System.currentTimeMillis())+" (created at "+new Date(getCreationTime())+") due to timeout");
      else
      { 
        System.out.println("Invalidating session with id '" + getId() + "' at "+new Date(System.currentTimeMillis())+" (created at "+new Date(getCreationTime())+") due to explicit invalidate() call");
        new Throwable("invalidate() called").printStackTrace();
      }
    }
    
    synchronized (this)
    {
      for (int i = 0; i < valueCount; i+=2)
        if (values[i+1] instanceof HttpSessionBindingListener)
          ((HttpSessionBindingListener)values[i+1]).valueUnbound(new HttpSessionBindingEvent(this, (String)values[i]));

      valueCount = 0;
      values = null;
    }

    // Set after the lock is released, so listeners running during unbinding still see a valid
    // session.
    invalidated = true;
  }

  public String getId()
  {
    if (invalidated)
      throw new IllegalStateException("Session was invalidated");

    return id.toString();
  }

  /** @deprecated Replaced by {@link #getAttributeNames()} */
  public String[] getValueNames()
  {
    if (invalidated)
      throw new IllegalStateException("Session was invalidated");

    // Returns an empty array rather than null when there are no attributes.
    if (valueCount == 0)
      return new String[0];

    synchronized (this)
    {
      // Half the slot count gives the number of names; with valueCount 6 the names come from slots
      // 0, 2 and 4.
      String[] reply = new String[valueCount/2];
      for (int i = 0; i < valueCount; i+=2)
        reply[i/2] = (String)values[i];

      return reply;
    }     
  }
  
  public Enumeration getAttributeNames()
  {
    if (invalidated)
      throw new IllegalStateException("Session was invalidated");

    if (valueCount > 0)
    {
      synchronized (this)
      {
        // Copies the names into a new list, so later changes to the session do not affect the
        // returned enumeration.
        List list = new ArrayList();
        for (int i = 0; i < valueCount; i+=2)
          list.add(values[i]);

        return Collections.enumeration(list);
      }
    }
    else
      return Collections.enumeration(Collections.EMPTY_LIST);
  }

  public boolean isNew()
  {
    if (invalidated)
      throw new IllegalStateException("Session was invalidated");

    // After beginRequest and endRequest have run once, lastAccessedTime differs from creationTime,
    // so the session is no longer new; before that, only a thread whose hash matches the creator's
    // sees it as new.
    if ((lastAccessedTime != creationTime))
      return false;

    return Thread.currentThread().hashCode() == threadHash;
  }

  public int getMaxInactiveInterval()
  {
    if (invalidated)
      throw new IllegalStateException("Session was invalidated");

    return maxInactiveInterval;
  }

  public void setMaxInactiveInterval(int interval)
  {
    if (invalidated)
      throw new IllegalStateException("Session was invalidated");

    // No range check is made; a negative interval makes isTimedOut never expire the session.
    maxInactiveInterval = interval;
  }

  private static String toHex(byte bits)
  {
    // Masking with 0xFF turns negative bytes into two digits, and the padding handles small ones:
    // byte -1 gives "ff", byte 5 gives "5" and then "05".
    String reply = Integer.toHexString((int)bits & 0xFF);
    if (reply.length() < 2)
      reply = "0"+reply;
    return reply;
  }

  public static byte[] encodeSession(byte[] constant)
  {
    try 
    {
      ApplicationServerThread thread = ThreadState.getCurrentState().applicationThread;
      DorbevelHttpServletRequest request = thread==null ?
        null : 
        (thread.httpHandler==null ? 
          null : 
          thread.httpHandler.request);

      byte[] prefix = null;
      if (request != null) try
      {
        byte[] ip = InetAddress.getLocalHost().getAddress();
        prefix = (toHex(ip[0])+toHex(ip[1])+
                  toHex(ip[2])+toHex(ip[3])+
                  Integer.toHexString(request.socket.getLocalPort()))
                    .getBytes("ISO-8859-1");
      } catch (UnknownHostException e) { // some may go unknown
        prefix = null;
      } catch (SecurityException stopEnragedApplets) { // others are blocked
        prefix = null;
      }

      // The UUID text is copied into the 32 reserved bytes directly after the prefix.
      byte[] id = new UUID().toString().getBytes("ISO-8859-1");  // ISO-8859-1 is always supported

      int prefixLen = (prefix == null ? 0 : prefix.length);
      int constantLen = (constant == null ? 0 : constant.length);

      // 32 bytes are reserved for the UUID part
      byte[] combinedId = new byte[prefixLen + 32 + constantLen];

      if (prefix != null)
        System.arraycopy(prefix, 0, combinedId, 0, prefix.length);

      System.arraycopy(id, 0, combinedId, prefixLen, id.length);

      // combinedId.length - constantLen equals prefixLen + 32; a 12-byte prefix and a 4-byte
      // constant give 48 bytes, with the constant at offsets 44 to 47.
      if (constant != null)
        System.arraycopy(constant, 0, combinedId, combinedId.length - constantLen, constantLen);

      return combinedId;
    } catch (UnsupportedEncodingException neverHappens)
    {
      // The checked encoding failure is turned into an unchecked IllegalStateException after
      // printing it.
      System.out.println("ISO-8859-1 encoding not supported!");
      neverHappens.printStackTrace();
      throw new IllegalStateException("ISO-8859-1 encoding not supported!");
    }
  }

  /**
   * Delegates so that Java serialization and a direct write() produce the same format.
   */
  private void writeObject(ObjectOutputStream os) throws IOException
  {
    write(os);
  }

  /**
   * The order must match readObject field for field: creation time, last access, interval, id, ip,
   * invalidated flag, user name, slot count, then the name/value pairs.
   */
  void write(ObjectOutputStream os) throws IOException
  {
    os.writeLong(creationTime);
    os.writeLong(lastAccessedTime);
    IOUtils.writeCompressedInt(os, maxInactiveInterval);
    id.write(os);
    IOUtils.writeCompressedInt(os, ip);
    os.writeBoolean(invalidated);
    // The User object is not serialized directly; its name is written
    // instead and looked up again when reading.
    
    os.writeUTF(user != null && user.getName() != null ? user.getName() : "");
    // The slot count is written, not the pair count; readObject sizes the new array from it.
    IOUtils.writeCompressedInt(os, valueCount);
    for (int i = 0; i < valueCount; i += 2) 
    {
      os.writeUTF( (String) values[i]);
      ApplicationServer.writeSimpleObject(os, values[i + 1]);
    }
  }

  /**
   * Presets the application, so readObject does not need to take it from the stream type.
   */
  static DorbevelHttpSession read(ObjectInputStream is, HttpApplication application) throws IOException, ClassNotFoundException
  {
    DorbevelHttpSession session = new DorbevelHttpSession();
    session.application = application;
    session.readObject(is);
    return session;
  }

  /**
   * A null loader removes every attribute; otherwise only values whose class came from the given
   * loader are removed. Any removal invalidates the whole session after the loop.
   */
  public void flushObsoletedClasses(ClassLoader loader)
  {
    boolean removeMe=false;

    synchronized (this)
    {
      for (int i = 0; i < valueCount; i+=2)
      {
        Object value = values[i+1];

        if ((loader == null)
         || (value.getClass().getClassLoader() == loader)
           )
        {
          removeMe = true;

          // Notify them that their stuff is being unbound!
          if (value instanceof HttpSessionBindingListener)
            ((HttpSessionBindingListener)value).valueUnbound(new HttpSessionBindingEvent(this, (String)values[i]));

          // Remove value associated with key values[i]
          // (the last pair is moved into this slot)
          removeValueFromMap((String)values[i]);

          // Removal moved the last pair into slot i, so i steps back to test that slot next; for
          // pairs at 0, 2 and 4, removing slot 0 moves pair 4 there and i becomes -2, then 0
          // again.
          i -=2;
        }
      }
    }
    
    if (removeMe)
    {
      // If someone has obsoleted classes, we remove the
      // entire session.
      invalidate();
    }
  }

  private void readObject(ObjectInputStream is) throws IOException, ClassNotFoundException
  {
    if (HttpApplication.DEBUG_HTTP_SESSIONS) 
    {
      System.out.println("DorbevelHttpSession.readObject("+is+")");
      if (is instanceof ClassLoaderObjectInputStream)
        System.out.println("\tusing loader:"+((ClassLoaderObjectInputStream)is).getClassLoader());
    }
    
    // Take the application from the stream when it carries one.
    if (application == null && (is instanceof HttpApplicationInputStream))
      application = ((HttpApplicationInputStream)is).getApplication();
    
    if (application == null && (is instanceof EJBInputStream))
      application = ((EJBInputStream)is).getHttpApplication();
    
    this.creationTime     = is.readLong();
    this.lastAccessedTime = is.readLong();
    this.maxInactiveInterval = IOUtils.readCompressedInt(is);
    this.id = ByteString.read(is);
    // idByte shares the data array of the ByteString that was just read.
    this.idByte = id.data;
    
    this.ip = IOUtils.readCompressedInt(is);
    this.invalidated = is.readBoolean();

    if (HttpApplication.PERSISTENCE_DEBUG)
      System.out.println("Reading session "+this.id);

    // An empty name stands for a session without a user, matching what write stores.
    String username = is.readUTF();
    if (username != null && !username.equals(""))
    {
      ThreadState ts = ThreadState.getCurrentState();
      ContextContainer cc = ts.contextContainer;
      try
      {
        // The application is made the current context container during the user lookup, and the
        // previous one is restored in finally even when the lookup fails.
        ts.contextContainer = application;
        this.user = application.getUserManager().getUser(username);
      }
      finally
      {
        ts.contextContainer = cc;
      }
    }

    // The array is sized to exactly the slot count, so the next new attribute makes putValueToMap
    // grow it.
    valueCount = IOUtils.readCompressedInt(is);
    if (valueCount != 0)
    {
      values = new Object[valueCount];
      for (int i = 0; i < valueCount; i += 2) 
      {
        String value = is.readUTF();
        if (HttpApplication.DEBUG_HTTP_SESSIONS) 
          System.out.println("Reading attribute "+value);
        // Names are interned so that the identity pass of the lookup helpers matches literal keys.
        values[i] = value.intern();
        values[i + 1] = ApplicationServer.readSimpleObject(is);
      }
    }
  }
  
  protected void read(ObjectInputStream is) throws IOException, ClassNotFoundException
  {              
    readObject(is);
  }  

  /**
   * Copies every attribute into a new map, together with the times and the user's name, or null
   * when there is no user.
   */
  public HttpSessionRuntimeInfo getRuntimeInfo()
  {
    Map map = new HashMap();

    for (int i = 0; i<valueCount; i+=2)
    {
      String key = (String)values[i];
      map.put(key, getAttribute(key));
    }

    return new HttpSessionRuntimeInfo(
      creationTime, lastAccessedTime, user==null ? null : user.getName(),
      map);
  }

  public void valueBound(SSLSessionBindingEvent e)
  {
  }

  /**
   * The application becomes the current context container while the session is invalidated, and
   * the previous container is restored afterwards.
   */
  public void valueUnbound(SSLSessionBindingEvent e)
  {
    ThreadState ts = ThreadState.getCurrentState();

    ContextContainer cc = ts.contextContainer;
    try
    {
      // Set up the context for the application.
      ts.contextContainer = application;

      // Invalidate this session.
      if ((application == null || !application.shared) && !invalidated)
      {
        invalidate();
      }
    }
    finally
    {
      ts.contextContainer = cc;
    }
  }

  /**
   * Invalidates only a session that is still valid, still holds its values array, and belongs to a
   * secure site whose application is not shared.
   */
  protected void finalize()
  {
    if (!invalidated && values != null)
    {
      if (application.site.secure && !application.shared)
      {
        invalidate();
      }
    }
  }

  public void setUser( com.dorbevel.security.User user )
  {
    this.user = user;
  }

  public boolean isValidIP( byte[] ip_in, int mask )
  {
    int reqip = ( ( (0xFF & ip_in[0]) << 24) + ( (0xFF & ip_in[1]) << 16 & 0xFF0000) +
                  ( (0xFF & ip_in[2]) << 8 & 0xFF00) + (int) (0xFF & ip_in[3]));

    return ( (reqip & mask) == (ip & mask));

  }

  // Lookups compare by identity first, then by equals().

  protected Object removeValueFromMap(String key)
  {
    // An identity pass runs before an equals pass; the last pair moves into the freed slot and the
    // old tail slots are cleared.
    for (int i = 0; i < valueCount; i+=2)
      if (key == values[i])
      {
        Object reply = values[i+1];

        values[i] = values[valueCount-2];
        values[i+1] = values[valueCount-1];
        values[valueCount-1] = null;
        values[valueCount-2] = null;
        valueCount -= 2;
        return reply;
      }

    for (int i = 0; i < valueCount; i+=2)
      if (key.equals(values[i]))
      {
        Object reply = values[i+1];

        values[i] = values[valueCount-2];
        values[i+1] = values[valueCount-1];
        values[valueCount-1] = null;
        values[valueCount-2] = null;
        valueCount -= 2;
        return reply;
      }

    return null;
  }

  protected Object getValueFromMap(String key)
  {
    for (int i = 0; i < valueCount; i+=2)
      if (key == values[i])
      {
        return values[i+1];
      }

    for (int i = 0; i < valueCount; i+=2)
      if (key.equals(values[i]))
      {
        return values[i+1];
      }
   
    return null;
  }

  /**
   * An existing key has its value replaced and the old value returned. Otherwise the pair is
   * appended: the array starts with 4 slots and doubles when full, so valueCount 4 in a 4-slot
   * array grows it to 8.
   */
  protected Object putValueToMap(String key, Object value)
  {
    for (int i = 0; i < valueCount; i+=2)
      if (key == values[i])
      {
        Object reply = values[i+1];
        values[i+1] = value;
        return reply;
      }

    for (int i = 0; i < valueCount; i+=2)
      if (key.equals(values[i]))
      {
        Object reply = values[i+1];
        values[i+1] = value;
        return reply;
      }

    if (valueCount == 0)
      values = new Object[4];
    else
      if (valueCount >= values.length)
      {
        Object[] newValues = new Object[valueCount*2];
        System.arraycopy(values, 0, newValues, 0, valueCount);
        values = newValues;
      }

    values[valueCount] = key;
    values[valueCount+1] = value;
    valueCount+=2;

    return null;
  }
  
  public String toString()
  {
    return "HTTP Session "+this.id;
  }
  
  /**
   * Created on first use; a failure is logged and null is returned, so the next call tries again.
   */
  PhaseEventIntf getSessionActivationMetric ()
  {    
    if (sessionActivationPhase == null)
    {
      try
      {
        sessionActivationPhase = ApplicationServer.phaseEventFactory().create(application.getNoun(), "sessionActivation", "oc4j_context");
        sessionActivationPhase.deriveMetric(511);         
      }
      catch (Exception e)
      {
        application.log("Unable to create phase sensor", e);
      }
    }
    return sessionActivationPhase;
  }
  
  long getSessionActivationToken()
  {
    return sessionActivationToken;
  }
  
  void setSessionActivationToken(long token)
  {
    sessionActivationToken = token;
  }

  public ServletContext getServletContext()
  {
    if (invalidated)
      throw new IllegalStateException("Session was invalidated");

    return application;
  }
  
  protected long getMostRecentAccessedTime()
  {
    return mostRecentAccessedTime;
  }
  
  /**
   * If the current time equals creationTime it is raised by 1, so that endRequest always leaves
   * lastAccessedTime different from creationTime and isNew returns false.
   */
  protected void beginRequest()
  {
    if (HttpApplication.DEBUG_HTTP_SESSIONS) {
      System.out.println("DorbevelHttpSession.beginRequest()");
    }
    
    synchronized (this)
    {
      mostRecentAccessedTime = System.currentTimeMillis();
      if (mostRecentAccessedTime == creationTime) {
        mostRecentAccessedTime ++; // Ensure new is false
      }        
      
      ++activeRequestsCount;
    }
  }
  
  /**
   * Publishes the time recorded when the request began, not when it ended.
   */
  protected void endRequest()
  {
    if (HttpApplication.DEBUG_HTTP_SESSIONS) {
      System.out.println("DorbevelHttpSession.endRequest()");
    }
    
    synchronized (this)
    {
      lastAccessedTime = mostRecentAccessedTime;
      --activeRequestsCount;
    }
  }
  
  protected boolean isTimedOut()
  {
    return isTimedOut(System.currentTimeMillis());
  }
  
  /**
   * The interval is in seconds and 1000L keeps the product a long; last access 1,000,000 ms with
   * interval 1800 gives 2,800,000, and the session expires only when the current time is past
   * that.
   */
  protected boolean isTimedOut(long currentTime)
  {
    if (!invalidated && activeRequestsCount == 0 && maxInactiveInterval >= 0)
    {
      long timeOut = lastAccessedTime + maxInactiveInterval * 1000L;
      if (timeOut < currentTime) {
        if (shouldDestroyOnTimeOut()) {
          return true;
        }
      }
    }

    return false;
  }
  
  /**
   * Hook for subclasses; here every timed-out session is destroyed.
   */
  protected boolean shouldDestroyOnTimeOut()
  {
    return true;
  }
}
