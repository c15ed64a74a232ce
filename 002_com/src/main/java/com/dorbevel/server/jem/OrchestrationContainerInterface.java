/*
 * Contract for an orchestration container that is built by reflection from a configuration table.
 */
package com.dorbevel.server.jem;

public interface OrchestrationContainerInterface
{
  void createConfigs(String filePath) throws Exception;
  void generateDFG();
}
