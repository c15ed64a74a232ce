/*
 * Describes a message endpoint factory as an MBean with one read-only attribute, the message
 * listener type given at construction. Its object name uses the same key set that the endpoint
 * activation MBean searches for, so an activation built with matching values finds this factory.
 */
package oracle.oc4j.admin.management.mbeans;

import java.util.Locale;

import javax.management.modelmbean.ModelMBeanAttributeInfo;

import oracle.oc4j.admin.jmx.shared.exceptions.JMXException;

public class JCAMessageEndpointFactory extends J2EEServerDependentObjectBase implements JCAMessageEndpointFactoryMBean
{
	String messageListenerType = null;

	public JCAMessageEndpointFactory( String connectorName, String moduleName, String j2eeAppName,
		String endpointName, String messageListenerType )
	{
		// The server key is taken from the base's no-argument setup through getJ2eeServerName(),
		// since no server or domain is passed in.
		setBaseObjectName( ":j2eeType=JCAMessageEndpointFactory,name=" + endpointName
			+ ",ResourceAdapter=" + connectorName 
			+ ",ResourceAdapterModule=" + moduleName
			+ ",J2EEApplication=" + j2eeAppName
			+ ",J2EEServer=" + getJ2eeServerName() );

		this.messageListenerType = messageListenerType;

		init();
	}


	public JCAMessageEndpointFactory( String connectorName, String moduleName, String j2eeAppName,
		String j2eeServerName, String domain, 
		String endpointName, String messageListenerType )
	{
		super( domain, j2eeServerName );

		setBaseObjectName( ":j2eeType=JCAMessageEndpointFactory,name=" + endpointName
			+ ",ResourceAdapter=" + connectorName 
			+ ",ResourceAdapterModule=" + moduleName
			+ ",J2EEApplication=" + j2eeAppName
			+ ",J2EEServer=" + j2eeServerName );

		this.messageListenerType = messageListenerType;

		init();
	}

	public JCAMessageEndpointFactory( Locale loc )
	{
		// Leaves messageListenerType null, so the getter returns null for this form.
		super( loc );
		init();
	}


	private void init()
	{
		addModelMBeanAttributeInfo( new ModelMBeanAttributeInfo(
			"messageListenerType", "java.lang.String", 
			getLocalizedMessage( "mepf_messageListenerType" ), true, false, false));
	}

	public String getmessageListenerType()
		throws JMXException
	{
		return messageListenerType;
	}
}
