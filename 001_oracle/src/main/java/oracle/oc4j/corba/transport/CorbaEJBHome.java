package oracle.oc4j.corba.transport;

import java.util.Set;

import javax.ejb.EJBHome;

import org.omg.PortableServer.Servant;

/**
 * An EJB home as seen by the CORBA transport: the names needed to build its Tie and stubs,
 * and the slots where the transport keeps the home's servant, object reference, the servants
 * of its EJB objects and its reference generator.
 */
public interface CorbaEJBHome
{
    public String getBeanName();

    public String getApplicationName();

    public String OC4J_getBindingPath();

    public ClassLoader getClassLoader();

    /** class name of the remote home interface */
    public String getHomeClassName();

    /** class name of the remote interface */
    public String getRemoteClassName();

    public EJBHome getHomeReference();

    public void setHomeReference(EJBHome homeReference);

    public Servant getHomeServant();

    public void setHomeServant(Servant homeServant);

    public void registerEjbServant(EJBObjectID objectID, Servant servant);

    public Servant getEjbServant(EJBObjectID id);

    public void setCorbaReferenceGenerator(CorbaReferenceGenerator corbaReferenceGenerator);

    public CorbaReferenceGenerator getCorbaReferenceGenerator();

    /** IOR configuration descriptors of the bean */
    public Set getEjbIORDescriptorSet();
}
