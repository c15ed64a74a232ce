package com.dorbevel.security;

import java.math.BigInteger;
import java.security.Permission;
import java.security.cert.X509Certificate;
import java.util.Locale;

/**
 * A user of a UserManager: a password, group memberships and the permissions those give.
 */
public interface User
  extends BasicUser
{
  public boolean authenticate(String password);

  public String getPassword();

  public void setPassword(String password);

  public String getDescription();

  public void setDescription(String description);

  public Locale getLocale();

  /**
   * True when one of the user's groups has a permission implying the given one.
   */
  public boolean hasPermission(Permission permission);

  public boolean isMemberOf(Group group);

  public void addToGroup(Group group);

  public void removeFromGroup(Group group);

  /**
   * Binds the user to a client certificate, identified by its issuer and serial number.
   */
  public void setCertificate(X509Certificate certificate);

  public String getCertificateIssuerDN();

  public BigInteger getCertificateSerial();
}
