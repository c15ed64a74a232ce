/*
 * Exposes a connection pool as a model MBean and adds a writable initialCapacity attribute to
 * whatever the shared pool base registers. Reads and writes of that attribute go straight to the
 * callback object passed to the constructors, so the MBean holds no copy of the value.
 */
package oracle.oc4j.admin.management.mbeans;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.management.modelmbean.ModelMBeanAttributeInfo;

import oracle.oc4j.admin.jmx.shared.exceptions.JMXException;
import oracle.oc4j.admin.management.callbackinterfaces.JCAConnectionPoolCallBackIf;

public class JCAConnectionPool extends JCASharedConnectionPool implements JCAConnectionPoolMBean 
{

	public JCAConnectionPool( String connectorName, String moduleName, 
		String j2eeAppName,
		String j2eeServerName, String domain, 
		JCAConnectionPoolCallBackIf cback )
	{
		super( connectorName, moduleName, j2eeAppName, j2eeServerName, domain, cback );
	}

	public JCAConnectionPool( String connectorName, String moduleName, 
		String j2eeAppName,
		JCAConnectionPoolCallBackIf cback )
	{
		super( connectorName, moduleName, j2eeAppName, cback );
	}

	public JCAConnectionPool( Locale loc )
	{
		super( loc );
	}

	protected String getJ2eeType()
	{
		return "JCAConnectionPool";
	}

	public void init()
	{
		Map persistenceDescriptorProperties = new HashMap();
		persistenceDescriptorProperties.put( "persistPolicy", "OnUpdate" );


		// Registered before super.init(), so this attribute is added ahead of the inherited ones;
		// it is readable and writable and carries persistPolicy OnUpdate in its descriptor.
		addModelMBeanAttributeInfo( new ModelMBeanAttributeInfo( "initialCapacity", "int", 
			getLocalizedMessage( "connectionpool_initialCapacity" ), true, true, false),
			persistenceDescriptorProperties);

		super.init();
	}


	public int getinitialCapacity()
		throws JMXException
	{
		return callBackIf_.getInitialCapacity();
	}

	public void setinitialCapacity( int newValue )
		throws JMXException
	{
		// Any failure from the callback is rewrapped as a JMXException, while the getter passes
		// its exceptions through unwrapped.
		try
		{
			callBackIf_.setInitialCapacity(newValue );
		}
		catch( Exception e )
		{
			throw new JMXException( e, "Exception while trying to set initial capacity via JCAConnectionPool MBean" );
		}
	}



}
