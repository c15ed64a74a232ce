/*
 * Serializable holder for a session bean's path, id, checksum and remote environment table.
 */
package com.dorbevel.server.ejb;

import java.util.Hashtable;

public class SessionBeanReferenceHolder
  implements java.io.Serializable
{
  public String     path;
  public long       id;
  public long       checksum;
  public Hashtable  remoteEnvironment;
}
