package com.dorbevel.server.connector.deployment;

import com.dorbevel.naming.ContextUtils;
import com.dorbevel.util.AbstractDescribable;
import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.naming.Context;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One <connector-factory> entry from oc4j-ra.xml merged with the chosen connection definition from
 * the archive's ra.xml. It can also write itself back out as a <connector-factory> element.
 */
public class ConnectorPropertySet extends AbstractDescribable implements XMLizable {
	private String location;
    
	/**
	 * Copies of the <config-property> objects found in ra.xml, with their values
	 * overridden by the matching <config-property> elements in oc4j-ra.xml.
	 * Contains ConfigurationProperty objects.
	 */
	private List        configurationProperties;
    
	/**
	 * List of <config-property> nodes from oc4j-ra.xml. These are parsed once the RAR
	 * file has been accessed as rar is needed to get connection definitions out of 
	 * ra.xml when there is more than one connection definition.
	 */
	private List		configPropertyNodes;

	private ConnectorArchive	archive;

	private String      logPath;
	private PrintWriter logWriter;

	/**
	 * The Java class name as specified in the <managedconnectionfactory-class> 
	 * element in the oc4j-ra.xml file.
	 */
	private String		managedConnectionFactoryClass = null;

	/**
	 * The Java class name of the ConnectionPool implementation used
	 * to pool free ManagedConnections. Defaults to oracle.j2ee.connector.ConnectionPoolImpl.
	 */
	private String		connectionPoolImplementationClass;

	/**
	 * The set of properties which will be used to configure the connection pool. 
	 */
      	private Properties	connectionPoolProperties;

	/** 
	 * Default connection pool class when none is specified in oc4j-ra.xml.
	 */
	private static final	String DEFAULT_CONNECTION_POOL_IMPL_CLASS = "oracle.j2ee.connector.ConnectionPoolImpl";

	/**
	 * The Java class name of the JAAS Principal Mapping implementation used
	 * to map container managed credentials to backend credentials for a 
	 * ManagedConnection.
	 */
	private String		principalMappingImplementationClass;

	/**
	 * The set of properties for the principal mapping class.
	 */
	private Properties	principalMappingProperties;

	/**
	 * Contains the set of principal mapping entries (if any) that map an application 
	 * specific username to a resource specific username, and password. Entries 
	 * are contained in an oc4j-ra.xml file with <principal-mapping-entries> element. 
	 */
	private PrincipalMappingEntries	principalMappingEntries;
	/**
	 * Contains the jaas application name that is used to map an application 
	 * specific username to a resource specific username, and password. A name is 
	 * contained in an oc4j-ra.xml file with <jaas-application-name>.
	 */
	private String		jaasApplicationName;

	/**
	 * Indicates the mechanism used for principal mapping, if there is any.
	 * See the NONE, PRINCIPAL_MAPPING_xxx and JAAS_MODULES constants.
	 */
	private int principalMappingMechanism;

	/**
	 * Constants that define the different ways principal mapping is configured.
	 */
	private static final String PRINCIPAL_MAPPING_ENTRIES_IMPL_CLASS = "oracle.j2ee.connector.PrincipalMappingImpl";
	public static final int NONE = 0;
	public static final int PRINCIPAL_MAPPING_INTERFACE = 1;
	public static final int PRINCIPAL_MAPPING_ENTRIES = 2;
	public static final int JAAS_MODULES = 3;

	/**
	 * Contains the list of user name/password pairs (see PrincipalHolder) from the
	 * <xa-recovery-config> tag in oc4j-ra.xml.
	 */
	private List xaRecoveryConfigCredentials;

	/**
	 * Both connector-name and location are required, and any unknown child element aborts
	 * construction. The <config-property> overrides are only applied after every child has been
	 * read, because <managedconnectionfactory-class> can come after them and decides which ra.xml
	 * definition they override.
	 */
	public ConnectorPropertySet(ConnectorArchive archive, Node application) throws InstantiationException {
		super();
		this.archive = archive;
		ResourceAdapterDescriptor rad = archive.getResourceAdapterDescriptor();
		OutboundResourceAdapter  ora = null;

		// Without a resource adapter descriptor or an outbound adapter, no ra.xml properties are
		// copied, and configurationProperties stays null.
		if (rad != null) ora = rad.getOutboundResourceAdapter();

	    	// Initialize the name and location of this connector-factory definition
		this.setName(XMLUtils.getNodeAttribute(application, "connector-name"));
		if (this.getName() == null) {
			throw new InstantiationException("Missing 'connector-name' attribute in <connector-factory> tag");
		}
		this.location = XMLUtils.getNodeAttribute(application, "location");
		if (this.location == null) {
			throw new InstantiationException("Missing 'location' attribute in <connector-factory> tag");
		}

		// Parse all the subtags, such as <description>, <managedconnectionfactory-class>, <connectionpool-impl-class>, <security-config>, <config-property>
		NodeList n = application.getChildNodes();

		if (n != null) {
			for(int i = 0; i < n.getLength(); i++) {
				Node node = n.item(i);
				String name = node.getNodeName();

				// Skips DOM text, comment and similar nodes, whose names begin with "#".
				if (name.startsWith("#")) continue;

				if (name.equals("description")) {
					setDescription(XMLUtils.getStringValue(node));
				} else if (name.equals("managedconnectionfactory-class")) {
				        managedConnectionFactoryClass  = XMLUtils.getStringValue(node);						
				} else if (name.equals("log")) {
					parseLoggingNode(node);
				} else if (name.equals("connection-pooling")) {
					parsePoolingConfig(node);
				} else if (name.equals("config-property")) {
					// Save the config-property list until the ra.xml file 
					// is parsed for the connection definitions. This is done
					// because if there is more than one connection definition,
					// there must be a <managedconnectionfactory-class> element 
					// to disambiguate which connection definition is being 
					// overriden.
					addConfigPropertyNode(node);
				} else if (name.equals("security-config")) {
					parseSecurityConfig(node);
				} else if (name.equals("xa-recovery-config")) {
					parseXAReoveryConfig(node);
				} else {
					throw new InstantiationException("Unknown connector-factory subtag: " + name);
				}
			}
		}

		if (ora !=null) {
			// Copy the list of <config-property> elements from ra.xml
			// so that the values overridden by settings from the
			// corresponding <config-property> elements in oc4j-ra.xml
			// don't change the originals.
			ConnectionDefinition connDef = ora.getConnectionDefinition(managedConnectionFactoryClass);
			if ( connDef==null){
			    if ( managedConnectionFactoryClass==null){
				throw new InstantiationException(
				    "For resource adapters that are compliant"+
				    " with Connector Architecture 1.5 specifications "+
				    "and contain more than one <connection-definition>"+
				    " element, there must be a <managedconnectionfactory-class>"+
				    " element specified under each connector-factory element"+
				    " defined in oc4j-ra.xml");
			    }

			    throw new InstantiationException(
				"Unable to find connection definition for "+
				"managedconnectionfactory-class specified in connection-factory"+
				" element: "+managedConnectionFactoryClass);
			}
			    
			List configList = connDef.getConfigurationProperties();
			if ( configList!=null ){
			    configurationProperties = new ArrayList();
			    Iterator iter = configList.iterator();
			    while ( iter.hasNext() ){
				ConfigurationProperty config = (ConfigurationProperty) iter.next();
				// Null entries in the ra.xml list are dropped rather than copied.
				if ( config!=null ){
				    configurationProperties.add(config.clone());
				}
			    }
			}
		}

		// Now that the list of connection definitions in ra.xml has been fetched, 
		// iterate through the config-property elements from oc4j-ra.xml and 
		// look for a matching configuration property name in ra.xml.
		if ( configPropertyNodes!=null ){
		    Iterator iter = configPropertyNodes.iterator();
		    while ( iter.hasNext() ){
			Node configPropertyNode = (Node) iter.next();
			// Each override must name a property in the copied list, or construction fails.
			// Duplicate overrides apply in document order, so the last one wins.
			parseConfigurationProperty(configPropertyNode);
		    }
		    configPropertyNodes = null; // Release memory.
		}
	}

	/**
	 * Created on first use. It stays null when oc4j-ra.xml has no <config-property>, and then the
	 * override pass is skipped.
	 */
	private void addConfigPropertyNode(Node node){
	      if ( configPropertyNodes==null ){
		configPropertyNodes = new ArrayList();
	      }

	      configPropertyNodes.add(node);
	}

	/**
	 * Builds a set with no location, descriptor properties or security config.
	 * principalMappingMechanism keeps its int default, which equals NONE.
	 */
	public ConnectorPropertySet(String name) {
		super();
		this.setName(name);
	}

	public ConnectorPropertySet(String name, String managedConnectionFactoryClass) {
		this(name);
		this.managedConnectionFactoryClass = managedConnectionFactoryClass;
	}

	/**
	 * Parse the <xa-recovery-config> element
	 */
        private void parseXAReoveryConfig(Node application) throws InstantiationException {
              NodeList list=application.getChildNodes();
              if (list==null) return;
		
              for(int counter=0;counter<list.getLength();counter++) {
                    Node node=list.item(counter);
                    String name=node.getNodeName();

                    if (name.startsWith("#")) continue;

                    // Each <password-credential> adds one PrincipalHolder, so several credentials
                    // are kept in document order.
                    if (name.equals("password-credential")) {
                          parseXARecoveryPasswordCredential(node);
                    } else {
                          throw new InstantiationException("Unknown xa-recovery-config subtag: " + name);
                    }
              }
        }

	/**
	 *Parse the <password-credential> subtags under <xa-recovery-config> element
	 */
	private void parseXARecoveryPasswordCredential(Node application) 
	    throws InstantiationException{
              NodeList list=application.getChildNodes();
              if (list==null) return;
		
		String username = null;
		String password = null;
              for(int counter = 0; counter < list.getLength(); counter++) {
                    Node node=list.item(counter);
                    String name=node.getNodeName();

                    if (name.startsWith("#")) continue;

                    if (name.equals("username")) {
                          username = XMLUtils.getStringValue(node);
                    } else if (name.equals("password")) {
                          password = XMLUtils.getStringValue(node);
                    } else {
                          throw new InstantiationException("Unknown xa-recovery-config subtag: " + name);
                    }
              }
		// Add the user name and password to the xa-recovery-config list.
		addXaRecoveryConfigCredentials(new PrincipalHolder(username, password));
	}

	public void addXaRecoveryConfigCredentials(PrincipalHolder principalHolder){

	    if ( xaRecoveryConfigCredentials==null ){
		xaRecoveryConfigCredentials = new ArrayList();
	    }
	    xaRecoveryConfigCredentials.add(principalHolder);
	}

	/**
	 * With no credentials this returns the shared immutable empty list. Otherwise it returns the
	 * internal list itself.
	 */
	public List getXARecoveryConfigCredentials(){
	    if ( xaRecoveryConfigCredentials==null ) return Collections.EMPTY_LIST;

	    return xaRecoveryConfigCredentials;
	}

	protected void parseLoggingNode(Node application) throws InstantiationException {
		NodeList list=application.getChildNodes();
		String name;
		if (list!=null) {
			for(int counter=0;counter<list.getLength();counter++) {
				Node node=list.item(counter);
				name=node.getNodeName();
				if (name.equals("file")) {
					logPath=XMLUtils.getNodeAttribute(node,"path");
					if (logPath==null) throw new InstantiationException("<log> tag with < file> subtag with missing path attribute in " + this.archive.getDeploymentDescriptorPath());

					try {
						if ((new File(logPath)).isAbsolute()) {
							// FileWriter(String) replaces an existing file. The PrintWriter
							// flushes on every println.
							logWriter = new PrintWriter(new FileWriter(logPath), true);
						} else {
							Context logContext = ContextUtils.getContext(this.archive.getDeploymentContext(), logPath, false);
							if (logContext != null) {
								// The second argument opens the resolved file in append mode.
								logWriter = new PrintWriter(new FileWriter(logContext.getNameInNamespace(), true), true);
							}
						}
					}
					catch (Exception e) {
						throw new InstantiationException("Error occurs while creating a log file \""+logPath+"\" for a <connector-property>. Exception is: " + e);
					}
				}
			}
		}
	}

	/**
	 * Unrecognised children are ignored. Each <property> needs both name and value, and a repeated
	 * name replaces the earlier value.
	 */
	protected void parsePoolingConfig(Node node) throws InstantiationException {
		NodeList list=node.getChildNodes();
		String name;
		if (list==null) return;
    
		for(int counter=0;counter<list.getLength();counter++) {
			Node current=list.item(counter);
			name=current.getNodeName();
      
			if (name.equals("connectionpool-impl-class")) {
				connectionPoolImplementationClass = XMLUtils.getStringValue(current);
			} else if (name.equals("property")) {
				String n = XMLUtils.getNodeAttribute(current, "name");
				String v = XMLUtils.getNodeAttribute(current, "value");
         
				if (n == null) throw new InstantiationException("connection-pooling property tag in " + this.archive.getDeploymentDescriptorPath() + " with missing name attribute");
				if (v == null) throw new InstantiationException("connection-pooling property tag in " + this.archive.getDeploymentDescriptorPath() + " with missing value attribute");
      				setConnectionPoolProperty(n, v);
      			}
         	}
	}

	/**
	 * The mechanism is reset to NONE and then set by each recognised child, so the last one
	 * decides. Only one mechanism is ever reported.
	 */
	protected void parseSecurityConfig(Node application) throws InstantiationException {
		NodeList list=application.getChildNodes();
		String name;
		if (list==null){
			return;
        	}

		/*
		 * The default is none meaning that no principal mapping is configured.
		 */
		principalMappingMechanism = NONE;

		for(int counter=0;counter<list.getLength();counter++) {
	      		Node node=list.item(counter);
	      		name=node.getNodeName();

			if (name.startsWith("#")) continue;

	      		if (name.equals("principal-mapping-interface")) {
				principalMappingMechanism = PRINCIPAL_MAPPING_INTERFACE;
				// This must be created before parsePrincipalMappingInterface, which writes its
				// <property> values into it.
				principalMappingProperties = new Properties();
		        	parsePrincipalMappingInterface(node);
	      		} else if (name.equals("principal-mapping-entries")) {
				principalMappingMechanism = PRINCIPAL_MAPPING_ENTRIES;
				principalMappingEntries = new PrincipalMappingEntries(node);
				principalMappingProperties = new Properties();
				// The whole entries configuration is passed as a single string under the
				// "xmlconfig" key. It is read by the fixed implementation class that
				// getPrincipalMappingImplementationClass reports for this mechanism.
				principalMappingProperties.setProperty("xmlconfig", principalMappingEntries.toString());
			} else if 	(name.equals("jaas-module")) {
       				principalMappingMechanism = JAAS_MODULES;
				parseJaasModule(node);
			} else { // none of above
				throw new InstantiationException("Unknown security-config subtag: " + name);
			}
		}
	}

	/**
	 * A <jaas-application-name> is required, and only that child is accepted. If it is repeated,
	 * the last value wins.
	 */
	protected void parseJaasModule(Node application) throws InstantiationException {
		NodeList list=application.getChildNodes();
		String name;
		if (list==null)
			return;

		for(int counter = 0; counter < list.getLength(); counter++) {
			Node node=list.item(counter);
			name=node.getNodeName();
                       
			if (name.startsWith("#")) continue;
                        
			if (name.equals("jaas-application-name")) {
				this.jaasApplicationName = XMLUtils.getStringValue(node);
			} else {
				throw new InstantiationException("Unknown principal-mapping-interface subtag: " + name);
			}
		}

        	// Make sure we have an jaas application name.
		if (this.jaasApplicationName == null) {
			throw new InstantiationException("Missing 'jaas-application-name' attribute in <jaas-module> tag");
		}
	 }

	/**
	 * An <impl-class> is required. The properties are added to principalMappingProperties, which
	 * the caller must already have created.
	 */
	protected void parsePrincipalMappingInterface(Node application) throws InstantiationException  {
		NodeList list=application.getChildNodes();
		String name;
		if (list==null) return;

		for(int counter=0;counter<list.getLength();counter++) {
			Node node=list.item(counter);
			name=node.getNodeName();

			if (name.startsWith("#")) continue;

			if (name.equals("impl-class")) {
				this.principalMappingImplementationClass = XMLUtils.getStringValue(node);
                    		} else if (name.equals("property")) {
				String pmName  = XMLUtils.getNodeAttribute(node, "name");
				String pmValue  = XMLUtils.getNodeAttribute(node, "value");

				if (pmName == null) {
					throw new InstantiationException("Missing 'name' attribute in the property tag in <principal-mapping-interface> in file " + this.archive.getDeploymentDescriptorPath());
				}
				if (pmValue == null) {
					throw new InstantiationException("Missing 'value' attribute in the property tag in <principal-mapping-interface> in file " + this.archive.getDeploymentDescriptorPath());
				}                           

				principalMappingProperties.setProperty(pmName, pmValue);
			} else {
				throw new InstantiationException("Unknown principal-mapping-interface subtag: " + name);
			}
		}

		// Make sure we have an impl class.
		if (this.principalMappingImplementationClass == null) {
			throw new InstantiationException("Missing 'principalmapping-impl-class' attribute in <security-config> tag");
              	}
	}

    	/**
	 * Parses the <config-property> elements from oc4j-ra.xml and stores the
	 * content within the corresponding <config-property> elements from ra.xml.
	 *
	 * @param nodeToParse The <config-property> element.
	 */
	protected void parseConfigurationProperty(Node nodeToParse) throws InstantiationException {
		String name = XMLUtils.getNodeAttribute(nodeToParse, "name");
		if (name == null) {
			throw new InstantiationException("Missing 'name' attribute in <config-property> tag");
		}
		String value = XMLUtils.getNodeAttribute(nodeToParse, "value");
		if (value == null) {
			throw new InstantiationException("Missing 'value' attribute in <config-property> tag");
	    	}
	    
		// Iterate through the list of config-property elements from ra.xml 
		// to find a matching name
		Iterator iter = getConfigurationProperties().iterator();
		boolean found = false;
		while ( iter.hasNext() && !found ){
		    ConfigurationProperty config = (ConfigurationProperty) iter.next();

		    if ( name.equals(config.getName()) ){
			found = true;

			// Synchronize the value from oc4j-ra.xml with
			// the ConfigurationProperty object in the list 
			// of configuration properties.
			config.setValue( value );
		    }
		}

		if ( !found ){
		    throw new InstantiationException("config-property named "+name+
			" specified in "+archive.getDeploymentDescriptorPath()+
			" does not exist in ra.xml");
		}
	}
  
	/**
	 * When oc4j-ra.xml names no pool class, this returns the default class. The default is not
	 * stored, so writeOrionXML does not write it out.
	 */
	public String getConnectionPoolImplementationClass() {
		if (this.connectionPoolImplementationClass==null) return DEFAULT_CONNECTION_POOL_IMPL_CLASS;
		else return this.connectionPoolImplementationClass;
	}

	public int getPrincipalMappingMechanism() {
		return this.principalMappingMechanism;
	}

	public String getJaasApplicationName(){
		return jaasApplicationName;
	}
		
	/**
	 * For principal-mapping-entries this returns the fixed implementation class, whatever
	 * <impl-class> value may have been read.
	 */
	public String getPrincipalMappingImplementationClass() {
		if (this.principalMappingMechanism == PRINCIPAL_MAPPING_ENTRIES) {
			return PRINCIPAL_MAPPING_ENTRIES_IMPL_CLASS;
		} else {
			return this.principalMappingImplementationClass;
		}
	}

	/**
	 * Null until at least one pool property has been set.
	 */
	public Properties getConnectionPoolProperties() {
		return this.connectionPoolProperties;
	}

	/**
	 * Created on first use. Setting an existing name replaces its value.
	 */
	public void setConnectionPoolProperty(String name, String value) {
		if (this.connectionPoolProperties == null) this.connectionPoolProperties = new Properties();
    
		this.connectionPoolProperties.setProperty(name, value);
	}

	/**
	 * Null unless an interface or entries mechanism was parsed.
	 */
	public Properties getPrincipalMappingProperties() {
		return this.principalMappingProperties;
	}

	/**
	 * Returns the shared immutable empty list when nothing was copied. Otherwise it returns the
	 * live internal list.
	 */
	public List getConfigurationProperties() {
		if (this.configurationProperties == null) return Collections.EMPTY_LIST;
    
		return this.configurationProperties;
	}

	public void setConfigurationProperties(List configurationProperties) {
		this.configurationProperties = configurationProperties;
	}
  
	public PrintWriter getLogWriter() {
		return this.logWriter;
	}

	public String getLogPath() {
		return this.logPath;
	}

	public String getManagedConnectionFactoryClass() {
		return this.managedConnectionFactoryClass;
	}

	public void writeXML(PrintWriter out, String indent) throws IOException {
	}
                                                        
	/**
	 * Writes the element back in oc4j-ra.xml form. Every copied ra.xml property is written with
	 * its current value, not only the ones oc4j-ra.xml overrode.
	 */
	public void writeOrionXML(PrintWriter out, String indent) throws IOException {
		out.println(indent+"<connector-factory location=\""+XMLUtils.encode(this.location)+"\" connector-name=\""+XMLUtils.encode(this.getName())+"\">");

		if (this.getDescription() != null) {
			out.println(indent+"\t<description>"+XMLUtils.encode(this.getDescription())+"</description>");
		}
       
		if ( managedConnectionFactoryClass!=null ){
			 out.println(indent+"\t<managedconnectionfactory-class>"+
			     XMLUtils.encode(managedConnectionFactoryClass)+
			     "</managedconnectionfactory-class>");
                }
                                               

		if (this.logPath != null) {
			out.println(indent+"\t<log>");
			out.println(indent+"\t\t<file path=\""+XMLUtils.encode(logPath)+"\"/>");
			out.println(indent+"\t</log>");
		}   

		// Write out the <config-property> elements.
		if (this.configurationProperties != null) {
			Iterator iterator = this.configurationProperties.iterator();
			while(iterator.hasNext()) {
				ConfigurationProperty property = (ConfigurationProperty) iterator.next();
				property.writeOrionXML(out, indent + "\t");
			}
		}

		// The <connection-pooling> element is left out only when neither a class nor any property
		// was set.
		if (this.connectionPoolImplementationClass != null || this.connectionPoolProperties != null) {
			out.println(indent+"\t<connection-pooling>");

			if (this.connectionPoolImplementationClass != null) {
				out.println(indent+"\t\t<connectionpool-impl-class>"+XMLUtils.encode(this.connectionPoolImplementationClass)+"</connectionpool-impl-class>");
			}

			if (this.connectionPoolProperties != null) XMLUtils.writeCompressedMap(this.connectionPoolProperties, "property", out, "name", "value", indent + "\t\t");

			out.println(indent+"\t</connection-pooling>");
		}

		if  (principalMappingMechanism != NONE) {
			out.println(indent+"\t<security-config>");

			if (principalMappingMechanism == PRINCIPAL_MAPPING_ENTRIES) {

				// With the entries mechanism but no entries object, an empty <security-config> is
				// written.
				if (this.principalMappingEntries != null) {					
					this.principalMappingEntries.writeXML(out, indent+"\t\t");
				}
			}else if  (principalMappingMechanism == PRINCIPAL_MAPPING_INTERFACE) {

				// Without an impl class, the interface block is left out entirely, including its
				// properties.
				if (this.principalMappingImplementationClass != null) {
					out.println(indent+"\t\t<principal-mapping-interface>");
					out.println(indent+"\t\t\t<impl-class>"+XMLUtils.encode(this.principalMappingImplementationClass)+"</impl-class>");

					if (this.principalMappingProperties != null) {
						XMLUtils.writeCompressedMap(this.principalMappingProperties, "property", out, "name", "value", indent+"\t\t\t");
					}					
					out.println(indent+"\t\t</principal-mapping-interface>");
				}
			}else if (principalMappingMechanism == JAAS_MODULES) {
				out.println(indent + "\t\t<jaas-module>");
				out.println(indent + "\t\t\t<jaas-application-name>" + XMLUtils.encode(this.jaasApplicationName) + "</jaas-application-name>");
				out.println(indent + "\t\t</jaas-module>");				
			}
			out.println(indent+"\t</security-config>");
		}

		if (xaRecoveryConfigCredentials != null){
			out.println(indent+"\t<xa-recovery-config>");
			Iterator iter = xaRecoveryConfigCredentials.iterator();
			while ( iter.hasNext() ){
				PrincipalHolder xaUser = (PrincipalHolder) iter.next();

				out.println(indent+"\t\t<password-credential>");

				// Write out the <password-credential> elements for
				// the xa-recovery-config element.
				String user = null;
				String password = null;
				// A null entry in the list is written with a null user and password.
				if (xaUser != null) {
					user = xaUser.getUser();
					password = xaUser.getObfuscatedPassword();
				}

				out.println(indent);
				out.println("\t\t\t<username>"+XMLUtils.encode(user)+"</username>\n");                                                                         
				out.println(indent);
				out.println("\t\t\t<password>"+XMLUtils.encode(password)+
						"</password>\n");
				out.println(indent+"\t\t</password-credential>");
			}

			out.println(indent+"\t</xa-recovery-config>");
		}

		out.println(indent+"</connector-factory>");
	}

	/**
	 * Equality depends on the name alone, so location and properties are ignored. The other set's
	 * name must be non-null.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof ConnectorPropertySet) {
			ConnectorPropertySet cps = (ConnectorPropertySet) obj;

			return cps.getName().equals(this.getName());
		}
		return false;
	}

	public String getLocation() {
		return this.location;
	}

	/**
	 * The connection factory interface of the connection definition this set configures; null
	 * when it is not known.
	 */
	private String connectionFactoryInterface;

	/**
	 * Transaction support level configured for this factory (1 none, 2 local, 3 XA); 0 means the
	 * level of the outbound resource adapter applies.
	 */
	private int transactionSupport = 0;

	/**
	 * Which connection pool the factory uses: 0 none (pooling disabled), 1 its private pool,
	 * 2 the shared pool named by sharedConnectionPoolName.
	 */
	private int useWhichConnectionPool = 1;

	private String sharedConnectionPoolName;

	/**
	 * Builds the set of a connection factory created at run time: the config-properties of the
	 * ra.xml connection definition with the given connection factory interface are copied, and
	 * the values of configProperties (name to value; may be null) put in their place.
	 */
	public ConnectorPropertySet(ConnectorArchive archive, String connectionFactoryInterface, java.util.Map configProperties) throws InstantiationException {
		super();
		this.archive = archive;
		this.connectionFactoryInterface = connectionFactoryInterface;

		ResourceAdapterDescriptor rad = archive.getResourceAdapterDescriptor();
		OutboundResourceAdapter ora = (rad == null) ? null : rad.getOutboundResourceAdapter();

		if (ora != null) {
			ConnectionDefinition connDef = null;
			Iterator iter = ora.getConnectionDefinitions();
			while (iter.hasNext() && connDef == null) {
				ConnectionDefinition cd = (ConnectionDefinition) iter.next();
				if (connectionFactoryInterface == null || connectionFactoryInterface.equals(cd.getConnectionFactoryInterface())) {
					connDef = cd;
				}
			}
			if (connDef == null) {
				throw new InstantiationException("Unable to find a connection definition with connectionfactory-interface " + connectionFactoryInterface);
			}
			this.managedConnectionFactoryClass = connDef.getManagedConnectionFactoryClass();

			List configList = connDef.getConfigurationProperties();
			if (configList != null) {
				configurationProperties = new ArrayList();
				Iterator configIter = configList.iterator();
				while (configIter.hasNext()) {
					ConfigurationProperty config = (ConfigurationProperty) configIter.next();
					if (config != null) configurationProperties.add(config.clone());
				}
			}
		}

		if (configProperties != null) {
			Iterator iter = configProperties.entrySet().iterator();
			while (iter.hasNext()) {
				java.util.Map.Entry entry = (java.util.Map.Entry) iter.next();
				setConfigProperty((String) entry.getKey(), (String) entry.getValue());
			}
		}
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getConnectionFactoryInterface() {
		if (connectionFactoryInterface == null && archive != null && managedConnectionFactoryClass != null) {
			ResourceAdapterDescriptor rad = archive.getResourceAdapterDescriptor();
			OutboundResourceAdapter ora = (rad == null) ? null : rad.getOutboundResourceAdapter();
			ConnectionDefinition cd = (ora == null) ? null : ora.getConnectionDefinition(managedConnectionFactoryClass);
			if (cd != null) return cd.getConnectionFactoryInterface();
		}
		return connectionFactoryInterface;
	}

	/**
	 * Sets the value of a copied config-property; a name the connection definition does not
	 * declare is rejected.
	 */
	public void setConfigProperty(String name, String value) throws InstantiationException {
		if (configurationProperties != null) {
			Iterator iter = configurationProperties.iterator();
			while (iter.hasNext()) {
				ConfigurationProperty property = (ConfigurationProperty) iter.next();
				if (property.getName().equals(name)) {
					property.setValue(value);
					return;
				}
			}
		}
		throw new InstantiationException("config-property named " + name + " is not defined for " + getName());
	}

	/**
	 * Sets the value of the config-property, adding it as a java.lang.String property when the
	 * connection definition does not declare it.
	 */
	public void addConfigProperty(String name, String value) {
		if (configurationProperties == null) configurationProperties = new ArrayList();
		Iterator iter = configurationProperties.iterator();
		while (iter.hasNext()) {
			ConfigurationProperty property = (ConfigurationProperty) iter.next();
			if (property.getName().equals(name)) {
				property.setValue(value);
				return;
			}
		}
		configurationProperties.add(new ConfigurationProperty(name, null, "java.lang.String", value));
	}

	public int getTransactionSupport() {
		return transactionSupport;
	}

	public void setTransactionSupport(int transactionSupport) {
		this.transactionSupport = transactionSupport;
	}

	public int getUseWhichConnectionPool() {
		return useWhichConnectionPool;
	}

	public void setUseWhichConnectionPool(int useWhichConnectionPool) {
		this.useWhichConnectionPool = useWhichConnectionPool;
	}

	public boolean isConnectionPoolDisabled() {
		return useWhichConnectionPool == 0;
	}

	/**
	 * The name of the shared pool, or null when the factory does not use one.
	 */
	public String getSharedConnectionPoolName() {
		return (useWhichConnectionPool == 2) ? sharedConnectionPoolName : null;
	}

	public void setSharedConnectionPoolName(String sharedConnectionPoolName) {
		this.sharedConnectionPoolName = sharedConnectionPoolName;
	}

	public void setLogPath(String logPath) {
		this.logPath = logPath;
	}

	/**
	 * Opens a new log writer on the given file, appending; null or an empty path removes the
	 * writer. The old writer is not closed here.
	 */
	public void setLogWriter(String logPath) throws IOException {
		if (logPath == null || logPath.length() == 0) {
			this.logWriter = null;
			return;
		}
		File file = new File(logPath);
		if (!file.isAbsolute() && this.archive != null) {
			try {
				Context deploymentContext = this.archive.getDeploymentContext();
				Context logContext = (deploymentContext == null) ? null : ContextUtils.getContext(deploymentContext, logPath, false);
				if (logContext != null) file = new File(logContext.getNameInNamespace());
			} catch (Exception e) {
				IOException ioe = new IOException("Unable to resolve the log file " + logPath + ": " + e);
				ioe.initCause(e);
				throw ioe;
			}
		}
		this.logWriter = new PrintWriter(new FileWriter(file.getPath(), true), true);
	}

	public void setJaasApplicationName(String jaasApplicationName) {
		this.jaasApplicationName = jaasApplicationName;
	}

	public void setPrincipalMappingImplementationClass(String principalMappingImplementationClass) {
		this.principalMappingImplementationClass = principalMappingImplementationClass;
	}

	public void setPrincipalMappingMechanism(int principalMappingMechanism) {
		this.principalMappingMechanism = principalMappingMechanism;
	}

	public PrincipalMappingEntries getPrincipalMappingEntries() {
		return this.principalMappingEntries;
	}

	/**
	 * Creates empty principal mapping entries, used when the entries mechanism is switched on at
	 * run time.
	 */
	public void createPrincipalMappings() {
		if (this.principalMappingEntries == null) {
			try {
				this.principalMappingEntries = new PrincipalMappingEntries((Node) null);
			} catch (InstantiationException e) {
				// A null node is never parsed, so this is not reached.
				throw new IllegalStateException(e.toString());
			}
		}
		if (this.principalMappingProperties == null) this.principalMappingProperties = new Properties();
		this.principalMappingProperties.setProperty("xmlconfig", this.principalMappingEntries.toString());
	}

	public void clearXARecoveryConfigCredentials() {
		this.xaRecoveryConfigCredentials = null;
	}

	/**
	 * Stores the archive's deployment configuration, with this set in it.
	 */
	public void persistConfigChange() {
		if (this.archive != null) this.archive.persistConfigChange();
	}

}
