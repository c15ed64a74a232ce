/*
 * Chooses a deployer by module type. An EAR gets an ApplicationDeployer and a RAR gets a
 * ConnectorModuleDeployer. Any other module type is first converted into an .ear by EarFileUtils
 * and then deployed as an application from a new temporary-file sink that keeps the original
 * upload id.
 */
package oracle.oc4j.admin.internal;

import java.io.File;
import java.util.Map;

import oracle.oc4j.admin.jmx.shared.util.DataSink;
import oracle.oc4j.admin.jmx.shared.util.EarFileUtils;
import oracle.oc4j.admin.management.shared.SharedModuleType;

public class DeployerFactory 
{
  public static DeployerIF getInstance(DataSink sink, 
                                     String deploymentName,
                                     SharedModuleType moduleType, 
                                     Map extraParams)
  {
    // Both null checks throw IllegalArgumentException before any deployer or sink is created.
    checkParams(deploymentName, moduleType);
    if (moduleType.equals(SharedModuleType.EAR))
    {
      return new ApplicationDeployer(sink, deploymentName, 
                                     extraParams); 
    }
    else if (moduleType.isRar())
    {
      return new ConnectorModuleDeployer(sink, deploymentName, 
                                         extraParams); 
    }
    else
    {
      File earFile = null;
      String contextRoot = null;
      // Only a WAR takes its context root from the "contextRoot" parameter; other module types
      // pass null to toEar.
      if (moduleType.equals(SharedModuleType.WAR))
      {
        contextRoot = getContextRoot(extraParams);
      }
      earFile = EarFileUtils.toEar(sink,
                            moduleType,
                            deploymentName,
                            contextRoot);

      // Convert the .ear to a temp file sink.
      DataSink newSink = new DataSink(earFile.getAbsolutePath());
      // getUploadId is called on the original sink, so this path needs a non-null sink. The
      // temp-file flag marks the converted .ear as a temporary file.
      newSink.setUploadId(sink.getUploadId());
      newSink.setTempFile(true);

      ApplicationDeployer deployer = new ApplicationDeployer(newSink, 
                                     deploymentName, extraParams); 
      return deployer;
    }
  }
  
  private static void checkParams(String deploymentName,
                                  SharedModuleType moduleType)
  {
    if (deploymentName == null)
      throw new IllegalArgumentException(
        "DeployerFactory.getInstance(), deploymentName can not be null!");
    
    if (moduleType == null)
      throw new IllegalArgumentException(
        "DeployerFactory.getInstance(), moduleType cannot be null!");      
  }
  
  private static String getContextRoot(Map extraParams)
  {
    if (extraParams == null) return null;
    // The cast needs the value to be a String; a value of any other type throws
    // ClassCastException.
    return (String) extraParams.get("contextRoot");
  }
  
}
