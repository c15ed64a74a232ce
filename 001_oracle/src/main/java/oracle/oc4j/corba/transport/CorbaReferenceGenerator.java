package oracle.oc4j.corba.transport;

import com.dorbevel.server.ejb.logging.EJBIiopMessages;

import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;

import javax.ejb.EJBObject;
import javax.rmi.PortableRemoteObject;

import oracle.oc4j.corba.ORBInitializationException;

import org.omg.CORBA.LocalObject;
import org.omg.CORBA.OBJECT_NOT_EXIST;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;
import org.omg.PortableServer.ServantLocator;
import org.omg.PortableServer.ServantLocatorPackage.CookieHolder;

/**
 * Creates the CORBA references of one EJB home and of its EJB objects. All of them live in
 * one POA of the home; a servant locator finds the servant of a request from its object id:
 * the home id gives the home servant, any other id the servant the home registered for it.
 */
public class CorbaReferenceGenerator
{
    /** object id of the home itself; EJB objects are numbered from 1 */
    static final EJBObjectID HOME_ID = new EJBObjectID(0);

    private final CorbaEJBHome m_home;
    private final POA m_poa;
    private final Class m_remoteInterface;
    private final Map m_objectIds = new WeakHashMap();
    private long m_lastId = 0;

    CorbaReferenceGenerator(CorbaEJBHome home, POA poa, Class remoteInterface)
    {
        m_home = home;
        m_poa = poa;
        m_remoteInterface = remoteInterface;
    }

    public CorbaEJBHome getHome()
    {
        return m_home;
    }

    public POA getPOA()
    {
        return m_poa;
    }

    ServantLocator createServantLocator()
    {
        return new EJBServantLocator();
    }

    /**
     * Returns the reference (stub) of an EJB object of the home. The object gets a servant and
     * an object id on its first export; later exports give references with the same id.
     */
    public EJBObject createReference(EJBObject ejbObject) throws ORBInitializationException
    {
        if (m_remoteInterface == null)
            throw new ORBInitializationException("Bean " + m_home.getBeanName() + " has no remote interface");

        EJBObjectID id;
        Servant servant;
        synchronized (this)
        {
            id = (EJBObjectID) m_objectIds.get(ejbObject);
            if (id == null)
            {
                servant = CorbaTransportManager.createServant(ejbObject);
                id = new EJBObjectID(++m_lastId);
                m_home.registerEjbServant(id, servant);
                m_objectIds.put(ejbObject, id);
            }
            else
            {
                servant = m_home.getEjbServant(id);
            }
        }

        try
        {
            byte[] oid = id.toBytes();
            org.omg.CORBA.Object ref = m_poa.create_reference_with_id(oid, servant._all_interfaces(m_poa, oid)[0]);
            EJBObject stub = (EJBObject) PortableRemoteObject.narrow(ref, m_remoteInterface);
            if (ejbObject instanceof CorbaEJBObject)
                ((CorbaEJBObject) ejbObject).setCorbaReference(stub);
            return stub;
        }
        catch (RuntimeException e)
        {
            throw new ORBInitializationException("Unable to create the CORBA reference of an EJB object of "
                + m_home.getBeanName(), e);
        }
    }

    /**
     * True when the stub is a reference of the given EJB object of this home.
     */
    public boolean isIdentical(EJBObject stub, CorbaEJBObject ejbObject)
    {
        try
        {
            EJBObjectID id;
            synchronized (this)
            {
                id = (EJBObjectID) m_objectIds.get(ejbObject);
            }
            if (id == null)
                return false;
            byte[] oid = m_poa.reference_to_id((org.omg.CORBA.Object) stub);
            return id.equals(EJBObjectID.fromBytes(oid));
        }
        catch (Exception e)
        {
            EJBIiopMessages.warningUnableToPerformIdentityCheck(e);
            return false;
        }
    }

    /**
     * Destroys the POA; references of the home and its objects stop working.
     */
    void destroy()
    {
        m_poa.destroy(false, false);
    }

    /**
     * Finds the servant of each request from its object id.
     */
    private class EJBServantLocator extends LocalObject implements ServantLocator
    {
        public Servant preinvoke(byte[] oid, POA adapter, String operation, CookieHolder cookie)
        {
            EJBObjectID id;
            try
            {
                id = EJBObjectID.fromBytes(oid);
            }
            catch (IOException e)
            {
                EJBIiopMessages.severeUnableToReadEJBObjectID(e);
                throw new OBJECT_NOT_EXIST(e.getMessage());
            }

            Servant servant = HOME_ID.equals(id) ? m_home.getHomeServant() : m_home.getEjbServant(id);
            if (servant == null)
                throw new OBJECT_NOT_EXIST("No EJB object " + id + " in " + m_home.getBeanName());
            return servant;
        }

        public void postinvoke(byte[] oid, POA adapter, String operation, Object cookie, Servant servant)
        {
        }

        private static final long serialVersionUID = -2314178539316214630L;
    }
}
