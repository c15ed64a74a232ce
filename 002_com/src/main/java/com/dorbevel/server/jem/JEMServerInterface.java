/*
 * Contract for the server object each JEMServerListener runs: serve takes the thread's argument
 * array, destroy(force) ends it, and getJEMConfigString supplies the startup log text.
 */
package com.dorbevel.server.jem;

public interface JEMServerInterface
{
  Object createJEMHandle (
        String balName,
        String ejbjarName,
        String matchBeanName,
        String schedBeanName,
        String execBeanName,
        String dataFeedBusName,
        Object pObject,
        String appGroupName,
        String contextmode,
        String dsname,
        int threadNum)
        throws Exception;

  void serve(String[] Args) throws Exception;
  void destroy(boolean force) throws Exception;
  String getJEMConfigString();
}
