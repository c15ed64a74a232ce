package com.dorbevel.server.http;

import com.dorbevel.server.RuntimeSecurityRole;
import com.dorbevel.server.http.deployment.SecurityConstraint;
import com.dorbevel.util.ByteString;

/**
 * Plain data holder. All fields are public and set by callers.
 */
public class ProtectedRegion {
  public ByteString prefix;
  public ByteString suffix;
  /** the HTTP methods (upper case) the constraint covers, as keys; empty for all methods */
  public java.util.HashMap method;
  public SecurityConstraint constraint;
  public RuntimeSecurityRole role;
  public boolean requiresSSL;
  /** the constraint covers every HTTP method */
  public boolean allMethods;
  /** the URL pattern ends in a wildcard (prefix match) */
  public boolean hasWildCard;
}
