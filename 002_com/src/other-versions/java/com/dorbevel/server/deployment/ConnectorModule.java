/*
 * Models a connector archive deployment entry read either from a short module element holding a
 * connector path or from a long connector element with path, name and location attributes and
 * child settings. After parsing, setResourceAdapterDescriptor merges the archive's descriptor into
 * the module. Module-level config properties and admin objects must name entries that exist in the
 * descriptor and are then topped up with clones of the descriptor entries they do not override.
 * writeXML emits the short form and writeOrionXML the long form with the merged entries. compareTo
 * sorts modules by start-order, with unset ones last.
 */
package com.dorbevel.server.deployment;

import com.dorbevel.server.connector.deployment.AdminObject;
import com.dorbevel.server.connector.deployment.ConfigurationProperty;
import com.dorbevel.server.connector.deployment.ResourceAdapterDescriptor;
import com.dorbevel.server.connector.deployment.SecurityPermission;
import com.dorbevel.xml.XMLUtils;

import java.io.PrintWriter;
import java.security.Permission;
import java.security.PermissionCollection;
import java.security.Permissions;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *  The connector module which represents a resource adapter (RAR).
 */
public class ConnectorModule extends Module implements Comparable
{
  /**
   * As the largest int, this marker for an unset start-order sorts last in compareTo, and
   * writeOrionXML omits the start-order element when it is present.
   */
  static final int UNDEFINED_STARTORDER = Integer.MAX_VALUE;

  protected String name;
  protected String unpackedPath;
  protected String nativeLibraryPath;
  /**
   * If still null when the descriptor is set, setSecurityPermissions stores the very list object
   * the descriptor returns.
   */
  protected List securityPermissions;

  /**
   * When true, writeOrionXML calls enable() on each permission before writing it.
   */
  protected boolean grantAllPermissions = false;
  protected ResourceAdapterDescriptor resourceAdapterDescriptor;
  protected int startOrder = UNDEFINED_STARTORDER;

  /**
   * Additional configuration properties on top of ra.xml 's
   * &lt;config-property&gt;. This is a list of ConfigurationProperty objects.
   */
  protected List configurationProperties;

  /**
   * Additional administration objects on top of ra.xml 's &lt;adminobject>
   * tag. This is a list of AdminObject objects.
   */
  protected List adminObjects;


  /**
   * Comes from the location attribute; if absent, setResourceAdapterDescriptor fills it from the
   * descriptor's getDefaultLocation.
   */
  protected String location;

  public ConnectorModule(String path)
  {
    super(path);
  }


  public ConnectorModule(String path, String name,
    boolean grantAllPermissions)
  {
    super(path);
    this.name = name;
    this.grantAllPermissions = grantAllPermissions;
  }


  public ConnectorModule(Node parent)
    throws InstantiationException
  {
    super(parent);

    // The short form reads only the path, so name, location and child settings stay unset, and
    // getName derives the name from the path.
    if (parent.getNodeName().equals("module"))
    {
      // Simplified <module> specification
      path = XMLUtils.getSubnodeValue(parent, "connector");
    }
    else
    {
      // Long <connector> specification
      path = XMLUtils.getNodeAttribute(parent, "path");
      if (path == null)
      {
        throw new InstantiationException(
          "Missing 'path' attribute in <connector> tag");
      }

      name = XMLUtils.getNodeAttribute(parent, "name");
      if (name == null)
      {
        throw new InstantiationException(
          "Missing 'name' attribute in <connector> tag");
      }

      location = XMLUtils.getNodeAttribute(parent, "location");

      NodeList nodes = parent.getChildNodes();
      if (nodes != null)
      {
        for (int i = 0; i < nodes.getLength(); i++)
        {

          Node node = nodes.item(i);
          String nodeName = node.getNodeName();

          // Child names not matched below, including "#text", are silently ignored, unlike
          // ResourceAdapter15, which rejects unknown tags.
          if (nodeName.equals("native-library"))
          {
            nativeLibraryPath = XMLUtils.getStringValue(node);
            // For example, <native-library path="lib"/> has empty text content, so the path
            // attribute is used instead.
            if (nativeLibraryPath == null || nativeLibraryPath.equals(""))
            {
              // Fall back to the <native-library path="..."/> form
              nativeLibraryPath = XMLUtils.getNodeAttribute(node, "path");
            }
          }
          else if (nodeName.equals("security-permission"))
          {
            addSecurityPermission(new SecurityPermission(node, true));
          }
          else if (nodeName.equals("config-property"))
          {
            addConfigurationProperty(
              new ConfigurationProperty(node, 2));
          }
          else if (nodeName.equals("adminobject-config"))
          {
            addAdminObject(new AdminObject(node, true));
          }
          else if (nodeName.equals("start-order"))
          {
            startOrder = XMLUtils.parseInt("start-order", XMLUtils.getStringValue(node));
          }
        }
      }
    }
  }


  protected void addConfigurationProperty(ConfigurationProperty property)
  {

    if (configurationProperties == null)
    {
      configurationProperties = new ArrayList();
    }
    configurationProperties.add(property);
  }


  protected void addAdminObject(AdminObject adm)
    throws InstantiationException
  {
    if (adminObjects == null)
    {
      adminObjects = new ArrayList();
    }
    adminObjects.add(adm);
  }


  /**
   * Grants all security permissions to the rar.
   */
  public void grantAllPermissions()
  {
    grantAllPermissions = true;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public void addSecurityPermission(SecurityPermission permission)
  {
    if (securityPermissions == null)
    {
      securityPermissions = new ArrayList();
    }
    securityPermissions.add(permission);
  }


  /**
   * Falls back to the path from getPath, so an unpacked path takes precedence. For example,
   * "jms.rar" gives "jms"; since the path ends in ".rar", the last dot is the one before "rar". A
   * path without that ending is returned whole.
   */
  public String getName()
  {
    if (name == null)
    {
      String name = getPath();
      // strip the .rar extension
      if (name.endsWith(".rar"))
      {
        name = name.substring(0, name.lastIndexOf("."));
      }

      return name;
    }
    else
    {
      return name;
    }
  }

  public String getPath()
  {
    // Once setUnpackedPath has been called, this overrides the constructor path for getName.
    // writeXML, writeOrionXML and toString still use the raw path field.
    if (unpackedPath != null)
    {
      return unpackedPath;
    }
    else
    {
      return super.getPath();
    }
  }

  public String getLocation()
  {
    return location;
  }

  public void setNativeLibraryPath(String _nativeLibraryPath)
  {
    nativeLibraryPath = _nativeLibraryPath;
  }

  public String getNativeLibraryPath()
  {
    return nativeLibraryPath;
  }

  /**
   * Flattens each SecurityPermission's collection into one new Permissions. Entries whose
   * collection is null contribute nothing, and with no permissions the result is empty.
   */
  public PermissionCollection getPermissions()
    throws  InstantiationException
  {
    Permissions ps = new Permissions();

    if (securityPermissions != null)
    {
      Iterator iter = securityPermissions.iterator();
      while (iter.hasNext())
      {
        SecurityPermission sp = (SecurityPermission) iter.next();
        PermissionCollection permissions = sp.getPermissions();

        if (permissions != null)
        {
          Enumeration e = permissions.elements();
          while (e.hasMoreElements())
          {
            ps.add((Permission) e.nextElement());
          }
        }
      }
    }
    return ps;
  }


  public void setResourceAdapterDescriptor(
    ResourceAdapterDescriptor _resourceAdapterDescriptor)
    throws InstantiationException
  {

    // The descriptor is stored first, so if loading config properties or admin objects throws, the
    // field and the permissions have already been changed.
    this.resourceAdapterDescriptor = _resourceAdapterDescriptor;

    if (_resourceAdapterDescriptor != null)
    {
      setSecurityPermissions(
        _resourceAdapterDescriptor.getSecurityPermissions());
      loadConfigProperties(
        _resourceAdapterDescriptor.getResourceAdapterConfigurationProperties());
      loadAdminObjects(_resourceAdapterDescriptor.getAdminObjects());

      if (location == null)
      {
        // Uses getName, so a module without a name attribute passes its path-derived name; with
        // ResourceAdapter15, location becomes that name only when a resource adapter class was
        // parsed.
        location = _resourceAdapterDescriptor.getDefaultLocation(getName());
      }
    }
  }


  protected void setSecurityPermissions(List sp)
  {
    // Permissions from the connector element fully replace the descriptor's permissions rather
    // than being merged with them.
    if (securityPermissions == null)
    {
      securityPermissions = sp;
    }
  }

  /**
   * Load the configuration properties from the ra.xml for this module.
   *
   * @param _configProperties a list of props from the ra.xml.
   * @throws InstantiationException if a config property in this object (oc4j
   * config properties) is invalid (not specified in the ra.xml).
   */
  protected void loadConfigProperties(List _configProperties)
    throws InstantiationException
  {

    // Check that all the oc4j config properties are valid.
    if (configurationProperties != null)
    {
      // Validation runs before anything is appended, so a module property with a null name, or one
      // not named in the descriptor, fails here.
      Iterator oc4jIter = configurationProperties.iterator();
      while (oc4jIter.hasNext())
      {
        ConfigurationProperty oc4jProperty = (ConfigurationProperty) oc4jIter.next();
        if (!containsConfigurationProperty(_configProperties,
          oc4jProperty.getName()))
        {
          throw new InstantiationException("config-property named "
            + oc4jProperty.getName()
            + " specified in " + path
            + " does not exist in ra.xml");
        }
      }
    }

    // The descriptor list is iterated without a null check, so it must be non-null. For example, a
    // module with "url" and a descriptor with "url" and "user" passes validation. Only a clone of
    // "user" is then appended, so the module's "url" wins and the list becomes url(module),
    // user(clone).
    Iterator iter = _configProperties.iterator();
    while (iter.hasNext())
    {
      ConfigurationProperty config = (ConfigurationProperty) iter.next();
      if (config != null)
      {
        if (!containsConfigurationProperty(
          configurationProperties,
          config.getName()))
        {
          addConfigurationProperty((ConfigurationProperty) config.clone());
        }
      }
    }
  }

  /**
   * Mirrors loadConfigProperties, but entries are matched by adminobject-class instead of by name,
   * and the error message uses getPath rather than the raw path.
   */
  protected void loadAdminObjects(List _adminObjects)
    throws InstantiationException
  {

    // Check that all the oc4j adminobjects are valid.
    if (adminObjects != null)
    {
      Iterator oc4jIter = adminObjects.iterator();
      while (oc4jIter.hasNext())
      {
        AdminObject oc4jAdminObj = (AdminObject) oc4jIter.next();
        if (!containsAdminObjectClass(_adminObjects,
          oc4jAdminObj.getAdminObjectClass()))
        {
          throw new InstantiationException("adminobject with adminobject-class named "
            + oc4jAdminObj.getAdminObjectClass()
            + " specified in "
            + getPath()
            + " does not exist in ra.xml");
        }
      }
    }

    Iterator iter = _adminObjects.iterator();
    while (iter.hasNext())
    {
      AdminObject adminObj = (AdminObject) iter.next();
      if (adminObj != null)
      {
        if (!containsAdminObjectClass(adminObjects,
          adminObj.getAdminObjectClass()))
        {
          addAdminObject((AdminObject) adminObj.clone());
        }
      }
    }
  }

  public int getStartOrder()
  {
    return startOrder;
  }

  /**
   * Unlike getConfigurationProperties, this returns null rather than an empty list when there are
   * no admin objects.
   */
  public List getAdminObjects()
  {
    return adminObjects;
  }


  public List getConfigurationProperties()
  {
    if (configurationProperties == null)
    {
      return Collections.EMPTY_LIST;
    }
    return configurationProperties;
  }

  public void setUnpackedPath(String path)
  {
    unpackedPath = path;
  }

  /**
   * Verifies whether the property name is in the property list.
   *
   * @return boolean true if the property name is contained in the list,
   * otherwise false if the list is null or the property name not contained.
   */
  private boolean containsConfigurationProperty(List propertyList,
    String propertyName)
  {
    // A null list or null name counts as not found. As a result, descriptor entries with null
    // names are always appended during loading.
    if (propertyList == null || propertyName == null)
    {
      return false;
    }
    Iterator iter = propertyList.iterator();
    boolean found = false;
    // Stops at the first match; duplicate names in the list are not detected.
    while (iter.hasNext() && !found)
    {
      ConfigurationProperty configProperty = (ConfigurationProperty) iter.next();
      if (propertyName.equals(configProperty.getName()))
      {
        found = true;
      }
    }
    return found;
  }

  /**
   * Verifies whether an admin object with the given class name is in the list.
   *
   * @return boolean true if the class name is contained in the list,
   * otherwise false if the list is null or the class name not contained.
   */
  private boolean containsAdminObjectClass(List adminObjectList,
    String className)
  {
    if (adminObjectList == null || className == null)
    {
      return false;
    }
    Iterator iter = adminObjectList.iterator();
    boolean found = false;
    while (iter.hasNext() && !found)
    {
      AdminObject adminObj = (AdminObject) iter.next();
      if (className.equals(adminObj.getAdminObjectClass()))
      {
        found = true;
      }
    }
    return found;
  }

  /**
   * Only the path survives in this form; name, location, permissions and other settings are not
   * written.
   */
  public void writeXML(PrintWriter out, String indention)
  {
    out.println(indention + "<module>");
    out.println(indention + "\t<connector>"
      + XMLUtils.encode(path) + "</connector>");
    out.println(indention + "</module>");
  }


  public void writeOrionXML(PrintWriter out, String indention)
  {

    // Writes the derived getName but the raw path field.
    out.print(indention + "<connector name=\""
      + XMLUtils.encode(getName())
      + "\" path=\""
      + XMLUtils.encode(path) + "\"");

    if (location != null)
    {
      out.print(" location=\"" + XMLUtils.encode(location) + "\" ");
    }

    out.println(">");

    if (startOrder != UNDEFINED_STARTORDER)
    {
      out.println(indention + "\t<start-order>"
        + startOrder + "</start-order>");
    }

    if (nativeLibraryPath != null)
    {
      out.println(indention + "\t<native-library>"
        + XMLUtils.encode(nativeLibraryPath) + "</native-library>");
    }

    if (securityPermissions != null)
    {
      Iterator iter = securityPermissions.iterator();
      while (iter.hasNext())
      {
        SecurityPermission permission = (SecurityPermission) iter.next();

        // enable() changes the stored permission objects, so the change outlasts this call. If the
        // list was adopted from the descriptor, these are the descriptor's own objects.
        if (grantAllPermissions)
        {
          permission.enable();
        }

        permission.writeOrionXML(out, indention + "\t");
      }

    }

    // Now do additional config properties and adminobjects
    if (configurationProperties != null)
    {
      // The merged list is written here: module entries first, then clones appended from the
      // descriptor.
      Iterator iter = configurationProperties.iterator();
      while (iter.hasNext())
      {
        ConfigurationProperty config = (ConfigurationProperty) iter.next();
        config.writeOrionXML(out, indention + "\t");
      }
    }

    if (adminObjects != null)
    {
      Iterator iter = adminObjects.iterator();
      while (iter.hasNext())
      {
        AdminObject adm = (AdminObject) iter.next();
        adm.writeOrionXML(out, indention + "\t");
      }
    }

    out.println(indention + "</connector>");
  }


  public String toString()
  {
    return "<connector name=\"" + XMLUtils.encode(name)
      + "\" path=\"" + XMLUtils.encode(path) + "\" />";
  }

  public int compareTo(Object o) throws ClassCastException
  {
    // Throws ClassCastException when compared with anything that is not a ConnectorModule.
    ConnectorModule other = (ConnectorModule) o;

    if (startOrder == UNDEFINED_STARTORDER)
    {
      if (other.getStartOrder() == UNDEFINED_STARTORDER)
      {
        // Equal start orders are ordered by hashCode difference, so a module compared with itself
        // yields 0.
        return hashCode() - other.hashCode();
      }
      else
      {
        // An unset start-order sorts after any set one.
        return 1;
      }
    }
    else
    {
      if (other.getStartOrder() == UNDEFINED_STARTORDER)
      {
        return -1;
      }
      else if (startOrder == other.getStartOrder())
      {
        return hashCode() - other.hashCode();
      }
      else
      {
        // For example, start orders 1 and 5 give -4, so the module with 1 comes first.
        return startOrder - other.getStartOrder();
      }
    }
  }
}
