/*
 * Holds one stateful session bean's persistence record: id, checksum, naming location, timestamps,
 * and either the live StatefulSessionEJBObject or its serialized bytes. flush turns the attached
 * bean into bytes through extractBytes, and unmarshall reads those bytes back into the
 * StatefulSessionEJBHome found at the location. setContainer has to come before setEJBObject or
 * unmarshall, since both look up the home through the container's application context. While a
 * bean is attached, most getters read from it; otherwise they return the stored fields.
 */
package com.dorbevel.server.ejb.session.persistence;

import com.dorbevel.server.ejb.EJBContainer;
import com.dorbevel.server.ejb.EJBInternalInputStream;
import com.dorbevel.server.ejb.EJBInternalOutputStream;
import com.dorbevel.server.ejb.StatefulSessionEJBHome;
import com.dorbevel.server.ejb.StatefulSessionEJBObject;
import com.dorbevel.server.ejb.deployment.ExposableBeanDescriptor;
import com.dorbevel.server.ejb.logging.EJBTraceLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.NamingException;

public class InternalEJBSessionObject implements InternalEJBSessionInterface
{
  private static Logger m_logger = EJBTraceLogger
	    .getLogger(InternalEJBSessionObject.class);
  protected long id;
  private long lastAccessed;
  private long creationTime;
  /**
   * Returned by getMaxInactiveTime; nothing in this class assigns it another value.
   */
  private int maxInactiveTime = 60000;
  private StatefulSessionEJBObject sfsbObj;
  private StatefulSessionEJBHome sfsbHome;
  private String user;
  private EJBContainer container;
  private byte[] sfsbBytes;
  private String location;
  private long checksum;
  /**
   * Chooses whether flush writes the bean through passivate() or as its current object.
   */
  public boolean passivate = false;

  public InternalEJBSessionObject()
  {
  }

  public InternalEJBSessionObject(long id)
  {
    this.id = id;
  }

  public InternalEJBSessionObject(long id, long creationTime)
  {
    this.id = id;
    this.creationTime = creationTime;
    this.lastAccessed = creationTime;
  }

  /**
   * Removes the stateful session bean from its home and forgets it.
   */
  public void dropped()
  {
    if (sfsbObj == null)
      return;

    // Uses the home cached by setEJBObject, so that call must have happened first; once the
    // reference is cleared, the getters fall back to the stored fields.
    sfsbHome.remove(sfsbObj.OC4J_getId());

    this.sfsbObj = null;
  }

  public void setEJBObject(StatefulSessionEJBObject obj) throws InterruptedException, NamingException {
    this.sfsbObj = obj;
    // Copies checksum, location and id from the bean so they stay available after it is dropped;
    // with container unset, the lookup below dereferences null.
    checksum = sfsbObj.OC4J_getChecksum();
    location = ((ExposableBeanDescriptor) sfsbObj.getBeanDescriptor())
        .getQualifiedLocation();
    id = sfsbObj.OC4J_getId();
    sfsbHome = (StatefulSessionEJBHome)container.getApplication().getContext().lookup(location);
  }

  /**
   * Requires the container, location and bytes to be set. If the location does not hold a
   * StatefulSessionEJBHome, it only logs and returns. Read failures are thrown as IllegalStateException.
   */
  public void unmarshall() throws NamingException {
	if(container == null)
		throw new IllegalStateException("must set container");
	
  	if(location == null)
		throw new IllegalStateException("must set location");
  	Object o = container.getApplication().getContext().lookup(location);
  	// Anything else at the location is logged and skipped without touching the bytes; because the
  	// byte check comes after this, a null sfsbBytes goes unreported in that case.
  	if(! (o instanceof StatefulSessionEJBHome))
	{
		if(m_logger.isLoggable(Level.INFO))
			m_logger.info("unmarshalling, object at " + location + " not StatefulSessionEJBHome");
		return;
	}
  	StatefulSessionEJBHome home = (StatefulSessionEJBHome)o;
    
    if (sfsbBytes == null)
    	throw new IllegalStateException("nothing to unmarshall");
  	
    try
    {
    	// we can restore it into the home directly
	   	EJBInternalInputStream in = new EJBInternalInputStream(
                    new ByteArrayInputStream (sfsbBytes),
                    home
                    );
	   	in.readSession(home, id, checksum);
	   
    } 
    catch (IOException e)
    {
		// Every read failure, checked or runtime, ends up as an IllegalStateException naming the
		// session id.
		throw new IllegalStateException("unable to unmarshall session " + id, e);
	}
    catch (ClassNotFoundException e)
    {
    	throw new IllegalStateException("unable to unmarshall session " + id, e);
	}
    catch (Exception e)
    {
    	throw new IllegalStateException("unable to unmarshall session " + id, e);
	}
  }
  public byte[] getBytes()
   {
   	return sfsbBytes;
   }
  
  public synchronized void flush()
  {
       try {
		// With no bean attached, extractBytes yields an empty array, so the stored bytes become
		// length 0 rather than null.
		setBytes(extractBytes(sfsbObj, passivate));
	} 
       catch (Exception e) {
		throw new IllegalStateException("unable to serialize session " + id, e);
	}
  }
  
  public void setBytes(byte []bytes)
  {
  	this.sfsbBytes = bytes;
  }
  public void setContainer(EJBContainer container)
  {
    this.container = container;
  }

  protected boolean shouldReap(long time)
  {
  	return false;
  }

  protected void reaped()
  {
  }

  public void interrupt()
  {
  }

  // Friendly getters
  // ------------------------------------

  public long getLastAccessed()
  {
    // Unlike the other getters this never consults the bean; it changes only through
    // setLastAccessed or the two-argument constructor.
    return lastAccessed;
  }

  public int getMaxInactiveTime()
  {
    return maxInactiveTime;
  }

  public String getUserName()
  {
    // The live bean takes precedence; the user field is used only when no bean is attached.
    if (sfsbObj != null)
    {
      return sfsbObj.OC4J_getUserName();
    }
    else
    {
      return user;
    }
  }

  public long getCreationTime()
  {
    if (sfsbObj != null)
    {
      return sfsbObj.OC4J_getCreationTime();
    }
    else
    {
      return creationTime;
    }
  }

  public String getLocation()
  {
    return location;
  }

  public long getSFSBId()
  {
    // The bean's own id while attached, else the stored id, which setEJBObject copies from the
    // bean.
    if (sfsbObj != null)
    {
      return sfsbObj.OC4J_getId();
    }
    else
    {
      return id;
    }
  }

  public long getChecksum()
  {
    if (sfsbObj != null)
    {
      return sfsbObj.OC4J_getChecksum();
    }
    else
    {
      return checksum;
    }
  }
  
  protected static byte[] extractBytes(StatefulSessionEJBObject sfsbObj, boolean passivate) throws Exception
  {
  	if(sfsbObj == null)
  		return new byte[0];
  	// convert sfsbObj to bytes

    ByteArrayOutputStream out = new ByteArrayOutputStream();
    EJBInternalOutputStream ejbOut = new EJBInternalOutputStream(out);

    // Layout: user name, creation time, last-accessed time, then the context attributes, the bean
    // (passivated or live) and its interceptor instances; anything reading these bytes must take
    // them in this same order.
    ejbOut.writeUTF(sfsbObj.OC4J_getUserName());
    ejbOut.writeLong(sfsbObj.OC4J_getCreationTime());
    ejbOut.writeLong(sfsbObj.OC4J_getLastAccessedTime());
    // Assigned before the first writeObject, so the context is on the stream for all three objects
    // written below.
    ejbOut.sessionContext = sfsbObj.getContext();

    ejbOut.writeObject(sfsbObj.getContext().attributes);
    if(m_logger.isLoggable(Level.FINE))
    	m_logger.log(Level.FINE, "ClusteredEJBService is attempting Session Migration at End Of Call for Stateful Session Bean" + sfsbObj.getObject());
    ejbOut.writeObject(passivate ? sfsbObj.passivate() : sfsbObj.getObject());
    // the bean's interceptor instances follow the bean
    ejbOut.writeObject(sfsbObj.getContext().getUserInterceptorInstances());
    ejbOut.close();
    // The array is taken only after close, once the wrapping stream has finished writing.
    return out.toByteArray();
  }
  public long getId(){
    return id;
  }
  public void setId(long id)
  {
    this.id = id;
  }
  public void setPassivate(boolean passivate)
  {
  		this.passivate = passivate;
  }
  public void setLastAccessed(long lastAccessed)
  {
  	this.lastAccessed = lastAccessed;
  }
}
