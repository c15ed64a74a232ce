package oracle.oc4j.corba;

import org.omg.CORBA.ORB;
import org.omg.CORBA.Policy;
import org.omg.PortableServer.POA;

/**
 * Lets an ORB configuration adjust the policies of the POAs the server creates for its
 * EJB homes and objects. Implementations return the policies to create the POA with.
 */
public abstract class POAPolicyCreationStrategy
{
    /**
     * @param policies the policies the server asks for
     * @param rootPOA the root POA the new POA is created under
     * @param orb the ORB of the root POA
     * @return the policies to use for the new POA
     */
    public abstract Policy[] createPoaPolicies(Policy[] policies, POA rootPOA, ORB orb);
}
