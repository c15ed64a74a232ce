package oracle.j2ee.connector.transaction;

import com.dorbevel.server.connector.ApplicationConnectionManager;

import java.io.Serializable;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;

import oracle.as.j2ee.transaction.tpc.ResourceManagerFactory;
import oracle.as.j2ee.transaction.tpc.TPCException;

/**
 * <p>A wrapper class to convert a <code>ApplicationConnectionManager</code>
 * object to a <code>ResourceManagerFactory</code>
 */
public class JCAResourceManagerFactory implements ResourceManagerFactory,
                                                  Serializable
{
   /**
    * The wrapped application connection manager object
    */
   private ApplicationConnectionManager m_acm;

   /**
    * Constructs a <code>JCAResourceManagerFactory</code> object.
    * @param acm The application connection manager object
    */
   public JCAResourceManagerFactory(ApplicationConnectionManager acm)
   {
      // The manager is kept as given. No null check is made, so a null manager fails only when
      // connect is first called.
      m_acm = acm;
   }

   /**
    * Obtains an <code>XAResource</code> object for the given resource manager
    * factory argument.<p>
    *
    * @param factoryArg The resource manager factory argument.
    * @exception XAException Errors related to the X/Open XA protocol.
    * @exception TPCException Errors reported by the connection manager.
    */
   public XAResource connect(String factoryArg) throws XAException, TPCException
   {
      // The factory argument is handed to the connection manager unchanged, and its errors
      // propagate as XAException or TPCException.
      return m_acm.connect(factoryArg);
   }

}
