package oracle.oc4j.connector.cci.ext;

import javax.resource.cci.ConnectionFactory;
import javax.resource.cci.ResourceAdapterMetaData;

import oracle.oc4j.connector.cci.ext.metadata.wizard.WizardController;

/**
 * Representation of an extended ResourceAdapterMetaData. A RAR file may provide one
 *  of these to represent the connection specification JavaBean and usage methods.
 */

public interface ExtResourceAdapterMetaData  extends ResourceAdapterMetaData{

  /**
   * Get the Class object of the connection Spec.
   * @return Class if there is a connection specification JavaBean
   *  or null for none configurable connection specification
   */
  public Class getConnectionSpecClass();

  /**
   * Creates a configuration wizard for the connection spec Java bean.
   * @return WizardController if the bean type is simple property bean or 
   *  null if no connection spec bean associated.
   */
  public WizardController createConnectionSpecWizard();
  
  /**
   * Obtains a factory object representing the metadata-supported
   *  ConnectionFactory. If the method reflection is supported, an 
   *  Object MUST be returned. Otherwise null returned
   */
  public ConnectionFactory getMetaDataConnectionFactory();
}
