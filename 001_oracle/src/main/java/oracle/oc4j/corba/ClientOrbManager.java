package oracle.oc4j.corba;

import java.util.Properties;

import oracle.oc4j.corba.orb.OrbManager;

import org.omg.CORBA.ORB;

/**
 * Client side access to the ORB shared by the IIOP naming contexts of a process.
 */
public class ClientOrbManager
{
    private ClientOrbManager()
    {
    }

    /**
     * Returns the client ORB; it is created on first use from getClientProperties.
     */
    public static ORB getClientOrb()
    {
        return OrbManager.getClientOrb();
    }

    /**
     * Returns the system properties completed with the settings an ORB client needs.
     */
    public static Properties getClientProperties()
    {
        return OrbManager.getClientProperties();
    }
}
