/*
 * Represents an endpoint activation as an MBean whose only attribute names the message endpoint
 * factory MBean for the same endpoint. Each naming constructor builds both its own object name and
 * a search pattern from the same key values. The getter resolves that pattern at call time instead
 * of storing a reference.
 */
package oracle.oc4j.admin.management.mbeans;

import java.util.Locale;

import javax.management.ObjectName;
import javax.management.modelmbean.ModelMBeanAttributeInfo;

import oracle.oc4j.admin.jmx.shared.exceptions.JMXException;

public class JCAEndpointActivation extends J2EEServerDependentObjectBase implements JCAEndpointActivationMBean 
{

	// Pattern used to look up the matching message endpoint factory MBean
	private String mepfSearchPattern = null;

	public JCAEndpointActivation( String connectorName, String moduleName, String j2eeAppName,
		String j2eeServerName, String domain, String endpointName )
	{
		super( domain, j2eeServerName );
		setBaseObjectName(":j2eeType=JCAEndpointActivation,name=" + endpointName
			+ ",ResourceAdapter=" + connectorName 
			+ ",ResourceAdapterModule=" + moduleName
			+ ",J2EEApplication=" + j2eeAppName
			+ ",J2EEServer=" + j2eeServerName );

		// The leading * matches any domain, and with no trailing ,* a match must carry exactly
		// these keys; for example, endpoint ep under adapter ra yields a pattern containing
		// name=ep,ResourceAdapter=ra.
		mepfSearchPattern = "*:j2eeType=JCAMessageEndpointFactory,name=" + endpointName
			+ ",ResourceAdapter=" + connectorName 
			+ ",ResourceAdapterModule=" + moduleName
			+ ",J2EEApplication=" + j2eeAppName
			+ ",J2EEServer=" + j2eeServerName ;

		init();
	}

	public JCAEndpointActivation( String connectorName, String moduleName, String j2eeAppName,
		String endpointName )
	{
		// The server key comes from getJ2eeServerName() of the base as set up by its no-argument
		// constructor, since no server or domain is passed in.
		setBaseObjectName(":j2eeType=JCAEndpointActivation,name=" + endpointName
			+ ",ResourceAdapter=" + connectorName 
			+ ",ResourceAdapterModule=" + moduleName
			+ ",J2EEApplication=" + j2eeAppName
			+ ",J2EEServer=" + getJ2eeServerName() );

		mepfSearchPattern = "*:j2eeType=JCAMessageEndpointFactory,name=" + endpointName
			+ ",ResourceAdapter=" + connectorName 
			+ ",ResourceAdapterModule=" + moduleName
			+ ",J2EEApplication=" + j2eeAppName
			+ ",J2EEServer=" + getJ2eeServerName() ;


		init();
	}

	public JCAEndpointActivation( Locale loc )
	{
		// No pattern is built here, so mepfSearchPattern stays null for this instance.
		super( loc );
		init();
	}


	private void init()
	{
		addModelMBeanAttributeInfo( new ModelMBeanAttributeInfo(
			"messageEndpointFactory", "java.lang.String", 
			getLocalizedMessage( "endpointactivation_messageEndpointFactory" ), true, false, false));
	}

	public String getmessageEndpointFactory()
		throws JMXException
	{
		ObjectName [] res = null;
		res = getObjectNameForPattern( mepfSearchPattern );
		// Returns null both when nothing matches and when the pattern matches more than one MBean.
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
