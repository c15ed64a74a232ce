/*
 * Inheritable thread-local whose child value, when created on an ApplicationServerThread whose
 * ThreadState has a context container, is that container rather than the parent's value.
 */
package com.dorbevel.server;

public class ApplicationServerThreadLocal
  extends InheritableThreadLocal
{
  protected Object childValue(Object parent)
  {
    Thread thread = Thread.currentThread();

    if( !(thread instanceof com.dorbevel.server.ApplicationServerThread) )
    {
      return parent;
    }
    else
    {
      ThreadState st = ThreadState.getCurrentState();

      if( st.getContextContainer() != null )
      {
        return st.getContextContainer();
      }
      else
      {
        return parent;
      }
    }
  }
}
