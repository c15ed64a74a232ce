package com.dorbevel.server.connector.deployment;

import java.util.Iterator;
import java.util.List;

/**
 * The outbound part of a resource adapter descriptor: its connection definitions, the transaction
 * support level (1 none, 2 local, 3 XA), the authentication mechanisms and whether
 * re-authentication is supported. Implemented by the 1.0 ResourceAdapter and by
 * OutboundResourceAdapter15.
 */
public interface OutboundResourceAdapter
{
   /**
    * The definition for the given managed connection factory class, or null.
    */
   public ConnectionDefinition getConnectionDefinition( String managedConnectionFactoryClass );

   /**
    * Iterator over the ConnectionDefinition objects; never null.
    */
   public Iterator getConnectionDefinitions();

   public int getTransactionSupport();

   /**
    * List of AuthenticationMechanism objects; never null.
    */
   public List getAuthenticationMechanisms();

   public boolean isReauthenticationSupported();
}
