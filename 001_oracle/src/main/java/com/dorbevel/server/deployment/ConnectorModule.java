/*
 * Holds the deployment settings of one connector module and turns them back into XML. Settings
 * come from a `<connector>` or `<module>` element, either through the Node constructor or through
 * setDeploymentDescriptor, which parses a string and runs the same init step.
 * setResourceAdapterDescriptor then merges the resource adapter descriptor's security permissions,
 * config properties and admin objects into the module's own lists. writeOrionXML and
 * getproprietaryDeploymentDescriptor write those merged lists back out. compareTo sorts modules by
 * start order, and persistConfigChange asks the owning application's config to store connectors.
 */
package com.dorbevel.server.deployment;

import com.dorbevel.server.Application;
import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.connector.deployment.AdminObject;
import com.dorbevel.server.connector.deployment.AdminObjectInstance;
import com.dorbevel.server.connector.deployment.ConfigurationProperty;
import com.dorbevel.server.connector.deployment.ConnectorArchive;
import com.dorbevel.server.connector.deployment.ResourceAdapterDescriptor;
import com.dorbevel.server.connector.deployment.SecurityPermission;
import com.dorbevel.xml.XMLUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.security.Permission;
import java.security.PermissionCollection;
import java.security.Permissions;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import oracle.oc4j.admin.management.callbackinterfaces.ResourceAdapterModuleCallBackIf;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Natural ordering follows start order (see compareTo), so modules without a start-order sort
 * after all modules that have one.
 */
public class ConnectorModule extends Module
    implements Comparable, ResourceAdapterModuleCallBackIf
{
    /**
     * Sentinel for "no start-order given"; compareTo and writeOrionXML test against it, so a real
     * start order of Integer.MAX_VALUE would be treated as unset.
     */
    static final int UNDEFINED_STARTORDER = Integer.MAX_VALUE;
    /**
     * isDataSourceModule and isJMSRAModule compare the module name with these two constants
     * exactly and case-sensitively.
     */
    public static final String DATASOURCE_CONNECTOR_MODULE_NAME = "datasources";
    public static final String GENERIC_JMS_CONNECTOR_MODULE_NAME = "OracleASjms";

    /**
     * When non-null, getPath returns this instead of the module's own path.
     */
    protected String unpackedPath;

    protected String nativeLibraryPath;
    /**
     * Null until a permission is added or setSecurityPermissions adopts the descriptor's list.
     */
    protected List securityPermissions;

    /**
     * When true, writeOrionXML enables each security permission before writing it.
     */
    protected boolean grantAllPermissions;
    protected ResourceAdapterDescriptor resourceAdapterDescriptor;
    protected int startOrder = UNDEFINED_STARTORDER;
    /**
     * Module-level properties come first, followed by clones of descriptor properties whose names
     * were not already present; getConfigurationProperty relies on this order.
     */
    protected List configurationProperties = new ArrayList();
    /**
     * Created lazily; getAdminObjectInstances returns an empty list while this is null.
     */
    protected List adminObjectInstances;
    private Application m_application;
    private ConnectorArchive archive ;

    final static boolean DEBUG_PERSISTENCE = false;

    /**
     * isDeployedAsResourceProvider checks whether config property "lookupMethod" equals
     * "resourceProvider".
     */
    private static final String RESOURCE_PROVIDER_PROP_NAME = "lookupMethod";
    private static final String RESOURCE_PROVIDER_PROP_VALUE = "resourceProvider";


    public ConnectorModule(String path, String name, boolean grantAllPermissions)
    {
        super(path, name);
        this.grantAllPermissions = grantAllPermissions;
    }

    /**
     * A module for the connector archive at the path, named after the archive without its .rar
     * extension; for example "lib/adapter.rar" is named "lib/adapter".
     */
    public ConnectorModule(String path)
    {
        super(path, path.endsWith(".rar") ? path.substring(0, path.length() - ".rar".length()) : path);
    }

    public ConnectorModule(Node parent)
        throws InstantiationException
    {
        super(parent);
        init(parent);
    }
    /**
     * A `<module>` element supplies only the path, from its `<connector>` subnode. Any other
     * element must carry both path and name attributes, and each must match a value already set,
     * so a descriptor for a different module is rejected. Child elements are appended to the
     * existing lists, not replacing them.
     */
    private void init(Node parent)
        throws InstantiationException
    {
        if (parent.getNodeName().equals("module"))
        {
            path = XMLUtils.getSubnodeValue(parent, "connector");
        }
        else
        {
            String _path = XMLUtils.getNodeAttribute(parent, "path");

            if (_path == null)
                throw new InstantiationException("Missing 'path' attribute in <connector> tag");

            // The path may already be set by a constructor; a mismatch means the XML describes
            // another module.
            if (path != null && !path.equals(_path))
                throw new InstantiationException("different descriptor is provided. path:"
                                                 + _path);

            path = _path;

            String _name = XMLUtils.getNodeAttribute(parent, "name");

            if (_name == null)
                throw new InstantiationException("Missing 'name' attribute in <connector> tag");

            if (name != null && !name.equals(_name))
                throw new InstantiationException("different descriptor is provided. name:"
                                                 + _name);

            name = _name;

            NodeList nodes = parent.getChildNodes();

            if (nodes != null)
            {
                for (int i = 0; i < nodes.getLength(); i++)
                {
                    Node node = nodes.item(i);
                    String nodeName = node.getNodeName();

                    if (nodeName.equals("native-library"))
                    {
                        nativeLibraryPath = XMLUtils.getStringValue(node);
                        // Text content takes precedence, and the path attribute is used only when
                        // the text is null or empty.
                        if (nativeLibraryPath == null || nativeLibraryPath.equals(""))
                        {
                            nativeLibraryPath = XMLUtils.getNodeAttribute(node, "path");
                        }
                    }
                    else if (nodeName.equals("security-permission"))
                        addSecurityPermission(new SecurityPermission(node, true));
                    else if (nodeName.equals("config-property"))
                        addConfigurationProperty(new ConfigurationProperty(node, ConfigurationProperty.OC4J_CONFIG_PROPERTY));
                    else if (nodeName.equals("adminobject-config"))
                        addAdminObjectInstance(new AdminObjectInstance(node));
                    else if (nodeName.equals("start-order")) {
                      startOrder = XMLUtils.parseInt("start-order",
                                                        XMLUtils.getStringValue(node));
                   }
                }
            }
        }
    }


    /**
     * Encodes the string as UTF-8, parses it with "connector" as the root, and reuses init. A
     * mismatched path or name becomes "different" and a parse failure becomes "wrong", with the
     * original exception kept as the cause.
     */
    public void setDeploymentDescriptor(String dd) throws IllegalArgumentException {
        byte[] m_deplData ;
        try {
            m_deplData = dd.getBytes("UTF-8");
        } catch (UnsupportedEncodingException unsEx) {
            // UTF-8 is a charset every Java platform must support, so this fallback to the default
            // charset is not expected to run.
            m_deplData = dd.getBytes();
        }
        try {
            Node node = XMLUtils.getRootNode(m_deplData, null, "connector");
            init(node);
        } catch (InstantiationException e) {
            IllegalArgumentException ex = new IllegalArgumentException("A different desscriptor is provided.");
            ex.initCause(e);
            throw ex;
        } catch (IOException e) {
            IllegalArgumentException ex = new IllegalArgumentException("A wrong desscriptor is provided.");
            ex.initCause(e);
            throw ex;
        }
    }
    protected void addConfigurationProperty(ConfigurationProperty property)
    {
        // No name check here; duplicate names are kept, and getConfigurationProperty returns the
        // first.
        configurationProperties.add(property);
    }

    public void addAdminObjectInstance(AdminObjectInstance adm)
    {
        if (adminObjectInstances == null)
            adminObjectInstances = new ArrayList();
        adminObjectInstances.add(adm);
    }

    public void removeAdminObjectInstance(AdminObjectInstance adm)
    {
        // Removal goes through List.remove, which matches by equals, and does nothing before any
        // instance was added.
        if (adminObjectInstances != null)
            adminObjectInstances.remove(adm);
    }

    /**
     * Only affects output: writeOrionXML enables each permission when this flag is set.
     */
    public void grantAllPermissions()
    {
        grantAllPermissions = true;
    }

    public void setName(String name)
    {
       this.name = name;
    }

    public void setApplication(Application app) {
        m_application = app;
    }
    /**
     * Returns if this module represents a module that is standalone.
     */
    public boolean isStandalone()
    {
        // Example: with the default application set and lookupMethod unset, the module is
        // standalone. It is not standalone when lookupMethod is "resourceProvider", when no
        // application is set, or when the application is not the default.
        if (isAppNullOrNotDefault())
        {
            return false;
        }
        else
        {
            return !isDeployedAsResourceProvider();
        }
    }
    public boolean isAppNullOrNotDefault()
    {
        return m_application == null || !m_application.isDefaultApplication();
    }
    public boolean isDeployedAsResourceProvider()
    {
        return RESOURCE_PROVIDER_PROP_VALUE.equals(getConfigurationProperty(RESOURCE_PROVIDER_PROP_NAME));
    }
    public void addSecurityPermission(SecurityPermission permission)
    {
        if (securityPermissions == null)
            securityPermissions = new ArrayList();

        securityPermissions.add(permission);
    }

    public void setNativeLibraryPath(String _nativeLibraryPath)
    {
        nativeLibraryPath = _nativeLibraryPath;
    }

    public PermissionCollection getPermissions()
        throws InstantiationException
    {
        // Flattens every SecurityPermission's collection into one fresh Permissions, skipping null
        // collections; with no permissions the result is empty, not null.
        Permissions ps = new Permissions();

        if (securityPermissions != null)
        {
            for (Iterator i = securityPermissions.iterator(); i.hasNext(); )
            {
                SecurityPermission sp = (SecurityPermission)i.next();
                PermissionCollection permissions = sp.getPermissions();

                if (permissions != null)
                {
                    for (Enumeration e = permissions.elements(); e.hasMoreElements(); )
                    {
                        ps.add((Permission)e.nextElement());
                    }
                }
            }
        }

        return ps;
    }


    public void setResourceAdapterDescriptor(ResourceAdapterDescriptor _resourceAdapterDescriptor)
        throws InstantiationException
    {
        // A null descriptor is stored as-is and the lists stay untouched. Otherwise the merge runs
        // in this order: permissions, config properties, admin objects. A config property missing
        // from the descriptor throws, so admin objects are then not merged.
        resourceAdapterDescriptor = _resourceAdapterDescriptor;
        if (_resourceAdapterDescriptor != null)
        {
            setSecurityPermissions(_resourceAdapterDescriptor.getSecurityPermissions());

            loadConfigProperties(_resourceAdapterDescriptor.getResourceAdapterConfigurationProperties());
            loadAdminObjects(_resourceAdapterDescriptor.getAdminObjects());
        }
    }

    protected void setSecurityPermissions(List sp)
    {
        // Module-level permissions win outright; the descriptor's list is used only when none were
        // given, and it is shared by reference, not merged.
        if (securityPermissions == null)
            securityPermissions = sp;
    }

    /**
     * Every module-level property must be declared in the descriptor, or the method throws before
     * changing anything. Descriptor properties not already named are then cloned and appended.
     * Example: module {X}, descriptor {X, Y} gives [X, clone of Y]; module {Z}, descriptor {X}
     * throws.
     */
    protected void loadConfigProperties(List _configProperties)
        throws InstantiationException
    {
        // fail if an oc4j config property is specified but is not defined in ra.xml
        if (configurationProperties.size() > 0)
        {
            for ( Iterator oc4jIter = configurationProperties.iterator(); oc4jIter.hasNext(); )
            {
                ConfigurationProperty oc4jProperty = (ConfigurationProperty)oc4jIter.next() ;
                if (!containsConfigurationProperty(_configProperties, oc4jProperty.getName()))
                {
                    throw new InstantiationException("resource adapter config-property named " + oc4jProperty.getName()
                                                     + " specified in " + path + " does not exist in ra.xml");
                }

            }
        }

        // add the properties defined in ra.xml that are not yet in configurationProperties
        for (Iterator iter = _configProperties.iterator(); iter.hasNext();)
        {
            ConfigurationProperty config = (ConfigurationProperty)iter.next();
            if (config != null && !containsConfigurationProperty(configurationProperties, config.getName()))
                addConfigurationProperty((ConfigurationProperty)config.clone());
        }
    }


    protected void loadAdminObjects(List _adminObjects)
        throws InstantiationException
    {
        // just issue a warning if a oc4j defined adminobject-class is not defined in ra.xml
        if (adminObjectInstances != null)
        {
            for ( Iterator oc4jIter = adminObjectInstances.iterator(); oc4jIter.hasNext(); )
            {
                AdminObject oc4jAdminObj = (AdminObject)oc4jIter.next() ;
                if (!containsAdminObjectClass(_adminObjects, oc4jAdminObj.getAdminObjectClass())){
                    System.err.println("Warning: adminobject with adminobject-class named " +
                                       oc4jAdminObj.getAdminObjectClass()
                                       + " specified in " + getPath() + " does not exist in ra.xml");
                }
            }
        }

        for (Iterator iter = _adminObjects.iterator(); iter.hasNext();)
        {
            AdminObject adminObj = (AdminObject)iter.next();
            // adminObjectInstances grows inside this loop, so two descriptor entries with the same
            // class produce only one example instance.
            if (adminObj != null && !containsAdminObjectClass(adminObjectInstances, adminObj.getAdminObjectClass()))
            {
                AdminObjectInstance aObj = adminObj.createInstance(null); // no Node is given here
                // Generated instances are marked as examples to keep them apart from instances
                // configured in the module XML.
                aObj.setIsExampleOnly(true);
                addAdminObjectInstance(aObj);
            }

        }
    }

    public List getAdminObjectInstances()
    {
        // Returns the live list when one exists, otherwise the shared immutable empty list, so
        // callers should not add to the result.
        if (adminObjectInstances == null)
            return Collections.EMPTY_LIST;
        return adminObjectInstances;
    }

    public List getConfigurationProperties()
    {
        return configurationProperties;
    }

    public String getConfigurationProperty(String name)
    {
        // Null or empty names return null without scanning. The first property with a matching
        // name wins, so module-level values shadow descriptor values of the same name.
        if (name == null || name.equals("")) return null;

        List l = getConfigurationProperties();
        Iterator iter = l.iterator();
        while (iter.hasNext())
        {
            ConfigurationProperty property = (ConfigurationProperty)iter.next();
            if (property.getName().equals(name))
            {
                return property.getStringValue();
            }
        }

        return null;
    }
    public void setUnpackedPath(String path) {
        this.unpackedPath = path;
    }

    private boolean containsConfigurationProperty(List propertyList, String propertyName)
    {
        // Linear scan that stops at the first name match; a null list or null name counts as not
        // found.
        if ((propertyList != null) && (propertyName != null))
        {
            boolean found = false;
            for (Iterator iter = propertyList.iterator(); iter.hasNext() && !found;)
            {
                ConfigurationProperty configProperty = (ConfigurationProperty)iter.next();
                if (propertyName.equals(configProperty.getName()))
                    found = true;
            }
            return found;
        }
        else
        {
            return false;
        }
    }

    private boolean containsAdminObjectClass(List adminObjectList, String className)
    {
        // Same scan as containsConfigurationProperty, matching on admin object class name.
        if (adminObjectList != null && className != null) {
            boolean found = false;
            for (Iterator iter = adminObjectList.iterator(); iter.hasNext() && !found; ) {
                AdminObject adminObj = (AdminObject)iter.next();
                if (className.equals(adminObj.getAdminObjectClass()))
                    found = true;
            }
            return found;
        } else {
            return false;
        }
    }


    /**
     * Writes only the `<module>` reference holding the path; all other settings go through
     * writeOrionXML.
     */
    public void writeXML(PrintWriter out, String indention)
    {
        out.println(indention + "<module>");
        out.println(indention + "\t<connector>" + XMLUtils.encode(path) + "</connector>");
        out.println(indention + "</module>");
    }





    /**
     * Child elements come out in a fixed order: start-order if set, native-library if set,
     * security permissions, config properties, then admin objects.
     */
    public void writeOrionXML(PrintWriter out, String indention)
    {
        out.println(indention + "<connector name=\"" + XMLUtils.encode(name) + "\" path=\""+ XMLUtils.encode(path) + "\">");
        if (startOrder != UNDEFINED_STARTORDER)
            out.println(indention + "\t<start-order>" + startOrder + "</start-order>");
        if (nativeLibraryPath != null)
            out.println(indention + "\t<native-library>" + XMLUtils.encode(nativeLibraryPath) + "</native-library>");

        if (securityPermissions != null)
        {
            for (Iterator iter = securityPermissions.iterator(); iter.hasNext();)
            {

                SecurityPermission permission = (SecurityPermission)iter.next();

                if (grantAllPermissions)
                    permission.enable();

                try
                {
                    permission.writeOrionXML(out, indention + "\t");
                }
                catch (IOException e)
                {
                    // A PrintWriter reports no IOException; it only sets its error flag.
                }
            }
        }

        // Includes the cloned descriptor properties merged in by loadConfigProperties.
        for (Iterator iter = configurationProperties.iterator(); iter.hasNext();)
        {
            ConfigurationProperty config = (ConfigurationProperty)iter.next();
            config.writeOrionXML(out, indention + "\t");
        }

        if (adminObjectInstances != null) {
            for (Iterator iter = adminObjectInstances.iterator(); iter.hasNext();)
            {
                AdminObject adm = (AdminObject)iter.next();
                adm.writeOrionXML(out, indention + "\t");
            }
        }
        out.println(indention + "</connector>");
    }

    public String toString()
    {
        // A one-line, self-closing `<connector>` element with only the name and path attributes.
        return("<connector name=\"" + XMLUtils.encode(name) + "\" path=\"" + XMLUtils.encode(path) + "\" />");
    }

    public int compareTo(Object o)
        throws ClassCastException
    {
        ConnectorModule other = (ConnectorModule)o;
        // Example: orders 5 and 10 give 5 - 10 = -5, so 5 sorts first. A set order always sorts
        // before an unset one, and ties, including two unset orders, are broken by hashCode
        // difference.
        if (startOrder == UNDEFINED_STARTORDER)
        {
            if (other.getStartOrder() == UNDEFINED_STARTORDER)
                return this.hashCode() - other.hashCode();
            else
                return 1; // undefined ones are always greater

        }
        else if (other.getStartOrder() == UNDEFINED_STARTORDER)
        {
            return -1;
        }
        else if (startOrder == other.getStartOrder())
        {
            return (this.hashCode() - other.hashCode());
        }

        return startOrder - other.getStartOrder();
    }

    public void setConnectorArchive(ConnectorArchive _connectorArchive)
    {
        archive=_connectorArchive;
    }

    public ConnectorArchive getConnectorArchive()
    {
        return archive;
    }

    public String getNativeLibraryPath () {
        return nativeLibraryPath;
    }
    public int getStartOrder() {
       return this.startOrder;
   }
    public void setStartOrder(int startOrder) {
   }
    /**
     * Serializes the connector archive's own descriptor into a string and wraps any failure
     * unchecked; an archive must have been set through setConnectorArchive.
     */
    public String getdeploymentDescriptor()
    {
      try {
           StringWriter buffer = new StringWriter();
           PrintWriter writer = new PrintWriter(buffer);
           archive.writeXML( writer,"");

           return buffer.toString();
           }catch (Exception e){
                 throw new RuntimeException(e);
           }

    }
    /**
     * Wraps the module's writeOrionXML output and the archive's writeOrionXML output in one
     * `<connector-descriptors>` root behind an XML declaration.
     */
    public String getproprietaryDeploymentDescriptor()
    {
          try {
               StringWriter buffer = new StringWriter();
               PrintWriter writer = new PrintWriter(buffer);
               writer.println("<?xml version=\"1.0\"?>");
               writer.println();
               writer.println("<connector-descriptors>");
               writeOrionXML(writer,"");
               writer.println();
               archive.writeOrionXML(writer,"");
               writer.println();
               writer.println("</connector-descriptors>");
               return buffer.toString();
               }catch (Exception e){
                     throw new RuntimeException(e);
               }

    }
    public String getPath() {
      // An unpacked location, when set, replaces the module path for every caller, including the
      // warnings in loadAdminObjects.
      if (unpackedPath != null)
          return unpackedPath;
      return super.getPath();
  }
    public void persistConfigChange()
    {
        // Stores nothing unless both an application and its server are present; the server is
        // fetched only for this null check. Any store failure is rethrown as a RuntimeException.
        if (m_application != null)
        {
            ApplicationServer appserver = m_application.getServer();
            if (appserver!= null)
            {
                try
                {
                    m_application.getConfig().storeConnectors();
                }
                catch (Exception e)
                {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    public boolean isDataSourceModule() {
        // Exact, case-sensitive match on the module name, which must not be null.
        return (this.getName().equals(DATASOURCE_CONNECTOR_MODULE_NAME) );
    }

    public boolean isJMSRAModule() {
        return (this.getName().equals(GENERIC_JMS_CONNECTOR_MODULE_NAME) );
    }

}
