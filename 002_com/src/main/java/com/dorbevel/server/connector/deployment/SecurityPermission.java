/*
 * Holds one security-permission entry read from a DOM element and turns its policy-style spec text
 * into java.security permissions when asked. The constructor fills description and spec and, for
 * the server configuration form, the enabled flag; enable and disable change that flag later.
 * getPermissions scans the spec with nextKeyword and findStatementEnd, both of which skip text
 * inside double quotes, and hands each statement body to createPermission, which loads the named
 * class and calls one of its constructors by reflection. writeXML and writeOrionXML write the
 * entry back, the second with the enabled flag.
 */
package com.dorbevel.server.connector.deployment;

import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Constructor;
import java.security.Permission;
import java.security.PermissionCollection;
import java.security.Permissions;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A <security-permission> of ra.xml (description, security-permission-spec) or of the server's
 * connector configuration, where it also carries an enabled attribute. The spec uses the policy
 * file syntax, for example
 * grant { permission java.io.FilePermission "/tmp/*", "read"; };
 * Only an enabled permission is granted.
 */
public class SecurityPermission
  implements XMLizable
{
  private String description;
  private String spec;
  /**
   * Starts false, so a permission read with the one-argument constructor grants nothing until
   * enable is called.
   */
  private boolean enabled;

  /**
   * Reads a ra.xml security-permission; it is not enabled until the server configuration enables
   * it.
   */
  public SecurityPermission(Node parent)
    throws InstantiationException
  {
    this(parent, false);
  }

  /**
   * @param withEnabledAttribute true for the server configuration form, whose enabled attribute
   *        ("true" or "false", default false) is read
   */
  public SecurityPermission(Node parent, boolean withEnabledAttribute)
    throws InstantiationException
  {
    if (withEnabledAttribute) {
      enabled = XMLUtils.getBooleanNodeAttribute(parent, "enabled", false);
    }
    NodeList nodes = parent.getChildNodes();
    if (nodes != null) {
      for (int i = 0; i < nodes.getLength(); i++) {
        Node node = nodes.item(i);
        String name = node.getNodeName();
        // DOM gives text, comment and CDATA nodes names starting with '#', such as #text, so
        // whitespace between elements is skipped; any element other than the two below is
        // rejected. A repeated description or spec replaces the earlier value.
        if (!name.startsWith("#")) {
          if (name.equals("description")) {
            description = XMLUtils.getStringValue(node);
          } else if (name.equals("security-permission-spec")) {
            spec = XMLUtils.getStringValue(node);
          } else {
            throw new InstantiationException("security-permission with unknown subtag: " + name);
          }
        }
      }
    }
    // The spec is the one required child; an element holding only a description fails here.
    if (spec == null) {
      throw new InstantiationException("Missing 'security-permission-spec' subtag in security-permission tag");
    }
  }

  public String getDescription() {
    return description;
  }

  public String getSecurityPermissionSpec() {
    return spec;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void enable() {
    enabled = true;
  }

  public void disable() {
    enabled = false;
  }

  /**
   * The permissions named in the spec, or null when this permission is not enabled.
   */
  public PermissionCollection getPermissions()
    throws InstantiationException
  {
    // A disabled permission yields null rather than an empty collection, so callers must test for
    // null.
    if (!enabled)
      return null;

    Permissions permissions = new Permissions();
    String text = spec;
    int index = 0;
    while ((index = nextKeyword(text, "permission", index)) >= 0) {
      int end = findStatementEnd(text, index);
      if (end < 0)
        throw new InstantiationException("Missing ';' after the permission in security-permission-spec: " + spec);
      permissions.add(createPermission(text.substring(index + "permission".length(), end).trim()));
      index = end + 1;
    }
    return permissions;
  }

  /**
   * First position from 'from' where keyword starts outside double quotes, is not preceded by an
   * identifier character and is followed by whitespace, so 'mypermission x' and 'permission;' do
   * not match; -1 when there is none. Quote state counts only quotes from 'from' onward.
   */
  private static int nextKeyword(String text, String keyword, int from) {
    boolean inQuotes = false;
    for (int i = from; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == '"') {
        inQuotes = !inQuotes;
      } else if (!inQuotes && text.startsWith(keyword, i)
                 && (i == 0 || !Character.isJavaIdentifierPart(text.charAt(i - 1)))
                 && (i + keyword.length() < text.length())
                 && Character.isWhitespace(text.charAt(i + keyword.length()))) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Position of the first ';' outside double quotes at or after from, or -1, so a ';' inside a
   * quoted target does not end the statement.
   */
  private static int findStatementEnd(String text, int from) {
    boolean inQuotes = false;
    for (int i = from; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == '"')
        inQuotes = !inQuotes;
      else if (c == ';' && !inQuotes)
        return i;
    }
    return -1;
  }

  /**
   * Builds one permission from "class.Name ["target"[, "actions"]]".
   */
  private Permission createPermission(String statement)
    throws InstantiationException
  {
    // The class name runs up to the first whitespace or quote; the rest holds the quoted
    // arguments.
    int space = 0;
    while (space < statement.length() && !Character.isWhitespace(statement.charAt(space)) && statement.charAt(space) != '"')
      space++;
    String className = statement.substring(0, space);
    String rest = statement.substring(space);

    String[] args = new String[2];
    int count = 0;
    int i = 0;
    while (count < 2 && (i = rest.indexOf('"', i)) >= 0) {
      int close = rest.indexOf('"', i + 1);
      if (close < 0)
        throw new InstantiationException("Unbalanced quotes in security-permission-spec: " + spec);
      args[count++] = rest.substring(i + 1, close);
      i = close + 1;
    }

    try {
      ClassLoader loader = Thread.currentThread().getContextClassLoader();
      // Uses the thread's context class loader when one is set, so permission classes visible to
      // that loader can be named.
      Class permissionClass = (loader == null) ? Class.forName(className) : Class.forName(className, true, loader);
      // The argument count picks the constructor: none, one String (name), or two Strings (name,
      // actions).
      if (count == 0) {
        try {
          return (Permission) permissionClass.getConstructor(new Class[0]).newInstance(new Object[0]);
        }
        catch (NoSuchMethodException e) {
          // Permissions like AllPermission's relatives may only take a name; use the wildcard.
          return (Permission) permissionClass.getConstructor(new Class[] {String.class}).newInstance(new Object[] {"*"});
        }
      }
      if (count == 1) {
        return (Permission) permissionClass.getConstructor(new Class[] {String.class}).newInstance(new Object[] {args[0]});
      }
      Constructor constructor = permissionClass.getConstructor(new Class[] {String.class, String.class});
      return (Permission) constructor.newInstance(new Object[] {args[0], args[1]});
    }
    catch (Exception e) {
      // Any failure, from a missing class or constructor to a class that is not a Permission,
      // becomes an InstantiationException naming the statement.
      throw new InstantiationException("Unable to create the permission '" + statement + "' of security-permission-spec: " + e);
    }
  }

  public void writeXML(PrintWriter out, String indention)
    throws IOException
  {
    out.println(indention + "<security-permission>");
    if (description != null)
      out.println(indention + "\t<description>" + XMLUtils.encode(description) + "</description>");
    // The spec is always written, as the constructor requires it; the enabled flag is not, so
    // reading this form back gives a disabled permission.
    out.println(indention + "\t<security-permission-spec>" + XMLUtils.encode(spec) + "</security-permission-spec>");
    out.println(indention + "</security-permission>");
  }

  /**
   * Writes the server configuration form, with the enabled attribute.
   */
  public void writeOrionXML(PrintWriter out, String indention)
    throws IOException
  {
    out.println(indention + "<security-permission enabled=\"" + enabled + "\">");
    if (description != null)
      out.println(indention + "\t<description>" + XMLUtils.encode(description) + "</description>");
    out.println(indention + "\t<security-permission-spec>" + XMLUtils.encode(spec) + "</security-permission-spec>");
    out.println(indention + "</security-permission>");
  }
}
