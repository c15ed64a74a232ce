package oracle.oc4j.corba;

import com.dorbevel.server.Application;
import com.dorbevel.server.ejb.compilation.Compilation;
import com.oracle.corba.ee.impl.orb.ORBManagerImpl;

import org.omg.CORBA.ORB;

/**
 * Server side access to the ORB configured by the IIOP server extension provider.
 */
public class ServerOrbManager
{
    private ServerOrbManager()
    {
    }

    /**
     * Returns the server ORB, creating it from the server ORB configuration on first use.
     */
    public static ORB getOrb() throws ORBConfigurationException
    {
        return ORBManagerImpl.getORBManager().getORBReference();
    }

    /**
     * True once the server extension provider has set an ORB configuration.
     */
    public static boolean isOrbConfigured()
    {
        return ORBManagerImpl.getORBManager().getORBConfig() != null;
    }

    /**
     * True when the beans of the application are to be served over IIOP: IIOP code generation
     * is on, the application enables IIOP and the server ORB is configured.
     */
    public static boolean isIiopConfigured(Application application)
    {
        return Compilation.iiopGen
            && application.getApplicationConfigReference().isIiopEnabled()
            && isOrbConfigured();
    }
}
