package com.dorbevel.util;

/**
 * An object that holds a connection, a socket or another scarce resource which its owner can ask
 * it to give back early, for example when the client that used it goes away.
 */
public interface ReleasableResource
{
  public void releaseResource();
}
