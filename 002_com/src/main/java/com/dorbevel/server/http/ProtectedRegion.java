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
  public int method;
  public SecurityConstraint constraint;
  public RuntimeSecurityRole role;
  public boolean requiresSSL;
}
