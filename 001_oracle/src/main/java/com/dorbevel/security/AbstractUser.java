/*
 * Holds a user's password, groups and certificate binding in fields, with the group set locked on
 * its own monitor. Permission checks go through the groups: hasPermission asks each group in turn,
 * so a user has only the permissions its groups imply. Membership and permission lookups read the
 * set through getGroups, so a subclass that overrides it changes where both come from. Equality
 * and hashing go by class and name only.
 */
package com.dorbevel.security;

import java.math.BigInteger;
import java.security.Permission;
import java.security.cert.X509Certificate;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

/**
 * A user keeping its password, groups and certificate binding in memory. The permissions of a user
 * are those of its groups.
 */
public abstract class AbstractUser
  implements User
{
  protected String     name;
  protected String     password;
  protected String     description;
  protected Locale     locale;
  /**
   * Locked by addToGroup, removeFromGroup, isMemberOf and hasPermission; getGroups returns this
   * same set.
   */
  protected Set        groups = new HashSet();
  protected String     certificateIssuerDN;
  protected BigInteger certificateSerial;

  protected AbstractUser(String name)
  {
    this.name = name;
  }

  public String getName()
  {
    return name;
  }

  /**
   * A user without a password, or a null password given, never authenticates.
   */
  public boolean authenticate(String password)
  {
    String own = getPassword();
    // Compares with getPassword rather than the field, so a subclass that overrides it is checked
    // against its own value. The match is exact and case-sensitive.
    return own != null && password != null && own.equals(password);
  }

  public String getPassword()
  {
    return password;
  }

  public void setPassword(String password)
  {
    this.password = password;
  }

  public String getDescription()
  {
    return description;
  }

  public void setDescription(String description)
  {
    this.description = description;
  }

  public Locale getLocale()
  {
    return locale;
  }

  public void setLocale(Locale locale)
  {
    this.locale = locale;
  }

  public Set getGroups()
  {
    return groups;
  }

  public void addToGroup(Group group)
  {
    synchronized (groups)
    {
      groups.add(group);
    }
  }

  public void removeFromGroup(Group group)
  {
    synchronized (groups)
    {
      groups.remove(group);
    }
  }

  public boolean isMemberOf(Group group)
  {
    if (group == null)
    {
      return false;
    }
    // Reads through getGroups, which a subclass may override; a null result counts as no groups.
    Set own = getGroups();
    if (own == null)
    {
      return false;
    }
    synchronized (own)
    {
      for (Iterator i = own.iterator(); i.hasNext();)
      {
        Group g = (Group)i.next();
        // Falls back to the name, so a held group of another class counts when its name matches.
        // For example, a held group named "admin" matches any Group named "admin", though equals
        // fails across classes.
        if (g.equals(group) || (g.getName() != null && g.getName().equals(group.getName())))
        {
          return true;
        }
      }
    }
    return false;
  }

  public boolean hasPermission(Permission permission)
  {
    Set own = getGroups();
    if (own == null)
    {
      return false;
    }
    synchronized (own)
    {
      for (Iterator i = own.iterator(); i.hasNext();)
      {
        // Each group decides by its own implies scan, and the first group that grants the
        // permission ends the loop.
        if (((Group)i.next()).hasPermission(permission))
        {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * A null certificate removes the binding.
   */
  public void setCertificate(X509Certificate certificate)
  {
    if (certificate == null)
    {
      certificateIssuerDN = null;
      certificateSerial = null;
    } else
    {
      // Keeps only the issuer DN name and the serial number, the two values a certificate lookup
      // by issuer and serial compares.
      certificateIssuerDN = certificate.getIssuerDN().getName();
      certificateSerial = certificate.getSerialNumber();
    }
  }

  public String getCertificateIssuerDN()
  {
    return certificateIssuerDN;
  }

  public BigInteger getCertificateSerial()
  {
    return certificateSerial;
  }

  /**
   * Users are equal when they are of the same class and have the same name.
   */
  public boolean equals(Object o)
  {
    if (o == null || o.getClass() != getClass())
    {
      return false;
    }
    String other = ((User)o).getName();
    return name == null ? other == null : name.equals(other);
  }

  public int hashCode()
  {
    // Hashes only the name, which agrees with equals; a null name hashes to 0.
    return name == null ? 0 : name.hashCode();
  }

  public String toString()
  {
    return name;
  }
}
