/*
 * Publishes a managed connection factory as a read-only MBean that carries the factory class name
 * and whether it supports validation. Both values are fixed at construction and returned as
 * stored, and the class name also becomes the name key of the object name.
 */
package oracle.oc4j.admin.management.mbeans;

import java.util.Locale;

import javax.management.modelmbean.ModelMBeanAttributeInfo;

import oracle.oc4j.admin.jmx.shared.exceptions.JMXException;

public class JCAManagedConnectionFactory extends J2EEServerDependentObjectBase implements JCAManagedConnectionFactoryMBean 
{
	/**
	 * These stay null and false for an instance built from a Locale only.
	 */
	String className = null;
	boolean supportsValidation = false;

	public JCAManagedConnectionFactory( String connectorName, 
		String moduleName, String j2eeAppName,
		String j2eeServerName, String domain,
		String className, boolean supportsValidation )
	{
		super( domain, j2eeServerName );
		this.className = className;
		this.supportsValidation = supportsValidation;

		setBaseObjectName( ":j2eeType=JCAManagedConnectionFactory,name=" + this.className
			+ ",ResourceAdapter=" + connectorName 
			+ ",ResourceAdapterModule=" + moduleName
			+ ",J2EEApplication=" + j2eeAppName
			+ ",J2EEServer=" + j2eeServerName );

		init();
	}

	public JCAManagedConnectionFactory( String connectorName, 
		String moduleName, String j2eeAppName,
		String className, boolean supportsValidation )
	{
		this.className = className;
		this.supportsValidation = supportsValidation;
		// Unlike the constructor that takes a domain, this name also carries a
		// JCAResource=JCAResource key, so the two forms produce different object names for the
		// same factory.
		setBaseObjectName( ":j2eeType=JCAManagedConnectionFactory,name=" + this.className
			+ ",JCAResource=JCAResource" 
			+ ",ResourceAdapter=" + connectorName 
			+ ",ResourceAdapterModule=" + moduleName
			+ ",J2EEApplication=" + j2eeAppName
			+ ",J2EEServer=" + getJ2eeServerName() );

		init();
	}

	public JCAManagedConnectionFactory( Locale loc )
	{
		super( loc );
		init();
	}


	private void init()
	{
		// Both attributes are read-only, and the false is-getter flag on the boolean matches
		// getsupportsValidation rather than an is-prefixed method.
		addModelMBeanAttributeInfo( new ModelMBeanAttributeInfo(
			"className", "java.lang.String", 
			getLocalizedMessage( "mcf_className" ), true, false, false ));
		addModelMBeanAttributeInfo( new ModelMBeanAttributeInfo(
			"supportsValidation", "boolean", 
			getLocalizedMessage( "mcf_supportsValidation" ), true, false, false ));

	}

	public String getclassName()
		throws JMXException
	{
		return className;
	}

	public boolean getsupportsValidation()
		throws JMXException
	{
		return supportsValidation;
	}
}
