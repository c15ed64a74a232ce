package oracle.oc4j.admin.jmx.server.mbeans.deploy;

import java.io.IOException;

import javax.management.ObjectName;

import oracle.oc4j.admin.internal.DeployerException;

/**
 * Management interface for use by
 * JMX clients to communicate with the OC4J Server.
 */
public interface UploaderMBean { 
  /**
   * Get ready to upload the file as a byte array.
   * @param fileName - The name of the file to be 
   * deployed and which is to be uploaded.
   * @return Integer - the Integer that identifies the upload.
   * @exception IOException - return any IOexeption encountered
   * in the save process.
   */
  public Integer beginUpload(String fileName) throws IOException;

  /**
   * Called to indicate the byte array is all loaded.
   * @param id - the Integer that identifies the upload.
   * @exception IOException - return any IOexeption encountered
   * in the save process.
   */
  public void endUpload(Integer id) throws IOException;

  /**
   * Load the file content into the temp file initialized by
   * beginUpload.
   * @param id - the Integer that identifies the upload.
   * @param data - the byte array of data uploaded.
   * @exception IOException - return any IOexeption encountered
   * in the save process.
   */
  public void upload(Integer id, byte[] data) throws IOException;

  /**
   * Cancels the upload and removes all traces of the file previously loaded.
   * @param id - The Integer that identifies the upload.
   * @exception IOException - return any IOexeption encountered
   * in the save process.
   */
  public void cancel(Integer id) throws IOException;

  /**
   * Install the file which has been uploaded to the server. 
   * @param id - The Integer that identifies the upload.
   * @param mbeanName       - The name of the mbean.
   * @param methodName      - The name of the operation.
   * @param params          - The array of parameters.
   * @param signature       - The array of signatures.
   * @exception DeployerException - if the deployment fails.
   */
  public void install(Integer id, ObjectName mbeanName, String methodName,
                      Object[] params, String[] signature)
                      throws DeployerException;

  /**
   * Deploy a file located by its path. 
   * @param filePath        - the location of the file to deploy
   * @param mbeanName       - the MBean to call for deployment
   * @param methodName      - the method on the MBean exposing
   *                          the deployment facility
   * @param params          - an array of parameters for the 
   *                          method being invoked.
   * @param signature       - an array of strings specifying the 
   *                          types of each parameter.
   * @exception DeployerException - if the deployment fails.
   */
  public void install(String filePath, ObjectName mbeanName,
                      String methodName, Object[] params, String[] signature)
                      throws DeployerException;
}
