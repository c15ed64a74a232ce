/*
 * Models a JCA resource as an MBean that lists related connection factories and admin object
 * instances and names its resource adapter. The naming constructors set the object name and then
 * build three search patterns from the same adapter, module, application and server values. Each
 * getter runs its pattern through getObjectNameForPattern on every call, so results reflect the
 * MBeans present at that moment.
 */
package oracle.oc4j.admin.management.mbeans;

import java.util.Locale;

import javax.management.ObjectName;
import javax.management.modelmbean.ModelMBeanAttributeInfo;

import oracle.oc4j.admin.jmx.shared.exceptions.JMXException;

public class JCAResource extends J2EEResourceBase implements JCAResourceMBean 
{
	// Object name patterns used to look up the related MBeans
	private String connectionFactoryPattern = null;
	private String adminObjectInstancePattern = null;
	private String resourceAdapterPattern = null;

	public JCAResource( String connectorName, 
		String moduleName, 
		String j2eeAppName, 
		String j2eeServerName, 
		String domain )
	{
		super( domain, j2eeServerName, "JCAResource" );

		setBaseObjectName(":j2eeType=JCAResource,name=JCAResource" 
			+ ",ResourceAdapter=" + connectorName 
			+ ",ResourceAdapterModule=" + moduleName
			+ ",J2EEApplication=" + j2eeAppName
			+ ",J2EEServer=" + j2eeServerName );

		init();
		initPatterns( connectorName, moduleName, j2eeAppName, j2eeServerName );
	}

	public JCAResource( String connectorName, String moduleName, String j2eeAppName )
	{
		super( "JCAResource" );

		setBaseObjectName( ":j2eeType=JCAResource,name=JCAResource" 
			+ ",ResourceAdapter=" + connectorName 
			+ ",ResourceAdapterModule=" + moduleName
			+ ",J2EEApplication=" + j2eeAppName
			+ ",J2EEServer=" + getJ2eeServerName() );

		init();
		initPatterns( connectorName, moduleName, j2eeAppName, getJ2eeServerName() );
	}

	public JCAResource( Locale loc )
	{
		// Only init runs here, and without initPatterns all three patterns remain null.
		super( loc );
		init();
	}

	private void initPatterns( String connectorName, String moduleName, String applicationName, String j2eeServerName )
	{
		// The trailing ,* lets a match carry extra keys such as its own name, so every factory or
		// admin object under this adapter matches; for example, adapter ra and module m give
		// ResourceAdapter=ra,ResourceAdapterModule=m,...,*.
		String stdSuffix = "ResourceAdapter=" + connectorName + 
			",ResourceAdapterModule=" + moduleName + 
			",J2EEApplication=" + applicationName + 
			",J2EEServer=" + j2eeServerName + 
			",*" ;
		connectionFactoryPattern = "*:j2eeType=JCAConnectionFactory," + stdSuffix;
		adminObjectInstancePattern = "*:j2eeType=JCAAdminObjectInstance," + stdSuffix;
		// The adapter pattern drops the ResourceAdapter key and matches by module, application and
		// server plus any further keys.
		resourceAdapterPattern = "*:j2eeType=ResourceAdapter,ResourceAdapterModule=" + moduleName + 
			",J2EEApplication=" + applicationName + 
			",J2EEServer=" + j2eeServerName + 
			",*";
	}


	private void init()
	{
		// [Ljava.lang.String; is the JVM name of String[], the type that the two list getters
		// return.
		addModelMBeanAttributeInfo( new ModelMBeanAttributeInfo(
			"connectionFactories", "[Ljava.lang.String;", 
			getLocalizedMessage( "jcaresource_connectionFactories" ), true, false, false));
		addModelMBeanAttributeInfo( new ModelMBeanAttributeInfo(
			"adminObjectInstances", "[Ljava.lang.String;", 
			getLocalizedMessage( "jcaresource_adminObjectInstances" ), true, false, false));
		addModelMBeanAttributeInfo( new ModelMBeanAttributeInfo(
			"resourceAdapter", "java.lang.String", 
			getLocalizedMessage( "jcaresource_resourceAdapter" ), true, false, false));
	}

	public String[] getconnectionFactories()
		throws JMXException
	{
		ObjectName [] res = null;
		res = getObjectNameForPattern( connectionFactoryPattern );
		// The array is sized to the match count, so no matches give an empty array rather than
		// null.
		String[] list = new String[res.length];
		for( int i = 0; i < res.length; ++ i )
		{
			list[ i ] = res[ i ].toString();
		}
		return list;
	}

	public String[] getadminObjectInstances()
		throws JMXException
	{
		ObjectName [] res = null;
		res = getObjectNameForPattern( adminObjectInstancePattern );
		String[] list = new String[res.length];
		for( int i = 0; i < res.length; ++ i )
		{
			list[ i ] = res[ i ].toString();
		}
		return list;
	}

	public String getresourceAdapter()
		throws JMXException
	{
		ObjectName [] res = null;
		res = getObjectNameForPattern( resourceAdapterPattern );
		// Returns null unless exactly one adapter matches, whether none or several are found.
		if( res.length != 1 )
		{
			return null;
		}
		else
		{
			return res[0].toString();
		}		
	}
}
