package oracle.oc4j.transport.ormi;

import com.dorbevel.net.NetUtils;
import com.dorbevel.server.ThreadState;
import com.dorbevel.server.ejb.AbstractEJBHome;
import com.dorbevel.server.ejb.AbstractEJBObject;
import com.dorbevel.server.ejb.DorbevelHomeHandle;
import com.dorbevel.server.ejb.EJBUtils;
import com.dorbevel.server.rmi.RMIServerConfig;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Enumeration;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;
import javax.ejb.spi.HandleDelegate;
import javax.naming.Context;
import javax.rmi.CORBA.Stub;

import oracle.oc4j.transport.ApplicationTransportConfig;
import oracle.oc4j.transport.TransportManager;

/**
 * The transport manager of ORMI, the server's own RMI protocol, and the
 * default transport manager of the server.
 *
 * The ORMI server (RMIServer) exports remote objects itself: an EJB object
 * or home written to an ORMI stream is replaced by a reference the client
 * resolves to a proxy. So objects need no transport specific export, and
 * applications need no transport specific naming context, as their RMI
 * server contexts serve them.
 */
public class OrmiTransportManager extends TransportManager
{
  private RMIServerConfig m_config;

  /**
   * @param config the configuration of the server's ORMI server, which gives
   *               the address and port clients connect to
   */
  public OrmiTransportManager(RMIServerConfig config)
  {
    m_config = config;
  }

  /**
   * @return ormi://host:port/namingURL
   */
  public String getProviderUrl(String namingURL)
  {
    return "ormi://" + getHost() + ":" + m_config.getPort() + "/" + namingURL;
  }

  /**
   * The configured address; a server listening on all addresses is reached at
   * the local host's address.
   */
  private String getHost()
  {
    InetAddress address = m_config.getAddress();
    if (address == null || NetUtils.ZERO_ADDRESS.equals(address))
    {
      try
      {
        address = InetAddress.getLocalHost();
      }
      catch (UnknownHostException e)
      {
        return "localhost";
      }
    }
    return address.getHostAddress();
  }

  /**
   * Every application is served over ORMI.
   */
  public boolean supports(ApplicationTransportConfig dd)
  {
    return true;
  }

  /**
   * Calls over ORMI run on the server's own threads.
   */
  public boolean supports(Thread thread)
  {
    return thread instanceof com.dorbevel.server.ApplicationServerThread;
  }

  /**
   * A handle that finds the home again by its JNDI location.
   */
  public HomeHandle getHomeHandle(AbstractEJBHome homeObject)
  {
    return new DorbevelHomeHandle(homeObject.getLocation(), (EJBHome) homeObject);
  }

  public Handle getHandle(AbstractEJBObject ejbObject) throws RemoteException
  {
    return ejbObject.newOrmiHandle();
  }

  /**
   * The object is exported when it is written to an ORMI stream.
   */
  public Object exportObject(AbstractEJBObject ejbObject)
  {
    return ejbObject;
  }

  /**
   * The entity objects are exported when the collection is written to an ORMI
   * stream.
   */
  public void exportDBEntityObjectCollection(Collection ejbArray)
  {
  }

  public Enumeration exportDBEntityObjectEnumeration(Enumeration ejbEnum)
  {
    return ejbEnum;
  }

  /**
   * ORMI objects are never CORBA stubs.
   */
  public boolean isIdentical(AbstractEJBObject object, Stub stub)
  {
    return false;
  }

  public Object getTransportSpecificResponseObject(Object getByPrimaryKeyResults)
  {
    return getByPrimaryKeyResults;
  }

  /**
   * The application's RMI server context serves its clients.
   */
  public void createTransportApplicationContext(String applicationName, Context ejbLocalContext) throws InstantiationException
  {
  }

  /**
   * @return true if the current thread handles a call of an ORMI client
   */
  public boolean isRmiCall()
  {
    return ThreadState.getCurrentState().isCallerORMI();
  }

  /**
   * Arrays are passed by value: the array and its elements are copied.
   */
  public Object cloneArray(Object retv, AbstractEJBHome ejbHome) throws RemoteException
  {
    return EJBUtils.cloneArray(retv, retv.getClass(), ejbHome);
  }

  protected HandleDelegate doGetHandleDelegate()
  {
    return new OrmiHandleDelegate();
  }

  /**
   * The application's remote objects are unbound with its RMI server
   * context.
   */
  public void undeployApplication(String applicationName)
  {
  }

  /**
   * Writes EJB objects and homes as objects of the stream: on an ORMI stream
   * they are replaced by remote references.
   */
  static class OrmiHandleDelegate implements HandleDelegate
  {
    public void writeEJBObject(EJBObject ejbObject, ObjectOutputStream ostream) throws IOException
    {
      ostream.writeObject(ejbObject);
    }

    public EJBObject readEJBObject(ObjectInputStream istream) throws ClassNotFoundException, IOException
    {
      return (EJBObject) istream.readObject();
    }

    public void writeEJBHome(EJBHome ejbHome, ObjectOutputStream ostream) throws IOException
    {
      ostream.writeObject(ejbHome);
    }

    public EJBHome readEJBHome(ObjectInputStream istream) throws ClassNotFoundException, IOException
    {
      return (EJBHome) istream.readObject();
    }
  }
}
