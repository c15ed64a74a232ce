/*
 * Provides the IIOP transport for EJBs. It builds corbaname provider URLs from a fixed host and
 * port and decides from the calling thread when IIOP applies. It exports EJB objects as CORBA
 * references through CorbaTransportManager and binds each application's naming context under the
 * ORB's NameService root. Handles and home handles are built from stubs and homes, and
 * HandleDelegateImpl serializes them.
 */
package oracle.oc4j.transport.iiop;

import com.dorbevel.server.ApplicationServerThread;
import com.dorbevel.server.ejb.AbstractEJBHome;
import com.dorbevel.server.ejb.AbstractEJBObject;
import com.dorbevel.server.ejb.logging.EJBIiopMessages;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.ListIterator;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;
import javax.ejb.spi.HandleDelegate;
import javax.naming.Context;
import javax.rmi.CORBA.Stub;

import oracle.j2ee.corba.iiop.IIOPMessages;
import oracle.oc4j.common.CommonThreadState;
import oracle.oc4j.corba.ORBConfigurationException;
import oracle.oc4j.corba.ORBInitializationException;
import oracle.oc4j.corba.ServerOrbManager;
import oracle.oc4j.corba.naming.ApplicationClientNamingContext;
import oracle.oc4j.corba.transport.CorbaEJBHome;
import oracle.oc4j.corba.transport.CorbaTransportManager;
import oracle.oc4j.transport.ApplicationTransportConfig;
import oracle.oc4j.transport.TransportManager;

import org.omg.CORBA.ORB;
import org.omg.CORBA.ORBPackage.InvalidName;
import org.omg.CosNaming.NameComponent;
import org.omg.CosNaming.NamingContext;
import org.omg.CosNaming.NamingContextHelper;
import org.omg.CosNaming.NamingContextPackage.AlreadyBound;
import org.omg.CosNaming.NamingContextPackage.CannotProceed;
import org.omg.CosNaming.NamingContextPackage.NotFound;

public class IiopTransportManager extends TransportManager
{
	private int m_port;
    private String m_host;
	public IiopTransportManager(String aHost,int aPort)
	{
        m_host = aHost;
		m_port = aPort;
	}
	public String getProviderUrl(String aEarUri)
	{	
		// Example: host "h", port 3700 and EAR URI "app" give "corbaname::h:3700#/app".
		return "corbaname::" + getHost()+":"+ getPort() + "#/" + aEarUri;
	}
	private String getPort()
	{
		return Integer.toString(m_port);
	}
    private String getHost()
    {
        return m_host;
    }

    public boolean supports(ApplicationTransportConfig anAppTransportConfig)
	{
        // IIOP is offered only when the application enables it and the current thread either
        // serves a non-application call or has a name starting with "DeployerRunnable".
        return (isIIOPInvocation() || isDeploymentThread()) && anAppTransportConfig.isIiopEnabled();
	}
    private boolean isDeploymentThread()
    {
       return Thread.currentThread().getName().startsWith("DeployerRunnable");
    }
    public boolean supports(Thread toBeChecked)
	{
		// Any thread that is not an ApplicationServerThread counts as supported.
		return !(toBeChecked instanceof ApplicationServerThread);
	}

	public HomeHandle getHomeHandle(AbstractEJBHome anAbstractHome) {
		return new HomeHandleImpl(((EJBHome)anAbstractHome));
	}
	
	public boolean isRmiCall()
	{
		return true;
	}

	protected ORB doGetOrbInstance()
	{
		ORB returnValue = null;
		try
		{
			// On ORBConfigurationException the failure is logged and null is returned, so callers
			// must handle a null ORB.
			returnValue = ServerOrbManager.getOrb();
		}
		catch(ORBConfigurationException e)
		{
			IIOPMessages.severeUnableToGetOrb(e);
		}
		return returnValue;
	}
	
	/**
	 * Arrays pass through unchanged under this transport.
	 */
	public Object cloneArray(Object anObject,AbstractEJBHome aHome) throws RemoteException {
		return anObject;
	}

	public Object exportObject(AbstractEJBObject anAbstractEjbObj)
	{

        AbstractEJBHome aHome = anAbstractEjbObj.getMyHome();
        // Only homes configured for IIOP with an EJBObject get a CORBA reference; an
        // initialization failure is logged and rethrown unchecked, and every other case returns
        // null.
        if(AbstractEJBObject.isIIOPConfigured(aHome) && anAbstractEjbObj instanceof EJBObject)
        {
            try {
                return CorbaTransportManager.getInstance().deployEjb(aHome,(EJBObject) anAbstractEjbObj);
            } catch(ORBInitializationException e) {
                EJBIiopMessages.severeUnableToCreateObjectReference(aHome,e);
                throw new RuntimeException(e);
            }
        }
        System.out.println("XXXXXX something is really wrong here. Please scream at the developers!");
        return null;
	}

	public void exportDBEntityObjectCollection(Collection entities)
	{
		// Conversion happens only for IIOP calls and only for lists, since ListIterator.set
		// replaces each element in place; other collections are left untouched.
		if (!isIIOPInvocation())
			return;

		if (!(entities instanceof List))
			return;

		List list = (List) entities;
		ListIterator itor = list.listIterator();
		while (itor.hasNext())
		{
			AbstractEJBObject active = (AbstractEJBObject) itor.next();

			Object stub = exportObject(active);

			// A null export keeps the original entity in that slot.
			if (stub != null)
			{
				itor.set(stub);
			}
		}
	}

	public Enumeration exportDBEntityObjectEnumeration(Enumeration entities)
	{
	    // The enumeration is copied into an ArrayList so the list path above can replace entries,
	    // then re-wrapped; the input enumeration is drained.
	    Collection entitiesCollection = Collections.list( entities );
	    exportDBEntityObjectCollection( entitiesCollection );
	    return Collections.enumeration( entitiesCollection );
	}

	public Handle getHandle(AbstractEJBObject anAbstractObject) {
        // Non-Remote objects get no handle; otherwise the handle wraps the object's stub, not the
        // object itself.
        if(! (anAbstractObject instanceof Remote))
            return null;

        return new HandleImpl((EJBObject) anAbstractObject.getStub());
	}
	public Object getTransportSpecificResponseObject(Object anObject)
	{
		Object response=anObject;
		
		// Both checks run in order, so an object that is both an AbstractEJBObject and a
		// CorbaEJBHome ends up as the home reference; other objects are returned as given.
		if(anObject instanceof AbstractEJBObject)
		{
			response=((AbstractEJBObject) anObject).getCorbaReference();
		}
		
		
		if(anObject instanceof CorbaEJBHome)
		{
			response=((CorbaEJBHome) anObject).getHomeReference();
		}
		return response;
	}
	public void createTransportApplicationContext(String anEarUri, Context anApplicationContext) throws InstantiationException
	{
        NameComponent[] appName = new NameComponent[]{
            new NameComponent(anEarUri,"")};
        try {

            NamingContext rootContext = NamingContextHelper.narrow
                    (ServerOrbManager.getOrb().resolve_initial_references("NameService"));
            // Any binding already under this EAR URI is removed first so bind_context does not hit
            // AlreadyBound; CosNaming and ORB failures become InstantiationException.
            unbindExistingContext(rootContext, appName);
            rootContext.bind_context(appName, new ApplicationClientNamingContext(anApplicationContext));
        }
        catch(InvalidName e)
        {
            throw new InstantiationException(e.toString());
        }
        catch(ORBConfigurationException e)
        {
            throw new InstantiationException(e.toString());
        }
        catch (NotFound e)
        {
            throw new InstantiationException(e.toString());
        }
        catch (CannotProceed e)
        {
            throw new InstantiationException(e.toString());
        }
        catch (org.omg.CosNaming.NamingContextPackage.InvalidName e)
        {
            throw new InstantiationException(e.toString());
        }
        catch (AlreadyBound e)
        {
            // ignored: an existing binding was unbound just before
        }

    }

    private void unbindExistingContext(NamingContext rootContext, NameComponent[] appName)
            throws CannotProceed, NotFound, org.omg.CosNaming.NamingContextPackage.InvalidName
    {
        NamingContext appContext = null;
        try
        {
            // Resolve failures mean nothing is bound under this name, so they are swallowed and no
            // unbind happens.
            appContext = NamingContextHelper.narrow(rootContext.resolve(appName));
        }
        catch (NotFound e)
        {
            // no existing context to unbind
        }
        catch (CannotProceed e)
        {
            // no existing context to unbind
        }
        catch (org.omg.CosNaming.NamingContextPackage.InvalidName e)
        {
            // no existing context to unbind
        }

        if(appContext != null)
            rootContext.unbind(appName);
    }

    public boolean isIdentical(AbstractEJBObject anEJBObj,Stub anStub)
    {
        // Identity is decided by the home's CORBA reference generator, comparing the stub cast to
        // EJBObject against the server-side object.
        return anEJBObj.getMyHome().getCorbaReferenceGenerator().isIdentical((EJBObject)anStub,anEJBObj);
    }

	protected HandleDelegate doGetHandleDelegate()
	{
		return new HandleDelegateImpl();
	}

	public static boolean isIIOPInvocation()
	{
		// Any thread whose common state is not marked as an application thread is treated as an
		// IIOP invocation.
		return !CommonThreadState.getCurrent().isApplicationThread();
	}

	public void undeployApplication(String earUri) {
		CorbaTransportManager.getInstance().undeployApplication(earUri);
	}

}
