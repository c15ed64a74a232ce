package com.dorbevel.server;

/**
*  Specialized Thread Group for creating the Application Client Container (and associated threads).
*/
public class ApplicationClientThreadGroup extends ThreadGroup
{
  /**
   * The constructor does not check this, so it may be null.
   */
  private ApplicationClient client;

public ApplicationClientThreadGroup(ThreadGroup parent, String name, ApplicationClient client)
{
  super(parent, name);
  this.client = client;
}

  public ApplicationClient getApplicationClient()
  {
    return this.client;
  }
}
