/*
 * Local variant of SessionBeanReferenceHolder; the stateful local object fills one with path,
 * checksum and id.
 */
package com.dorbevel.server.ejb;

public class LocalSessionBeanReferenceHolder extends SessionBeanReferenceHolder
{
  public static final long serialVersionUID = 2676799332747644073L;
}
