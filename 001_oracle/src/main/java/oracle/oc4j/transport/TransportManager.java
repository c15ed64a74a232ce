package oracle.oc4j.transport;

import com.dorbevel.server.ejb.AbstractEJBHome;
import com.dorbevel.server.ejb.AbstractEJBObject;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;

import javax.ejb.Handle;
import javax.ejb.HomeHandle;
import javax.ejb.spi.HandleDelegate;
import javax.naming.Context;
import javax.rmi.CORBA.Stub;

import org.omg.CORBA.ORB;

/**
 * Selects the transport used for EJB calls.
 * 
 * Registered transport managers are consulted either by the configuration of the target application
 * or by the current thread; the first one that supports the input is used. When none does, the
 * default transport manager is returned.
 */
public abstract class TransportManager
{
  /**
   * Returned when no registered manager supports the input, so every lookup returns null until
   * initialize is called.
   */
  static TransportManager  m_defaultTransportManager        = null;
  /**
   * Registration order is priority: the first manager whose supports() returns true wins.
   */
  static List              m_transportManagers              = new ArrayList();


  /**
   * Initialize the statics for the TransportManager. Clears the registered transport managers.
  *@param defaultTransportManager initialize the default TransportManager
   */
  public static void initialize(TransportManager defaultTransportManager)
  {
      m_defaultTransportManager = defaultTransportManager;
      // The list is replaced rather than cleared, which drops every manager added before this
      // call.
      m_transportManagers = new ArrayList();
  }

  public static void addManager(TransportManager transportManager)
  {
      m_transportManagers.add(transportManager);
  }

  /**
   * 
   * @param appRTCfg represents the configuration of the application whose EJB is being called
   * @return the TransportManager that supports the configuration indicated by appRTCfg, or the default one
   */
  public static TransportManager getInstance(ApplicationTransportConfig appRTCfg)
  {
    for (int i = 0; i < m_transportManagers.size(); i++)
    {
      TransportManager manager = (TransportManager) m_transportManagers.get(i);
      // Later managers are never asked once one supports the configuration.
      if (manager.supports(appRTCfg))
      {
        return manager;
      }
    }
    return m_defaultTransportManager;
  }

  
  abstract public String     getProviderUrl(String namingURL);

  /**
   * See if this TransportManager supports an application with the given descriptor
   * @param dd the descriptor
   * @return true if this TransportManager handles the indicated configuration
   */
  abstract public boolean supports(ApplicationTransportConfig dd);

  /**
   * See if this TransportManager supports the given thread
   * @param thread The thread
   * @return true if this TransportManager handles the indicated thread type
   */
  abstract public boolean supports(Thread thread);

  
  abstract public HomeHandle         getHomeHandle(AbstractEJBHome homeObject);

  abstract public Handle             getHandle(AbstractEJBObject ejbObject) throws RemoteException;

  /**
   * Exports the given EJB object for this transport
   * @param ejbObject the EJB object
   * @return the exported object
   */
  abstract public Object             exportObject(AbstractEJBObject ejbObject);

  /**
   * Called on collections of DB entity objects
   * @param ejbArray the collection of entity objects
   */
  abstract public void exportDBEntityObjectCollection(Collection ejbArray);

  /**
   * Called on enumerations of DB entity objects
   * @param ejbEnum the enumeration of entity objects
   */
  abstract public Enumeration exportDBEntityObjectEnumeration(Enumeration ejbEnum);

  abstract public boolean            isIdentical(AbstractEJBObject object, Stub stub);
  
  abstract public Object getTransportSpecificResponseObject(Object getByPrimaryKeyResults); 
  
  abstract public void createTransportApplicationContext(String applicationName, Context ejbLocalContext) throws InstantiationException;

  abstract public boolean isRmiCall();

  /**
   * Not all transport managers may want to do real array cloning, but there may be cases where they
   * want to do so. As such we give control of the method here.
   * @param retv the array
   * @param ejbHome the home of the bean
   * @return The cloned object
   * @throws RemoteException in case of internal problems
   */
  abstract public Object cloneArray(Object retv, AbstractEJBHome ejbHome) throws RemoteException ;

  /**
   * 
   * @return the transport manager supporting the current thread, or the default one
   */
  public static TransportManager getInstance()
  {
    // Selection depends only on the current thread, not on any application configuration.
    Thread currentThread = Thread.currentThread();
    for (int i = 0; i < m_transportManagers.size(); i++)
    {
      TransportManager manager = (TransportManager) m_transportManagers.get(i);
      if (manager.supports(currentThread))
      {
        return manager;
      }
    }
    return m_defaultTransportManager;
  }

  
  /**
   * Get the default handle delegate as supported by this application
   * @return the default handle delegate as supported by this application
   */
  public static HandleDelegate getHandleDelegate()
  {
    // The delegate comes from the manager chosen by the current thread.
    return getInstance().doGetHandleDelegate();
  }

  /**
   * Implementation specific method to get the default handle delegate as supported by this application
   * @return the default handle delegate as supported by this application
   */
  abstract protected HandleDelegate doGetHandleDelegate();


  /**
   * Get the ORB instance supported by the registered transport managers
   * @return the first ORB provided by a registered manager, or a newly initialized ORB
   */
  public static ORB getORBInstance()
  {
    ORB retv = null;
    // Stops at the first manager that returns a non-null ORB. Managers using the base
    // doGetOrbInstance are skipped.
    for (int i=0; retv == null && i < m_transportManagers.size(); i++) {
      TransportManager manager = (TransportManager) m_transportManagers.get(i);
      retv = manager.doGetOrbInstance();
    }
    if (retv == null) {
      // With no manager supplying one, each call initializes a new ORB, because nothing here
      // caches it.
      retv = ORB.init(new String[0], null);
    }
    return retv;
  }

  
  /**
   * 
   * @return null by default, for non CORBA transports
   */
  protected ORB doGetOrbInstance() {
    // Returning null lets getORBInstance move on to the next registered manager.
    return null;
  }


  /**
   * undeploys the application
   * @param applicationName The name of the application
   */
  public abstract void undeployApplication(String applicationName);
}
