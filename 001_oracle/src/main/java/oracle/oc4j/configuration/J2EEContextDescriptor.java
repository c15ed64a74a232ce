package oracle.oc4j.configuration;

import java.util.List;

/**
 * The naming environment declared by a J2EE component (web module, bean, interceptor): what its
 * java:comp/env context is built from. Each list is empty, never null, when nothing is declared.
 */
public interface J2EEContextDescriptor
{
  /** The env-entry elements (EnvironmentEntry). */
  public List getEnvironmentEntries();

  /** The resource-ref elements (ResourceReference). */
  public List getResourceReferences();

  /** The resource-env-ref elements (ResourceEnvironmentReference). */
  public List getResourceEnvironmentReferences();

  /** The message-destination-ref elements (DestinationReference). */
  public List getDestinationReferences();

  /** The ejb-ref and ejb-local-ref elements (EJBReference). */
  public List getEJBReferences();

  /** The service-ref elements (ServiceReferenceDescriptor). */
  public List getServiceReferences();

  /** The persistence-unit-ref elements (PersistenceUnitReference). */
  public List getPersistenceUnitReferences();

  /** The persistence-context-ref elements (PersistenceContextReference). */
  public List getPersistenceContextReferences();
}
