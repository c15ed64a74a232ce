package oracle.oc4j.corba.transport;

import com.dorbevel.server.ejb.logging.EJBIiopMessages;
import com.oracle.corba.ee.impl.orb.ORBManagerImpl;

import java.rmi.Remote;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.rmi.CORBA.Tie;
import javax.rmi.PortableRemoteObject;

import oracle.oc4j.corba.ORBConfigurationException;
import oracle.oc4j.corba.ORBInitializationException;
import oracle.oc4j.corba.POAPolicyCreationStrategy;
import oracle.oc4j.corba.ServerOrbManager;

import org.omg.CORBA.ORB;
import org.omg.CORBA.Policy;
import org.omg.PortableServer.IdAssignmentPolicyValue;
import org.omg.PortableServer.LifespanPolicyValue;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;
import org.omg.PortableServer.RequestProcessingPolicyValue;
import org.omg.PortableServer.Servant;
import org.omg.PortableServer.ServantRetentionPolicyValue;

/**
 * Makes EJB homes and their EJB objects available over the server ORB. Each home gets a POA
 * of its own (named after the application and the binding path of the home), a Tie servant
 * and a home reference; its EJB objects get references in the same POA when they are
 * exported. The POAs of an application are destroyed when it is undeployed.
 */
public class CorbaTransportManager
{
    private static final CorbaTransportManager s_instance = new CorbaTransportManager();

    /** application name to the list of reference generators of its homes */
    private Map m_applications = new HashMap();

    private POA m_rootPOA;

    private CorbaTransportManager()
    {
    }

    public static CorbaTransportManager getInstance()
    {
        return s_instance;
    }

    /**
     * Forgets the POAs and homes of the ORB; called once the ORB has been shut down.
     */
    public synchronized void reinit()
    {
        for (Iterator i = m_applications.values().iterator(); i.hasNext();)
        {
            for (Iterator j = ((List) i.next()).iterator(); j.hasNext();)
                ((CorbaReferenceGenerator) j.next()).getHome().setCorbaReferenceGenerator(null);
        }
        m_applications = new HashMap();
        m_rootPOA = null;
    }

    /**
     * Creates the POA, servant and CORBA reference of a home. The reference is set on the home
     * (setHomeReference), and the returned generator makes the references of its EJB objects.
     */
    public synchronized CorbaReferenceGenerator deployHome(CorbaEJBHome home) throws ORBInitializationException
    {
        ClassLoader loader = home.getClassLoader();
        Class homeInterface = loadInterface(home, home.getHomeClassName(), loader);
        Class remoteInterface = home.getRemoteClassName() == null ? null
            : loadInterface(home, home.getRemoteClassName(), loader);

        POA poa = createPOA(home);
        CorbaReferenceGenerator generator = new CorbaReferenceGenerator(home, poa, remoteInterface);
        try
        {
            poa.set_servant_manager(generator.createServantLocator());
        }
        catch (Exception e)
        {
            EJBIiopMessages.severeUnableToSetServantLocator(e);
            poa.destroy(false, false);
            throw new ORBInitializationException(e);
        }

        try
        {
            Servant servant = createServant((Remote) home);
            home.setHomeServant(servant);
            byte[] oid = CorbaReferenceGenerator.HOME_ID.toBytes();
            org.omg.CORBA.Object ref = poa.create_reference_with_id(oid, servant._all_interfaces(poa, oid)[0]);
            home.setHomeReference((EJBHome) PortableRemoteObject.narrow(ref, homeInterface));
        }
        catch (ORBInitializationException e)
        {
            EJBIiopMessages.severeUnableToCreateHomeReference(home, e);
            poa.destroy(false, false);
            throw e;
        }
        catch (RuntimeException e)
        {
            EJBIiopMessages.severeUnableToCreateHomeReference(home, e);
            poa.destroy(false, false);
            throw new ORBInitializationException(e);
        }

        List generators = (List) m_applications.get(home.getApplicationName());
        if (generators == null)
        {
            generators = new ArrayList();
            m_applications.put(home.getApplicationName(), generators);
        }
        generators.add(generator);
        return generator;
    }

    /**
     * Returns the CORBA reference (stub) of an EJB object, deploying its home first if needed.
     */
    public Object deployEjb(CorbaEJBHome home, EJBObject ejbObject) throws ORBInitializationException
    {
        CorbaReferenceGenerator generator;
        synchronized (this)
        {
            generator = home.getCorbaReferenceGenerator();
            if (generator == null)
            {
                generator = deployHome(home);
                home.setCorbaReferenceGenerator(generator);
            }
        }
        return generator.createReference(ejbObject);
    }

    /**
     * Destroys the POAs of the homes of the application; does nothing if it has none.
     */
    public synchronized void undeployApplication(String applicationName)
    {
        List generators = (List) m_applications.remove(applicationName);
        if (generators == null)
            return;

        for (Iterator i = generators.iterator(); i.hasNext();)
        {
            CorbaReferenceGenerator generator = (CorbaReferenceGenerator) i.next();
            try
            {
                generator.destroy();
            }
            catch (Exception e)
            {
                EJBIiopMessages.warningErrorUndeployingApplication(applicationName, e);
            }
            generator.getHome().setCorbaReferenceGenerator(null);
        }
    }

    /**
     * Creates the Tie servant of a remote object, with the object as its target.
     */
    static Servant createServant(Remote target) throws ORBInitializationException
    {
        Tie tie;
        try
        {
            tie = ORBManagerImpl.getORBManager().getTie(target);
        }
        catch (RuntimeException e)
        {
            EJBIiopMessages.severeUnableToCreateServant(e);
            throw new ORBInitializationException(e);
        }
        if (!(tie instanceof Servant))
        {
            ORBInitializationException e = new ORBInitializationException("No POA Tie for "
                + target.getClass().getName() + (tie == null ? "" : ": " + tie.getClass().getName()));
            EJBIiopMessages.severeUnableToCreateServant(e);
            throw e;
        }
        tie.setTarget(target);
        return (Servant) tie;
    }

    private POA createPOA(CorbaEJBHome home) throws ORBInitializationException
    {
        try
        {
            ORB orb = ServerOrbManager.getOrb();
            POA root = getRootPOA(orb);

            Policy[] policies = new Policy[] {
                root.create_lifespan_policy(LifespanPolicyValue.TRANSIENT),
                root.create_id_assignment_policy(IdAssignmentPolicyValue.USER_ID),
                root.create_servant_retention_policy(ServantRetentionPolicyValue.NON_RETAIN),
                root.create_request_processing_policy(RequestProcessingPolicyValue.USE_SERVANT_MANAGER) };
            if (ServerOrbManager.isOrbConfigured())
            {
                POAPolicyCreationStrategy strategy = ORBManagerImpl.getORBManager().getPOAPolicyCreationStrategy();
                if (strategy != null)
                    policies = strategy.createPoaPolicies(policies, root, orb);
            }

            String name = home.getApplicationName() + "/" + home.OC4J_getBindingPath();
            // left over from an earlier deployment of the same home (looked for among the children:
            // the ORB's find_POA fails on its own locks when no POA has the name)
            POA[] children = root.the_children();
            for (int i = 0; i < children.length; i++)
            {
                if (children[i].the_name().equals(name))
                    children[i].destroy(false, false);
            }
            return root.create_POA(name, root.the_POAManager(), policies);
        }
        catch (ORBConfigurationException e)
        {
            EJBIiopMessages.severeUnableToCreatePoa(e);
            throw new ORBInitializationException(e);
        }
        catch (Exception e)
        {
            EJBIiopMessages.severeUnableToCreatePoa(e);
            throw new ORBInitializationException(e);
        }
    }

    private POA getRootPOA(ORB orb) throws Exception
    {
        if (m_rootPOA == null)
        {
            POA root = POAHelper.narrow(orb.resolve_initial_references("RootPOA"));
            root.the_POAManager().activate();
            m_rootPOA = root;
        }
        return m_rootPOA;
    }

    private static Class loadInterface(CorbaEJBHome home, String className, ClassLoader loader)
        throws ORBInitializationException
    {
        try
        {
            return Class.forName(className, false, loader);
        }
        catch (Exception e)
        {
            EJBIiopMessages.severeUnableToCreateHomeReference(home, e);
            throw new ORBInitializationException(e);
        }
    }
}
