/*
 * Callback run against one RMIContext and allowed to throw IOException.
 */
package com.dorbevel.server.rmi;

import java.io.IOException;

interface RMIContextAction
{
  public void processContext( RMIContext context )
    throws IOException;
}
