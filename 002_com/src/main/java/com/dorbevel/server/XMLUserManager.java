/*
 * A UserManager backed by a principals XML file. Users and groups from its users and groups
 * elements are kept in two maps keyed by name; lookups search these first and then ask the parent
 * manager, if one is set. init(Properties) takes the file from its path property, and update reads
 * the same URL again. Group permissions are worked out while parsing, either from two built-in
 * names or by instantiating a named class. writeXML writes both maps back as a principals
 * document.
 */
package com.dorbevel.server;

import com.dorbevel.security.Group;
import com.dorbevel.security.User;
import com.dorbevel.security.UserManager;
import com.dorbevel.server.rmi.RMIPermission;
import com.dorbevel.util.ClassUtils;
import com.dorbevel.xml.XMLConfig;
import com.dorbevel.xml.XMLUtils;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigInteger;
import java.security.Permission;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLUserManager
  extends XMLConfig
  implements UserManager
{
  /**
   * Asked by getGroup, getUser and the certificate lookup when a name is not found locally, and
   * supplies the anonymous user; null means there is no fallback.
   */
  protected UserManager parent;
  protected Map         groups = new HashMap();
  protected Map         users  = new HashMap();
  /**
   * Set by getAnonymousUser on first use; reset does not clear it.
   */
  protected User        anonymousUser;


  public XMLUserManager()
  { 
    super(null);
  }

  public void setParent(UserManager parent)
  {
    this.parent = parent ;
  }

  public void init(Properties settings)
    throws InstantiationException
  {
    // The path is a file system path, turned into a file URL for init(URL).
    final String configFileName = settings.getProperty("path");

    if (configFileName == null)
    {
      throw new InstantiationException("Missing 'path' property, required for XMLUserManager");
    }

    try
    {
      init((new File(configFileName)).toURL());
    } catch (IOException e)
    {
      throw new InstantiationException("Error reading configuration '" + configFileName + "': " + e.getMessage());
    }
  }

  public User createUser(String name, String password)
  {
    // getUser also searches the parent, so a name the parent already has is refused as well.
    if (getUser(name) != null)
    {
      throw new IllegalArgumentException("User '" + name + "' already exists");
    }

    User user = new ApplicationServerUser(this, name, password);

    synchronized (users)
    {
      users.put(name, user);
    }
    return user;
  }
  /**
   * Returns true whether or not a user of that name was present.
   */
  public boolean remove(User user)
  {
    synchronized (users)
    {
      users.remove(user.getName());
    }
    return true;
  }

  protected void parseDeploymentMainNode(Node node)
    throws InstantiationException
  {
    final String nodeName = node.getNodeName();

    if (nodeName.equals("users"))
    {
      parseUsersNode(node);
    } else if (nodeName.equals("groups"))
    {
      parseGroupsNode(node);
    } else
    {
      super.parseDeploymentMainNode(node);
    }
  }
  
  /**
   * Clears only the local maps; the parent and the cached anonymous user stay as they are.
   */
  public void reset()
  {
    this.groups.clear();
    this.users.clear();
  }

  /**
   * Reads the principals file again; a failure is reported and the users read before are kept
   * only as far as the new parse got.
   */
  public void update()
  {
    // Read errors are printed rather than thrown, so a failed reload leaves the manager in use.
    if (getURL() == null)
      return;
    try
    {
      init(getURL());
    }
    catch (IOException e)
    {
      System.err.println("Error reading " + getURL() + ": " + e.getMessage());
    }
    catch (InstantiationException e)
    {
      System.err.println("Error parsing " + getURL() + ": " + e.getMessage());
    }
  }

  protected void parseUsersNode(Node node)
    throws
      InstantiationException
  {
    NodeList children = node.getChildNodes();
    
    for (int i = 0; i < children.getLength(); i++)
    {
      Node child = children.item(i);
      String name = child.getNodeName();
      
      if (name.equals("user"))
      {
        this.parseUserNode(child);
      }
    }
  }

  protected void parseGroupsNode (Node node)
    throws InstantiationException
  {
    NodeList children = node.getChildNodes();

    for (int i = 0; i < children.getLength(); i++)
    {
      Node child = children.item(i);
      String name = child.getNodeName();

      if (name.equals("group"))
      {
        this.parseGroupNode(child);
      }
    }
  }

  /**
   * A second user element with the same name fails the whole parse instead of replacing the first.
   */
  protected void parseUserNode(Node node)
    throws InstantiationException
  {
    ApplicationServerUser user = new ApplicationServerUser(node, this);

    if (this.users.containsKey(user.getName()))
    {
      throw new InstantiationException("Duplicate user: "+user.getName() + " in "+ getURL());
    }

    this.users.put(user.getName(), user);
  }

  protected void parseGroupNode(Node node)
    throws InstantiationException
  {
    // A group element without a name attribute is skipped completely, including its permissions.
    ApplicationServerGroup group = new ApplicationServerGroup(XMLUtils.getNodeAttribute(node, "name"));

    if (group.getName() == null)
    {
      return;
    }

    NodeList children = node.getChildNodes();
    for (int i = 0; i < children.getLength(); i++)
    {
      Node child = children.item(i);
      String name = child.getNodeName();

      if (name.equals("description"))
      {
        group.setDescription(XMLUtils.getStringValue(child));
      } else if (name.equals("permission"))
      {
        // The type comes from the name attribute, or else from the element's text, so permission
        // name="administration" and a permission whose text is administration both give
        // AdministrationPermission; matching ignores case.
        String type = XMLUtils.getNodeAttribute(child, "name");
        
        if (type == null)
        {
          type = XMLUtils.getStringValue(child);
        }
        
        if (type != null)
        {
          if (type.equalsIgnoreCase("administration"))
          {
            group.addPermission(AdministrationPermission.INSTANCE);
          } else if (type.equalsIgnoreCase("rmi:login"))
          {
            group.addPermission(new RMIPermission("login"));
          } else
          {
            // Any other type is treated as a class name and instantiated through ClassUtils with
            // this class's loader; an object that is not a Permission is ignored.
            try
            {
              Permission p = (Permission) ClassUtils.getInstance(type, getClass().getClassLoader());
              
              if (p != null)
              {
                group.addPermission(p);
              }
            } catch (ClassCastException t)
            {
              // not a valid permission object
            }
          }
        }
      }
    }

    // Checked only after the permissions are read; a duplicate still fails the parse.
    if (this.groups.containsKey(group.getName()))
    {
      throw new InstantiationException("Duplicate group: " + group.getName() + " in " + getURL());
    }

    // A default attribute of true, in any case, sets the group's flag and passes its name to
    // addDefaultGroup, whose body here is empty.
    if ("true".equalsIgnoreCase(XMLUtils.getNodeAttribute(node, "default")))
    {
      addDefaultGroup(group.getName());
      group.setDefault(true);
    }

    this.groups.put(group.getName(), group);
  }

  /**
   * Unlike createUser, this takes no lock and does not ask the parent; an existing local user is
   * returned as it is.
   */
  protected ApplicationServerUser getOrCreateUser(String name)
  {
    ApplicationServerUser user = (ApplicationServerUser) this.users.get(name);
    
    if (user == null)
    {
      user = new ApplicationServerUser(this, name);
      this.users.put(name, user);
    }
    
    return user;
  }

  protected Group getOrCreateGroup(String name)
  {
    Group group = (Group) this.groups.get(name);
    
    if (group == null)
    {
      group = new ApplicationServerGroup(name);
      this.groups.put(name, group);
    }
    
    return group;
  }

  protected void initialize(Node node)
  {
  }

  /**
   * The anonymous user is resolved once and cached. With a parent it is the parent's; otherwise the
   * "guest" user in users is used, or a locked one is stored there, so getUser finds it and
   * writeXML writes it out.
   */
  public synchronized User getAnonymousUser()
  {
    if (this.anonymousUser == null)
    {
      if (parent != null)
      {
        this.anonymousUser = this.parent.getAnonymousUser();
      } else
      {
        // The users lock is taken inside the lock on this, so finding or creating the guest
        // happens as one step for other code that locks users.
        synchronized (users)
        {
          ApplicationServerUser gu = (ApplicationServerUser) users.get("guest");

          if (gu == null)
          {
            gu = new ApplicationServerUser(this, "guest");

            gu.setLocked(true);

            users.put("guest", gu);
          }

          this.anonymousUser = gu;
        }
      }
    }
    
    return anonymousUser;
  }

  /**
   * A local group wins over the parent's; a name found in both returns the local one.
   */
  public Group getGroup(String name)
  {
    if (groups != null)
    {
      synchronized (groups)
      {
        Group g = (Group) groups.get(name);

        if (g != null)
        {
          return g;
        }
      }
    }
    if (parent != null)
    {
      return parent.getGroup(name);
    } else
    {
      return null;
    }
  }
  
  public User getUser(String username)
  {
    if (users != null)
    {
      synchronized (users)
      {
        ApplicationServerUser u = (ApplicationServerUser) users.get(username);

        if (u != null)
        {
          return u;
        }
      }
    }

    if (parent != null)
    {
      return parent.getUser(username);
    } else
    {
      return null;
    }
  }
  
  /**
   * Returns the first local user with AdministrationPermission in the map's iteration order; the
   * parent is not asked.
   */
  public User getAdminUser ()
  {
    if (users != null)
    {
      synchronized (users)
      {
        Iterator i = users.values().iterator();
        
        while (i.hasNext())
        {
          ApplicationServerUser user = (ApplicationServerUser) i.next();
  
          if (user.hasPermission(AdministrationPermission.INSTANCE))
          {
            return user;
          }
        }
      }
    }
    
    return null;
  }

  public String getDTDPath()
  {
    return "META-INF/principals.dtd";
  }

  protected synchronized void writeConfig(PrintWriter out)
    throws IOException
  {
    out.println("<?xml version=\"1.0\"?>");
    out.println();
    
    this.writeXML(out, "");
  }
  
  public void writeXML(PrintWriter out, String prefix)
    throws
      IOException
  {
    out.println(prefix + "<principals "
        + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"http://xmlns.oracle.com/oracleas/schema/principals-10_0.xsd\" "
        + " schema-major-version=\"10\" schema-minor-version=\"0\" "
        + " >");

    out.println(prefix + "\t<groups>");

    if (groups != null)
    {
      // Groups are written before users, each one indented two tabs deeper than prefix.
      XMLUtils.writeAll(groups.values(), out, prefix + "\t\t");
    }

    out.println(prefix + "\t</groups>");

    out.println(prefix + "\t<users>");

    if (this.users != null)
    {
      XMLUtils.writeAll(users.values(), out, prefix + "\t\t");
    }

    out.println(prefix + "\t</users>");

    out.println(prefix + "</principals>");
  }

  public void verifyDocumentType(String docType)
    throws
      InstantiationException
  {
    if (docType.equals("principals") == false)
    {
      throw new InstantiationException(getName() + " contained a " + docType + " file, not a principals file as expected" );
    }
  }

  /**
   * Always empty; because addDefaultGroup stores nothing, a group shows as default only through
   * its own flag.
   */
  public Set getDefaultGroups()
  {
    return Collections.EMPTY_SET;
  }
  
  public void addDefaultGroup(String group)
  {
  }
  
  /**
   * Serial numbers are compared first, then the issuer DN string is compared exactly; the first
   * matching local user is returned, and only if none matches is the parent asked.
   */
  public User getUser(String issuer, BigInteger serialNumber)
  {
    if (users != null)
    {
      synchronized (users)
      {
        Iterator i = users.values().iterator();
        
        while (i.hasNext())
        {
          ApplicationServerUser user = (ApplicationServerUser) i.next();
          
          BigInteger userSN = user.getCertificateSerial();
          
          if (userSN != null && userSN.equals(serialNumber))
          {
            String userIssuer = user.getCertificateIssuerDN();
          
            if (issuer.equals(userIssuer))
            {
              return user;
            }
          }
        }
      }
    }
    
    if (this.parent != null)
    {
      return this.parent.getUser(issuer, serialNumber);
    } else
    {
      return null;
    }
  }
  
  public User getUser(X509Certificate certificate)
  {
    // The issuer is matched as the string form of the certificate's issuer DN, so it has to equal
    // the string stored for the user.
    return getUser(certificate.getIssuerDN().getName(), certificate.getSerialNumber());
  }
  
  public com.dorbevel.security.Group createGroup(String name)
    throws InstantiationException
  {
    // getGroup also checks the parent, so a name known only there is refused; holding the groups
    // lock across the check and the put stops two createGroup calls from both adding the same
    // name.
    synchronized (this.groups)
    {
      Group group = getGroup(name);
      
      if (group != null)
      {
        throw new IllegalArgumentException("group "+name+" already exists");
      } else
      {
        group = new ApplicationServerGroup(name);
        
        groups.put(name, group);

        return group;
      }
    }
  }
  
  public UserManager getParent()
  {
    return this.parent;
  }

  public List getUsers(int start, int length)
  {
    synchronized (users)
    {
      // The values are copied and sorted by their natural ordering, so the returned view belongs
      // to the copy and does not change when the map does.
      List copy = new ArrayList(users.values());

      Collections.sort(copy);

      return copy.subList(start, length);
    }
  }

  public List getGroups(int start, int length)
  {
    synchronized (groups)
    {
      List copy = new ArrayList(groups.values());

      Collections.sort(copy);

      return copy.subList(start, length);
    }
  }

  public int getUserCount()
  {
    synchronized (users)
    {
      return users.size();
    }
  }

  public int getGroupCount()
  {
    synchronized (groups)
    {
      return groups.size();
    }
  }

  public boolean remove(Group group)
  {
    // True only when a group of that name was present locally.
    return (groups.remove(group.getName()) != null);
  }
}
