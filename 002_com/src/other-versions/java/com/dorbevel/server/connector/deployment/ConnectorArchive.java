/*
 * Models a connector (resource adapter) archive through its whole life: reading its descriptors,
 * writing them back out, setting up its class loader, starting it and tearing it down. The
 * standard assembly descriptor is parsed through a helper chosen from the spec version, while the
 * server-specific deployment descriptor contributes connector-factory property sets. Callers are
 * expected to set the spec version from the root attributes before the first main node is parsed,
 * and to call init or preInit before start, because start creates beans through the loader stored
 * there. start builds the adapter wrapper, the connection managers and the JNDI-bound admin
 * objects that destroy later stops.
 */
package com.dorbevel.server.connector.deployment;

import com.dorbevel.naming.ContextClassLoader;
import com.dorbevel.naming.ContextUtils;
import com.dorbevel.server.Application;
import com.dorbevel.server.ServerComponent;
import com.dorbevel.server.connector.ApplicationConnectionManager;
import com.dorbevel.server.deployment.ConnectorModule;
import com.dorbevel.server.deployment.IconDescriptor;
import com.dorbevel.server.ejb.deployment.NameValueProperty;
import com.dorbevel.util.Logger;
import com.dorbevel.util.LoggingDestroyable;
import com.dorbevel.util.ObjectUtils;
import com.dorbevel.util.TaskManager;
import com.dorbevel.xml.XMLConfig;
import com.dorbevel.xml.XMLUtils;

import java.beans.IntrospectionException;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.net.SocketPermission;
import java.net.URL;
import java.security.CodeSource;
import java.security.PermissionCollection;
import java.security.Permissions;
import java.security.ProtectionDomain;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.PropertyPermission;

import javax.naming.Context;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.resource.spi.ResourceAdapterInternalException;

import oracle.j2ee.connector.ResourceAdapterWrapper;
import oracle.oc4j.admin.management.callbackinterfaces.ResourceAdapterModuleCallBackIf;

import org.w3c.dom.Node;

/**
 * Both inner helpers write this object's fields directly, so parsing through either helper fills
 * the same state that the write methods and start read.
 */
public class ConnectorArchive extends ServerComponent implements ResourceAdapterModuleCallBackIf, LoggingDestroyable {
	private IconDescriptor icon;
	/**
	 * Stays "1.0" unless the root "version" attribute or a version child element overwrites it; it
	 * decides the helper only on the first parseMainNode call.
	 */
	private String specificationVersion = "1.0";
	private String version = "1.0";
	private String eisType;
	private String vendor;
	private String licenseDescription;
	private boolean licenseRequired;

	/**
	 * Set by the helper on the "resourceadapter" element, as a ResourceAdapter in 1.0 mode or a
	 * ResourceAdapter15 in 1.5 mode; it stays null if the descriptor has none, and then start
	 * creates no adapter and writeOrionXML writes nothing.
	 */
	private ResourceAdapterDescriptor resourceAdapterDescriptor;

	/**
	 * Stays null until init or preInit runs; with a null loader, Class.forName in
	 * createJavaBeanInstance would search only the bootstrap loader.
	 */
	private ClassLoader loader;
	/**
	 * Filled from connector-factory entries of the deployment descriptor and left null until the
	 * first one arrives.
	 */
	private List connectorPropertySets;
	private ConnectorArchiveHelper helper;

	/**
	 * Filled by start, one manager per property set, and walked by destroy to release them.
	 */
	private List connectionManagers;

	private javax.resource.spi.ResourceAdapter resourceAdapter;
	private ResourceAdapterWrapper resourceAdapterWrapper;
	private String resourceAdapterWrapperLocation;

	private ConnectorModule connectorModule;

	public ConnectorArchive(XMLConfig xmlConfig) {
		super(xmlConfig);
	}

	public ConnectorArchive(String name) {
		super(null);
		setName(name);
	}

	/**
	 * The helper is picked once and kept, so a version element read later changes
	 * specificationVersion but not how the remaining nodes are parsed.
	 */
	public void parseMainNode(Node subnode) throws InstantiationException {
		if (helper == null) {
			// Exact string match: a root attribute version="1.5" gives the 1.5 helper, while
			// "1.0", "1.5.0" or an unset version all give the 1.0 helper.
			if (specificationVersion.equals("1.5")) {
				helper = new ConnectorArchive15Helper();
			} else {
				helper = new ConnectorArchive10Helper();
			}
		}
		helper.parseMainNode(subnode);
	}

	/**
	 * Only connector-factory children are accepted in the deployment descriptor; each becomes a
	 * property set tied to this archive, and any other tag aborts parsing.
	 */
	public void parseDeploymentMainNode(Node subnode) throws InstantiationException {
		String nodeName = subnode.getNodeName();

		if (nodeName.equals("connector-factory"))
			addConnectorPropertySet(new ConnectorPropertySet(this, subnode));
		else
			throw new InstantiationException("Unknown connector subtag: " + nodeName);
	}

	/**
	 * Root attributes are a fixed allow-list: "version" is stored, the namespace, schema and
	 * display-name attributes are ignored, and any other key fails the deployment.
	 */
	protected void parseRootNodeValue(String key, String value) throws InstantiationException {
		if (key.equals("version")) {
			specificationVersion = value;
			return;
		}
		if (key.equals("xmlns"))
			return;
		if (key.equals("xmlns:xsi"))
			return;
		if (key.equals("xsi:schemaLocation"))
			return;
		if (key.equals("display-name"))
			return;

		throw new InstantiationException("Unknown assembly root-tag attribute: " + key);
	}

	/**
	 * Writes nothing if no main node was ever parsed, because the helper is created only in
	 * parseMainNode.
	 */
	public void writeConfig(PrintWriter pw) throws IOException {
		if (helper != null)
			helper.writeConfig(pw);
	}

	public void writeXML(PrintWriter pw, String indention) throws IOException {
		if (helper != null)
			helper.writeXML(pw, indention);
	}

	public void writeOrionConfig(PrintWriter pw) throws IOException {
		pw.println("<?xml version=\"1.0\"?>");
		pw.println();

		writeOrionXML(pw, "");
	}

	/**
	 * Property sets read from the deployment descriptor take precedence; only when there are none
	 * does the method generate one default factory per outbound connection definition. A non-null
	 * but empty list writes an empty element with no defaults.
	 */
	public void writeOrionXML(PrintWriter pw, String indention) throws IOException {
		if (resourceAdapterDescriptor != null) {
			OutboundResourceAdapter outboundRA = resourceAdapterDescriptor.getOutboundResourceAdapter();
			pw.println(indention + "<oc4j-connector-factories xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"http://xmlns.oracle.com/oracleas/schema/oc4j-connector-factories-10_0.xsd\" " + "schema-major-version=\"10\"" + " schema-minor-version=\"0\"" + " >");
			if (connectorPropertySets != null) {
				int size = this.connectorPropertySets.size();

				for (int i = 0; i < size; i++) {
					((ConnectorPropertySet) this.connectorPropertySets.get(i)).writeOrionXML(pw, indention + "\t");
				}
			} else if (outboundRA != null) {
				Iterator it = outboundRA.getConnectionDefinitions();

				while (it.hasNext()) {
					ConnectionDefinition connDef = (ConnectionDefinition) it.next();
					pw.println(indention + "\t<!-- Default element generated by OC4J. Please modify to suit your configuration needs. -->");
					// The generated entry is named after the archive's display name and copies the
					// factory class and configuration properties from the connection definition.
					ConnectorPropertySet ocs = new ConnectorPropertySet(getDisplayName(), connDef.getManagedConnectionFactoryClass());
					ocs.setConfigurationProperties(connDef.getConfigurationProperties());
					ocs.writeOrionXML(pw, indention + "\t");
				}
			}
			pw.println(indention + "</oc4j-connector-factories>");
		}
	}

	/**
	 * inDeploymentMode is inherited state; it decides whether the server-specific or the standard
	 * root element is expected.
	 */
	public void verifyDocumentType(String docType) throws InstantiationException {
		if (this.inDeploymentMode) {
			if (!docType.equals("oc4j-connector-factories"))
				throw new InstantiationException(getName() + " contained a " + docType + " file, not a " + "oc4j-connector-factories" + " file as expected");
		} else if (!docType.equals("connector")) {
			throw new InstantiationException(getName() + " contained a " + docType + " file, not a " + "connector" + " file as expected");
		}
	}

	/**
	 * In assembly mode the 1.0 DTD path is returned whatever spec version was parsed.
	 */
	public String getDTDPath() {
		if (this.inDeploymentMode)
			return "META-INF/oc4j-connector-factories.dtd";
		return "META-INF/connector_1_0.dtd";
	}

	public void setSpecificationVersion(String specName) {
		this.specificationVersion = specName;
	}

	public void setVersion(String ver) {
		this.version = ver;
	}

	public void setEISType(String eis) {
		this.eisType = eis;
	}

	public String getAssemblyDescriptorPath() {
		return "META-INF/ra.xml";
	}

	public String getDeploymentDescriptorPath() {
		return "oc4j-ra.xml";
	}

	public String getDefaultDeploymentSubname() {
		return "META-INF";
	}

	public ResourceAdapterDescriptor getResourceAdapterDescriptor() {
		return this.resourceAdapterDescriptor;
	}

	public OutboundResourceAdapter getOutboundResourceAdapter() {
		if (resourceAdapterDescriptor != null)
			return resourceAdapterDescriptor.getOutboundResourceAdapter();

		return null;
	}

	public void addResourceAdapter(ResourceAdapter ra) {
	}

	public ResourceAdapter removeResourceAdapter(String resName) {
		return null;
	}

	public List getResourceAdapters() {
		return Collections.EMPTY_LIST;
	}

	/**
	 * Created on demand, so an archive that is never started keeps a null list, and destroy skips
	 * it.
	 */
	public void addConnectionManager(ApplicationConnectionManager connManager) {
		if (connectionManagers == null) {
			connectionManagers = new ArrayList();
		}
		connectionManagers.add(connManager);
	}

	public void addConnectorPropertySet(ConnectorPropertySet ret) {
		if (this.connectorPropertySets == null)
			this.connectorPropertySets = new ArrayList();
		this.connectorPropertySets.add(ret);
		firePropertyChangeEvent("connectorPropertySet", ret, null);
	}

	public List getConnectorPropertySets() {
		if (this.connectorPropertySets == null)
			return Collections.EMPTY_LIST;
		return this.connectorPropertySets;
	}

	/**
	 * Runs three steps in order: create and start the adapter, build a connection manager for each
	 * property set, then bind admin objects into the application's JNDI context. A failure in any
	 * step ends the method with an InstantiationException, leaving earlier steps done.
	 */
	public void start(Application app, TaskManager taskManager) throws InstantiationException {
		if (resourceAdapterDescriptor != null) {
			String raClassName = resourceAdapterDescriptor.getResourceAdapterClass();

			if (raClassName != null) {
				// Adapter bean properties come from the connector module, not the descriptor; with
				// no module the adapter is created with no properties set and the wrapper location
				// stays null.
				List configProps = null;
				if (connectorModule != null) {
					configProps = connectorModule.getConfigurationProperties();
					resourceAdapterWrapperLocation = connectorModule.getLocation();
				}
				resourceAdapter = (javax.resource.spi.ResourceAdapter) createJavaBeanInstance(raClassName, configProps, "ResourceAdapter implementation class");
				resourceAdapterWrapper = new ResourceAdapterWrapper(resourceAdapter, this);
				try {
					// The wrapper is started with the server's bootstrap context, so app must be
					// attached to a server at this point.
					resourceAdapterWrapper.start(app.getServer().getBootstrapContext());
				} catch (ResourceAdapterInternalException rie) {
					throw new InstantiationException("Error starting up resource adapter class " + raClassName + ".");
				}
			}
		}

		// Each call appends new managers to connectionManagers, so calling start twice leaves both
		// sets of managers to be destroyed.
		Iterator iter = getConnectorPropertySets().iterator();

		while (iter.hasNext()) {
			ConnectorPropertySet connProp = (ConnectorPropertySet) iter.next();

			ApplicationConnectionManager acm = new ApplicationConnectionManager();
			acm.init(app, this, connProp, taskManager);

			addConnectionManager(acm);
		}

		if (connectorModule != null) {
			List adminObjects = connectorModule.getAdminObjects();

			if (adminObjects != null) {
				Iterator iter1 = adminObjects.iterator();

				while (iter1.hasNext()) {
					AdminObject adminObj = (AdminObject) iter1.next();

					String jndiLocation = adminObj.getLocation();

					// Admin objects without a JNDI location, null or empty, are not created at
					// all.
					if (jndiLocation == null || jndiLocation.equals("")) {
						continue;
					}

					String raAdminObjClassName = adminObj.getAdminObjectClass();
					Object obj = this.createJavaBeanInstance(raAdminObjClassName, adminObj.getConfigurationProperties(), "admin object for resource adapter in " + getName());

					if (obj == null) {
						throw new InstantiationException("Failed to create an admin object of class '" + adminObj.getAdminObjectClass() + "'");
					}

					try {
						// rebind replaces any object already bound under the same name instead of
						// failing on it.
						app.getContext().rebind(jndiLocation, obj, 0);
					} catch (NamingException ne) {
						throw new InstantiationException("Error binding an admin object of class '" + adminObj.getAdminObjectClass() + "' to JNDI: " + ne.getMessage());
					}
				}

			}
		}
	}

	/**
	 * Loads and initializes the class through this archive's loader, builds it with the
	 * no-argument constructor, then sets each NameValueProperty by name from its string value.
	 * Every failure, including java.lang.InstantiationException from newInstance, which falls into
	 * the Throwable branch, is rethrown as an InstantiationException naming objDescription and the
	 * class.
	 */
	public Object createJavaBeanInstance(String clazz, List configProperties, String objDescription) throws InstantiationException {
		Object instance = null;
		try {
			Class theClass = Class.forName(clazz, true, this.getClassLoader());

			instance = theClass.newInstance();

			if (configProperties != null) {
				for (Iterator iter = configProperties.iterator(); iter.hasNext();) {
					NameValueProperty config = (NameValueProperty) iter.next();

					ObjectUtils.setProperty(instance, config.getName(), config.getStringValue(), false, false);
				}
			}

			return instance;
		} catch (IllegalAccessException iae) {
			throw new InstantiationException("Error creating a " + objDescription + "." + " An instance of class '" + clazz + "' could not be instantiated due to IllegalAccessException: " + iae.getMessage());
		} catch (ClassNotFoundException cnfe) {
			throw new InstantiationException("Error creating a " + objDescription + "." + " Unable to find class " + clazz + "");
		} catch (IntrospectionException ir) {
			throw new InstantiationException("Error creating a " + objDescription + "." + " Error introspecting class '" + clazz + ": " + ir.getMessage());
		} catch (InvocationTargetException ite) {
			throw new InstantiationException("Error creating a " + objDescription + "." + " Error while setting JavaBean property for class '" + clazz + ": " + ite.getCause());
		} catch (IllegalArgumentException iae) {
			throw new InstantiationException("Error creating a " + objDescription + "." + " Error while setting JavaBean property for class '" + clazz + ": " + iae);
		} catch (Throwable t) {
			InstantiationException ie = new InstantiationException("Error creating a " + objDescription + "." + " Error creating a JavaBean of class '" + clazz + ": " + t);

			// Copying the stack trace keeps the original failure's location visible, since the new
			// exception is not given a cause.
			ie.setStackTrace(t.getStackTrace());

			throw ie;
		}
	}

	/**
	 * Sets up the loader with no native library path and only the default permissions.
	 */
	public void init(ClassLoader parent) throws InstantiationException {
		initClassLoader(parent, null, null);
	}

	/**
	 * The module is stored for start, which later reads adapter properties, its location and admin
	 * objects from it; its permissions and native library path shape the loader.
	 */
	public void preInit(ClassLoader parent, ConnectorModule connModule) throws InstantiationException {
		this.connectorModule = connModule;

		PermissionCollection permColl = null;
		String lib = null;

		if (this.connectorModule != null) {
			permColl = this.connectorModule.getPermissions();
			lib = this.connectorModule.getNativeLibraryPath();
		}
		initClassLoader(parent, lib, permColl);
	}

	/**
	 * The parent is kept as the archive's loader in every case, but only a ContextClassLoader is
	 * given native library paths and per-jar protection domains.
	 */
	protected void initClassLoader(ClassLoader parent, String nativeLibPath, PermissionCollection permColl) throws InstantiationException {
		this.loader = parent;

		if (!(parent instanceof ContextClassLoader)) {
			return;
		}

		// Defaults are added into the collection passed in, not into a copy, and the same
		// collection object is shared by every jar's protection domain.
		PermissionCollection defaultPerms = addDefaultPermissions(permColl);

		ContextClassLoader ccloader = (ContextClassLoader) parent;
		try {
			// add native library path
			Context libPath = null;

			// Without an explicit path the archive's own context is the native library directory;
			// otherwise the path is looked up relative to that context.
			if (nativeLibPath == null) {
				libPath = getContext();
			} else {
				libPath = ContextUtils.getContext(getContext(), nativeLibPath, false);
			}

			ccloader.addNativeLibraryPath(libPath.getNameInNamespace());

			// every jar in the archive gets its own protection domain with the default permissions
			List l = findAllJarsInContext(getContext());

			// Each entry is a path relative to the archive context; its URL becomes a code source
			// without certificates.
			for (Iterator i = l.iterator(); i.hasNext();) {
				Context jarDirCtx = ContextUtils.getContext(getContext(), (String) i.next(), false);
				URL url = ContextUtils.getURL(jarDirCtx, false);
				CodeSource cs = new CodeSource(url, (Certificate[]) null);
				ccloader.addContext(jarDirCtx, jarDirCtx, new ProtectionDomain(cs, defaultPerms));
			}

		} catch (NamingException e) {
			throw new InstantiationException("Error while trying to set up class loader " + "context for " + this + " error is: " + e);
		} catch (IOException e) {
			throw new InstantiationException("Error while trying to set up class loader " + "context for " + this + " error is: " + e);
		}
	}

	public javax.resource.spi.ResourceAdapter getResourceAdapter() {
		return resourceAdapter;
	}

	public ResourceAdapterWrapper getResourceAdapterWrapper() {
		return resourceAdapterWrapper;
	}

	public String getResourceAdapterWrapperLocation() {
		return resourceAdapterWrapperLocation;
	}

	public ClassLoader getClassLoader() {
		return this.loader;
	}

	public String getSpecificationVersion() {
		return specificationVersion;
	}

	public boolean isLicenseRequired() {
		return licenseRequired;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	public String getVendor() {
		return this.vendor;
	}

	public String getVersion() {
		return version;
	}

	public void setLicenseDescription(java.lang.String description) {
		this.licenseDescription = description;
	}

	public void setLicenseRequired(boolean value) {
		this.licenseRequired = value;
	}

	public String getEISType() {
		return this.eisType;
	}

	/**
	 * Checks whether the descriptor is parsed as a connector 1.5 descriptor.
	 * 
	 * @return boolean
	 */
	public boolean isVersion15() {
		// True only once a 1.5 helper exists; before any main node is parsed it returns false even
		// if specificationVersion is already "1.5".
		if (this.helper != null && this.helper instanceof ConnectorArchive15Helper)
			return true;
		else
			return false;
	}

	/**
	 * Grants read access to every system property and connect access to any host; when permColl is
	 * null a new Permissions collection holds just these two.
	 */
	private PermissionCollection addDefaultPermissions(PermissionCollection permColl) {
		PermissionCollection permissions = permColl;

		if (permissions == null) {
			permissions = new Permissions();
		}

		permissions.add(new PropertyPermission("*", "read"));
		permissions.add(new SocketPermission("*", "connect"));

		return permissions;
	}

	/**
	 * Finds and returns a list of all Jars in a context directory.
	 */
	private List findAllJarsInContext(Context ctx) throws NamingException {
		List l = new ArrayList();
		findAllJarsInRelativeContext(ctx, "", l);
		return l;
	}

	/**
	 * Recursively searches for .jar files in a directory.
	 */
	private void findAllJarsInRelativeContext(Context ctx, String relativePath, List l) throws NamingException {
		NamingEnumeration e = ctx.list(relativePath);

		while (e.hasMore()) {
			NameClassPair pair = (NameClassPair) e.next();
			// The separator is always prefixed, so with "/" as separator a root entry lib becomes
			// "/lib" and a jar inside it becomes "/lib" + "/" + "x.jar" = "/lib/x.jar".
			String fileName = relativePath + System.getProperty("file.separator") + pair.getName();
			pair.getClassName();

			// A name ending in .jar is recorded and not descended into; other entries are walked
			// only if they resolve to a directory, so plain files are ignored.
			if (fileName.endsWith(".jar")) {
				l.add(fileName);
			} else {
				File file = ContextUtils.getFile(ctx, fileName, false);
				if (file != null && file.isDirectory()) {
					findAllJarsInRelativeContext(ctx, fileName, l);
				}
			}
		}
	}

	/**
	 * Stops the adapter wrapper before destroying the connection managers; parts that start never
	 * created are null and skipped.
	 */
	public void destroy(Logger logger) {
		if (resourceAdapterWrapper != null)
			resourceAdapterWrapper.stop();

		if (connectionManagers != null) {
			for (Iterator iter = connectionManagers.iterator(); iter.hasNext();) {
				ApplicationConnectionManager connManager = (ApplicationConnectionManager) iter.next();
				connManager.destroy(logger);
			}
		}
	}

	/**
	 * Version-specific parsing and writing of the standard assembly descriptor; the outer class
	 * forwards parseMainNode, writeConfig and writeXML to it.
	 */
	public interface ConnectorArchiveHelper {
		void parseMainNode(Node node) throws InstantiationException;

		void writeConfig(PrintWriter pw) throws IOException;

		void writeXML(PrintWriter pw, String indention) throws IOException;
	}

	/**
	 * Returns the assembly descriptor as text using the platform default charset, an empty string
	 * when no helper exists, and null after an IOException.
	 */
	public String getdeploymentDescriptor() {
		try {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			PrintWriter pw = new PrintWriter(bout);
			writeConfig(pw);
			pw.flush();
			return bout.toString();
		} catch (IOException iox) {
			iox.printStackTrace();
		}
		return null;
	}

	/**
	 * Same as above but renders the server-specific factories document, which begins with an XML
	 * declaration.
	 */
	public String getproprietaryDeploymentDescriptor() {
		try {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			PrintWriter pw = new PrintWriter(bout);
			writeOrionConfig(pw);
			pw.flush();
			return bout.toString();
		} catch (IOException iox) {
			iox.printStackTrace();
		}
		return null;
	}

	public class ConnectorArchive10Helper implements ConnectorArchiveHelper {
		public void parseMainNode(Node subnode) throws InstantiationException {
			String nodeName = subnode.getNodeName();

			// In 1.0 descriptors "spec-version" holds the connector spec version and "version" the
			// adapter's own version.
			if (nodeName.equals("display-name"))
				setDisplayName(XMLUtils.getStringValue(subnode));
			else if (nodeName.equals("icon"))
				icon = new IconDescriptor(subnode);
			else if (nodeName.equals("description"))
				setDescription(XMLUtils.getStringValue(subnode));
			else if (nodeName.equals("vendor-name"))
				vendor = XMLUtils.getStringValue(subnode);
			else if (nodeName.equals("spec-version"))
				setSpecificationVersion(XMLUtils.getStringValue(subnode));
			else if (nodeName.equals("version"))
				setVersion(XMLUtils.getStringValue(subnode));
			else if (nodeName.equals("eis-type"))
				setEISType(XMLUtils.getStringValue(subnode));
			else if (nodeName.equals("license")) {
				licenseDescription = XMLUtils.getSubnodeValue(subnode, "description");
				// Only a case-insensitive "true" counts; a missing license-required element leaves
				// the flag false.
				licenseRequired = "true".equalsIgnoreCase(XMLUtils.getSubnodeValue(subnode, "license-required"));
			} else if (nodeName.equals("resourceadapter")) {
				resourceAdapterDescriptor = new ResourceAdapter(subnode);
			} else
				throw new InstantiationException("Unknown connector subtag: " + nodeName);
		}

		public void writeConfig(PrintWriter pw) throws IOException {
			// The 1.0 form carries a DOCTYPE pointing at the public Connector 1.0 DTD; the 1.5
			// form below uses schema attributes instead.
			pw.println("<!DOCTYPE connector PUBLIC \"-//Sun Microsystems, Inc.//DTD Connector 1.0//EN\" \"http://java.sun.com/dtd/connector_1_0.dtd\">");
			pw.println();

			writeXML(pw, "");
		}

		public void writeXML(PrintWriter pw, String indention) throws IOException {
			pw.println(indention + "<connector>");
			pw.println(indention + "\t<display-name>" + XMLUtils.encode(getDisplayName()) + "</display-name>");
			if (icon != null)
				icon.writeXML(pw, "\t");
			pw.println(indention + "\t<vendor-name>" + XMLUtils.encode(vendor) + "</vendor-name>");
			pw.println(indention + "\t<specification-version>" + XMLUtils.encode(specificationVersion) + "</specification-version>");
			pw.println(indention + "\t<eis-type>" + XMLUtils.encode(eisType) + "</eis-type>");
			pw.println(indention + "\t<version>" + XMLUtils.encode(version) + "</version>");
			// The license block is written when either part is set, so a required license with no
			// description still produces a description element.
			if (licenseDescription != null || licenseRequired) {
				pw.println(indention + "\t<license>");
				pw.println(indention + "\t\t<description>" + XMLUtils.encode(licenseDescription) + "</description>");
				pw.println(indention + "\t\t<license-required>" + licenseRequired + "</license-required>");
				pw.println(indention + "\t</license>");
			}
			if (resourceAdapterDescriptor != null)
				resourceAdapterDescriptor.writeXML(pw, "\t");

			pw.println(indention + "</connector>");
		}
	}

	public class ConnectorArchive15Helper implements ConnectorArchiveHelper {
		public void parseMainNode(Node subnode) throws InstantiationException {
			String nodeName = subnode.getNodeName();

			// The 1.5 schema maps element names the other way round from 1.0:
			// "resourceadapter-version" sets the adapter version and "version" sets the spec
			// version, which is why writeXML below puts them back under those same names.
			if (nodeName.equals("display-name"))
				setDisplayName(XMLUtils.getStringValue(subnode));
			else if (nodeName.equals("icon"))
				icon = new IconDescriptor(subnode);
			else if (nodeName.equals("description"))
				setDescription(XMLUtils.getStringValue(subnode));
			else if (nodeName.equals("vendor-name"))
				vendor = XMLUtils.getStringValue(subnode);
			else if (nodeName.equals("resourceadapter-version"))
				setVersion(XMLUtils.getStringValue(subnode));
			else if (nodeName.equals("version"))
				setSpecificationVersion(XMLUtils.getStringValue(subnode));
			else if (nodeName.equals("eis-type"))
				setEISType(XMLUtils.getStringValue(subnode));
			else if (nodeName.equals("license")) {
				licenseDescription = XMLUtils.getSubnodeValue(subnode, "description");
				licenseRequired = "true".equalsIgnoreCase(XMLUtils.getSubnodeValue(subnode, "license-required"));
			} else if (nodeName.equals("resourceadapter")) {
				resourceAdapterDescriptor = new ResourceAdapter15(subnode);
			} else
				throw new InstantiationException("Unknown connector subtag: " + nodeName);
		}

		public void writeConfig(PrintWriter pw) throws IOException {
			writeXML(pw, "");
		}

		public void writeXML(PrintWriter pw, String indention) throws IOException {
			// The root element always declares version="1.5", while the <version> child below
			// repeats whatever specificationVersion holds.
			pw.println(indention + "<connector xmlns=\"http://java.sun.com/xml/ns/j2ee\"");
			pw.println(indention + "  xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");
			pw.println(indention + "  xsi:schemaLocation=\"http://java.sun.com/xml/ns/j2ee");
			pw.println(indention + "      http://java.sun.com/xml/ns/j2ee/connector_1_5.xsd\"");
			pw.println(indention + "  version=\"1.5\">");
			pw.println(indention + "\t<display-name>" + XMLUtils.encode(getDisplayName()) + "</display-name>");
			if (icon != null)
				icon.writeXML(pw, "\t");
			pw.println(indention + "\t<vendor-name>" + XMLUtils.encode(vendor) + "</vendor-name>");
			pw.println(indention + "\t<resourceadapter-version>" + XMLUtils.encode(version) + "</resourceadapter-version>");
			pw.println(indention + "\t<eis-type>" + XMLUtils.encode(eisType) + "</eis-type>");
			pw.println(indention + "\t<version>" + XMLUtils.encode(specificationVersion) + "</version>");
			if (licenseDescription != null || licenseRequired) {
				pw.println(indention + "\t<license>");
				pw.println(indention + "\t\t<description>" + XMLUtils.encode(licenseDescription) + "</description>");
				pw.println(indention + "\t\t<license-required>" + licenseRequired + "</license-required>");
				pw.println(indention + "\t</license>");
			}
			if (resourceAdapterDescriptor != null)
				resourceAdapterDescriptor.writeXML(pw, "\t");

			pw.println(indention + "</connector>");
		}
	}

}
