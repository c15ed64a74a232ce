/*
 * Declares a single factory method returning an XAResourceContainer.
 */
package com.dorbevel.server;

public interface XAResourceContainerFactory
{

  public XAResourceContainer getContainer();

}
