package com.dorbevel.naming.jrmp;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.spi.InitialContextFactory;

/**
 * The ContextFactory to be used with a RMIRegistry. Look at Naming.lookup() 
 * in java.rmi for a description of the url parameter.
 */

public class JRMPInitialContextFactory implements InitialContextFactory
{

  public Context getInitialContext(Hashtable environment)
  {
    // Each call builds a new JRMPContext over the given environment; PROVIDER_URL selects the
    // registry.
    return new JRMPContext(environment);
  }

}
