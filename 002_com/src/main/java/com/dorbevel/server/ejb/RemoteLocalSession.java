package com.dorbevel.server.ejb;

/**
 * Empty abstract type for session objects that implement the remote javax.ejb.EJBObject interface.
 */
public abstract
class RemoteLocalSession
  implements javax.ejb.EJBObject
{
}
