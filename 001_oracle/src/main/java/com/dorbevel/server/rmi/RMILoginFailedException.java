package com.dorbevel.server.rmi;

/**
Thrown when a login failure occurs
*/

public class RMILoginFailedException extends java.lang.Exception
{
  /**
   * Only a message is carried, and no cause is attached.
   */
  public RMILoginFailedException( String str )
  {
    super( str );
  }
}
