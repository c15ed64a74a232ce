package oracle.j2ee.connector;

import com.dorbevel.server.connector.deployment.ActivationSpecConfig;
import com.dorbevel.server.connector.deployment.ConnectorArchive;
import com.dorbevel.server.connector.deployment.InboundResourceAdapter;
import com.dorbevel.server.connector.deployment.MessageListener;
import com.dorbevel.server.ejb.deployment.NameValueProperty;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import javax.resource.ResourceException;
import javax.resource.spi.ActivationSpec;
import javax.resource.spi.BootstrapContext;
import javax.resource.spi.InvalidPropertyException;
import javax.resource.spi.ResourceAdapter;
import javax.resource.spi.ResourceAdapterInternalException;
import javax.resource.spi.endpoint.MessageEndpointFactory;
import javax.transaction.xa.XAResource;

import oracle.as.j2ee.transaction.tpc.ResourceManagerFactory;
import oracle.as.j2ee.transaction.tpc.TPCException;
import oracle.j2ee.connector.logging.JCATraceLogger;
import oracle.j2ee.connector.messageinflow.MessageEndpointFactoryImpl;

/**
 *  A wrapper around a ResourceAdapter that adds functionality that
 *  the core of the JCA layer should not have to worry about.
 *  This includes tracking active endpoints and support for reactivation of
 *  endpoints, MBeans, and two-phase commit (TPC) support.
 */
public class ResourceAdapterWrapper implements ResourceAdapter, ResourceManagerFactory, Serializable {

  // Class variables.
  private static Logger m_logger = JCATraceLogger.getLogger(
      ResourceAdapterWrapper.applicationConnectionManagerClass == null ? (ResourceAdapterWrapper.applicationConnectionManagerClass = classForName("com.dorbevel.server.connector.ApplicationConnectionManager")) : ResourceAdapterWrapper.applicationConnectionManagerClass
  );

  // Instance variables.
  private transient ResourceAdapter m_resourceAdapter;
  /**
   * Both delegates are transient, so after deserialization they are null until something sets them
   * again; only the endpoint set and the rmid location are serialized.
   */
  private transient ConnectorArchive m_connectorArchive;

  /** The set of endpoints served by this resource adapter. */
  private Set m_endpointActivations = new HashSet();

  /** The rmid location. */
  String m_rmidLocation;

  /** Indicates whether the resource adapter has been started. */
  private boolean m_started=false;

  /**
   * Constructs a new resource adapter wrapper.
   * @param   resourceAdapter the resource adapter to delegate to
   * @param   connectorArchive wrapper's connector archive
   */
  public ResourceAdapterWrapper(ResourceAdapter resourceAdapter, ConnectorArchive connectorArchive) throws InstantiationException {
    // Ensure that there really is a ResourceAdapter instance.
    if(resourceAdapter==null) throw new InstantiationException("Unable to create a wrapper for ResourceAdapter: The ResourceAdapter instance is null");

    // Only the adapter is checked for null; a null archive fails later in the first method that
    // uses it.
    m_resourceAdapter=resourceAdapter;
    m_connectorArchive = connectorArchive;
  }

  /**
   * Locates the requested message endpoint (identified by its messageListenerType),
   * creates an instance of ActivationSpec with configuration properties
   * gathered from the defined configuration properties of the specified deployment.
   * @param    messageListenerType  the identifying name for the required message listener
   * @param    configProperties  the specified (external) configuration properties which
   *           belong to the configuration properties of the defined configuration properties
   *           specified in the connector archive descriptor
   * @return   the ActivationSpec
   * @throws   InstantiationException  the message endpoint could not be found, the ActivationSpec
   *           cannot be created, or any required external configuration properties were not
   *           specified by the supplied configuration properties
   */
  public ActivationSpec getActivationSpec (String messageListenerType, List configProperties)
      throws InstantiationException {
    // Get the inbound resource adapter.
    InboundResourceAdapter inboundRA = m_connectorArchive.getResourceAdapterDescriptor().getInboundResourceAdapter();

    // Check whether this resource adapter might support message inflow.
    if(inboundRA==null) throw new InstantiationException("Resource adapter does not support message inflow");

    // Get the message listener with messageListenerType.
    MessageListener msgListenerDesc = inboundRA.getMessageListener(messageListenerType);
    if (msgListenerDesc == null) {
      throw new InstantiationException(
          "Resource adapter does not support message listener type: " +
          messageListenerType);
    }

    // Check whether all required externally configurable properties are supplied.
    ActivationSpecConfig asc = msgListenerDesc.getActivationSpecConfig();
    // Only the presence of each required name is checked, not its value. A null configProperties
    // list makes the first required property count as missing.
    Iterator requiredConfigProperties = asc.getRequiredConfigProperties().iterator();
    while (requiredConfigProperties.hasNext()) {
      NameValueProperty requiredProperty = (NameValueProperty)requiredConfigProperties.next();

      // If a required property is not found raise an InstantiationException
      if (!containsNameValueProperty(configProperties, requiredProperty.getName())) {
        throw new InstantiationException(
            "Required config property of name '" +
            requiredProperty.getName() + "' is missing.");
      }
    }

    // Get the class name of the ActivationSpec JavaBean class.
    String className = asc.getClassName();

    // Create a new instance of the ActivationSpec JavaBean.
    ActivationSpec aSpec = (ActivationSpec)m_connectorArchive.createJavaBeanInstance(className,
        configProperties, "ActivationSpec object");

    // Validate the properties passed in to the compliant ActivationSpec instance
    if(aSpec!=null)
    {
      // Validation is skipped when no instance was created, and that null is returned as is.
      try
      {
        // The spec is tied to the wrapped adapter, not this wrapper, before validate runs, so
        // validation can consult the real adapter.
        aSpec.setResourceAdapter(m_resourceAdapter);
        aSpec.validate();
      }
      catch(UnsupportedOperationException uoe)
      {
        // Print a warning; the ActivationSpec does not support validation
        System.out.println("Warning! ActivationSpec could not be validated - this might " +
                           "lead to invalid message inflow setup.");
      }
      catch(InvalidPropertyException ipe)
      {
        throw new InstantiationException("ActivationSpec class '" +
                                         className + "' fails to be validated. Error is: " +
                                         ipe.getMessage());
      }
      catch(ResourceException re)
      {
        // InvalidPropertyException is a ResourceException, so it must be caught before this
        // broader handler.
        throw new InstantiationException("ActivationSpec class '" +
                                         className + "' fails to be created. Error is: " +
                                         re.getMessage());
      }
    }

    return aSpec;
  }

  /**
   * Retrieve the Activation Spec object for the given message endpoint name.
   * @param   endpointName the name of the message endpoint
   * @return  the activation spec object or null if not located.
   */
  ActivationSpec getActivationSpec(String endpointName) {
    // The ActivationSpec to search for
    ActivationSpec aSpec = null;
    // A null name finds nothing. When names repeat, the first match in set iteration order wins.
    if(endpointName!=null) {
      synchronized(m_endpointActivations) {
        Iterator iter = m_endpointActivations.iterator();
        boolean done=false;
        while(iter.hasNext() && !done) {
          EndpointActivation endpoint = (EndpointActivation)iter.next();
          if(endpointName.equals(endpoint.m_endpointName)) {
            aSpec = endpoint.m_activationSpec;
            done=true;
          }
        }
      }
    }
    return aSpec;
  }

  /**
   * Returns the list of applications that have MDB endpoints active on this
   * resource adapter.
   * @param  apps        fill this with the endpoint-dependent apps
   * @return             true if list is filled in, false otherwise
   */
  public boolean getEndpointDependentApplicationNames (List apps) {
    // Stays false when there are no tracked endpoints.
    boolean existsDependentApps = false;

    // Add the application of every tracked endpoint that is not yet in the list.
    synchronized(m_endpointActivations) {
      Iterator iter = m_endpointActivations.iterator();
      while(iter.hasNext()) {
        EndpointActivation ea = (EndpointActivation)iter.next();
        String name=ea.m_endpointName;
        // Extract the application name since it is of the format jndinamespace/appname
        String appName=name.substring(name.indexOf('/') + 1);
        // Names already in the caller's list are skipped and do not count, so the result is true
        // only if this call added at least one name.
        if(!apps.contains(appName)) {
          apps.add(appName);
          existsDependentApps = true;
        }
      }
    }

    return existsDependentApps;
  }

  /* ---------------------------------------------
   * Methods from the javax.resource.spi.ResourceAdapter interface
   * ---------------------------------------------
   */

  /**
   * Start the resource adapter.
   */
  public void start(BootstrapContext ctx) throws ResourceAdapterInternalException {
    m_resourceAdapter.start(ctx);
    // The flag is set only after start returns normally. If start throws, the wrapper stays not
    // started and endpoints are only tracked.
    m_started = true;
  }

  /**
   * Request the resource adapter to stop
   */
  public void stop() {
    // A second stop, or a stop without start, returns immediately.
    if(!m_started) {
      return;
    }

    // The finally block clears the flag even if the adapter's stop throws, so a later stop does
    // not call it again.
    try	{
      m_resourceAdapter.stop();
    }
    finally {
      // Set the resource adapter to not started.
      m_started = false;
    }
  }

  // Override method
  public void endpointActivation(MessageEndpointFactory endpointFactory, ActivationSpec spec)
      throws ResourceException {
    // Only the variants that take an endpoint name are supported, because tracking and MBeans are
    // keyed by that name.
    throw new ResourceException("This variant of the method should never be called.");
  }

  /**
   * Activates the endpoint if the resource adapter is started and tracks
   * the activation in all cases.
   * @param	endpointFactory	the message endpoint factory
   * @param	spec			the activation spec object
   * @param	endpointName	the endpoint name of the ejb
   * @param	listenerType	the message listener type
   */
  public void endpointActivation(MessageEndpointFactoryImpl endpointFactory, ActivationSpec spec, String endpointName, String listenerType)
      throws ResourceException {
    // Track this activation in all cases
    try	{
      // While the adapter is not started the endpoint is only tracked; reactivateAllEndpoints
      // activates it later.
      if(m_started) {
        activateEndpoint(endpointFactory, spec, endpointName, listenerType);
      }
    }
    finally
    {
      // Tracking happens in a finally block, so an activation is recorded even when the adapter is
      // not started or when activation throws. A failed activation is therefore retried by
      // reactivateAllEndpoints.
      addEndpointActivation(endpointFactory, spec, endpointName, listenerType);
    }
  }

  // Override method
  public void endpointDeactivation(MessageEndpointFactory endpointFactory, ActivationSpec spec) {
    // Same restriction as the activation variant. This one throws a RuntimeException because the
    // interface method declares no checked exception.
    throw new RuntimeException("This variant of the method should never be called.");
  }

  /**
   * Deactivates the endpoint if the resource adapter is started and stops
   * tracking the activation in all cases.
   * @param	endpointFactory	the message endpoint factory
   * @param	spec	the activation spec object
   * @param	endpointName	the endpoint name of the ejb
   */
  public void endpointDeactivation(MessageEndpointFactoryImpl endpointFactory, ActivationSpec spec, String endpointName) {
    // Untrack this activation
    try {
      if(m_started) {
        deactivateEndpoint(endpointFactory, spec, endpointName);
      }
    }
    finally
    {
      // The entry is dropped even if deactivation throws, so a deactivated endpoint is never
      // reactivated later.
      removeEndpointActivation(endpointName);
    }
  }

  /**
   * Obtain an array of XAResource objects used to recover the MessageEndpoints.
   * @param   specs  the ActivationSpecs (which are used to create an underlying RA-specific XAResource
   * @throws  ResourceException  possibly thrown by the underlying RA
   */
  public XAResource[] getXAResources(ActivationSpec[] specs)
      throws ResourceException {
    return m_resourceAdapter.getXAResources(specs);
  }

  /**
   * Deactivate currently active endpoints for this particular resource adapter.
   * The activations stay tracked so that they can be reactivated.
   */
  public void deactivateAllEndpoints() {
    // Entries stay in the set, which is what lets reactivateAllEndpoints restore them. Nothing is
    // done when the adapter is not started.
    if(m_started) {
      // Shut down all active endpoints without removing them from the tracked set.
      synchronized(m_endpointActivations) {
        Iterator iter = m_endpointActivations.iterator();
        while(iter.hasNext()) {
          EndpointActivation endpointActivation = (EndpointActivation)iter.next();
          deactivateEndpoint(endpointActivation.messageEndpointFactory, endpointActivation.m_activationSpec, endpointActivation.m_endpointName);
        }
      }
    }
  }

  /**
   * Reactivates the mdb endpoints served by this resource adapter
   */
  public void reactivateAllEndpoints() throws ResourceException {
    // The started flag is not checked here. The first ResourceException ends the loop and leaves
    // the later entries inactive.
    synchronized(m_endpointActivations) {
      Iterator iter = m_endpointActivations.iterator();
      while(iter.hasNext()) {
        EndpointActivation endpointActivation = (EndpointActivation)iter.next();
        activateEndpoint(endpointActivation.messageEndpointFactory, endpointActivation.m_activationSpec, endpointActivation.m_endpointName, endpointActivation.m_listenerType);
      }
    }
  }

  /* ---------------------------------------------
   * Methods for two-phase commit (TPC) support
   * ---------------------------------------------
   */

  /**
   * Obtain a two-phase commit XAResource for the given JCA message endpoint.
   * @param  arg  the name of the JCA message endpoint to recover
   * @return  a recoverable XAResource for the given JCA message endpoint
   * @throws  TPCException  if unable to obtain a recovery XAResource
   */
  public XAResource connect(String arg) throws TPCException {
    // The XAResource to return.
    XAResource recoveryXAResource = null;

    // Obtain the ActivationSpec.
    ActivationSpec aSpec = getActivationSpec(arg);

    // Throw an exception if the ActivationSpec was not found.
    if(aSpec==null) {
      throw makeTPCException(arg, "No ActivationSpec with the given name found");
    }

    // Construct an ActivationSpec[] to call getXAResources with.
    ActivationSpec[] aSpecs = new ActivationSpec[1];
    // getXAResources takes an array. Exactly one spec is passed, so exactly one XAResource must
    // come back.
    aSpecs[0] = aSpec;

    // Call getXAResources.
    try {
      // Get an XAResource array from the resource adapter.
      XAResource[] xaRes = m_resourceAdapter.getXAResources(aSpecs);

      // Check that an XAResource was returned.
      if(xaRes==null) {
        throw makeTPCException(arg, "The call to getXAResources returned null when one XAResource is expected.");
      }

      // Check that exactly one XAResource was returned.
      if(xaRes.length!=1) {
        // An empty array and one with extra elements are both rejected, so recovery never guesses
        // which resource belongs to the endpoint.
        throw makeTPCException(arg, "The call to getXAResources returned " + xaRes.length + " XAResources when only one is expected.");
      }

      // Return the single XAResource in the array.
      recoveryXAResource = xaRes[0];
    } catch (ResourceException e) {
      // ResourceException from the adapter is rethrown as TPCException, the only checked exception
      // connect declares.
      throw makeTPCException(arg, "Exception is: " + e.toString());
    }

    // Return the recovery XAResource.
    return recoveryXAResource;
  }

  /**
   * Set the location of rmid.
   * @param  rmidLocation  the location of rmid
   */
  public void setRmIdLocation(String rmidLocation) {
    m_rmidLocation = rmidLocation;
  }

  /**
   * Returns the location of rmid.
   * @return  the location of rmid
   */
  public String getRmIdLocation() {
    return m_rmidLocation;
  }

  //---------------------------------------------------------------------
  // Helper methods
  //---------------------------------------------------------------------
  /**
   * Safely removes the endpoint with the given name.
   * @param  endpointName  the name of the endpoint to be removed
   * @return             the EndpointActivation corresponding to the endpoint name
   */
  private EndpointActivation removeEndpointActivation(String endpointName) {
    EndpointActivation removedEndpt=null;
    if(endpointName!=null) {
      synchronized(m_endpointActivations) {
        Iterator iter = m_endpointActivations.iterator();
        while(iter.hasNext()) {
          EndpointActivation endpoint = (EndpointActivation)iter.next();
          if(endpointName.equals(endpoint.m_endpointName)) {
            removedEndpt = endpoint;
            break;
          }
        }
        // When no name matches, removedEndpt is null and removing null from the HashSet changes
        // nothing. Only the first entry with that name is removed.
        m_endpointActivations.remove(removedEndpt);
      }
    }
    return removedEndpt;
  }

  /**
   * Tracks the endpoint activation, replacing an equal earlier one.
   * @param  endpointFactory  endpointfactory corresponding to the activation
   * @param  spec          activationspec object corresponding to the activation
   * @param  endpointName  endpoint name of the ejb
   * @param  listenerType  the message listener type
   */
  private void addEndpointActivation(MessageEndpointFactoryImpl endpointFactory,
                                     ActivationSpec spec, String endpointName, String listenerType) {
    EndpointActivation ea = new EndpointActivation(endpointFactory, spec, endpointName, listenerType);
    synchronized(m_endpointActivations) {
      // EndpointActivation equality covers only the spec and the factory, and HashSet.add keeps an
      // existing equal element. Removing first lets the new endpoint name and listener type
      // replace those of an earlier entry for the same pair.
      m_endpointActivations.remove(ea);
      m_endpointActivations.add(ea);
    }
  }

  /**
   * Activates the endpoints corrresponding to the activation spec.
   * @param  endpointFactory  endpointfactory corresponding to the activation
   * @param  spec          activationspec object corresponding to the activation
   * @param  endpointName  endpoint name of the ejb
   * @param  listenerType  the message listener type
   */
  private void activateEndpoint(MessageEndpointFactory endpointFactory,
                                ActivationSpec spec, String endpointName, String listenerType)
      throws ResourceException {
    m_logger.finest("Activating endpoint : "+endpointName);
    m_resourceAdapter.endpointActivation(endpointFactory, spec);
    // MBeans are registered only after the adapter accepted the activation. If endpointActivation
    // throws, no MBean is added.
    if(m_connectorArchive.isMaintainMBeans()) {
      m_connectorArchive.addEndpointActivationMBean(endpointName);
      m_connectorArchive.addMessageEndpointFactoryMBean(endpointName, listenerType);
    }
  }

  /**
   * Deactivates the endpoints corrresponding to the activation spec.
   * @param  endpointFactory  endpointfactory corresponding to the activation
   * @param  spec  activationspec object corresponding to the activation
   * @param  endpointName  the logical name of the deployed ejb
   */
  private void deactivateEndpoint(MessageEndpointFactory endpointFactory,
                                  ActivationSpec spec, String endpointName) {
    m_logger.finest("Deactivating endpoint : "+endpointName);
    m_resourceAdapter.endpointDeactivation(endpointFactory, spec);
    if(m_connectorArchive.isMaintainMBeans()) {
      m_connectorArchive.removeEndpointActivationMBean(endpointName);
      // The factory MBean is removed by endpoint name alone; no listener type is passed.
      m_connectorArchive.removeMessageEndpointFactoryMBean(endpointName, null);
    }
  }

  /**
   * Checks whether a NameValueProperty with a given name exists
   * within a specified list of NameValueProperty instances.
   */
  private boolean containsNameValueProperty(List propertyList, String propertyName) {
    // A null list or name counts as not found.
    if(propertyList==null || propertyName==null) return false;

    Iterator iter = propertyList.iterator();
    boolean found = false;
    while(iter.hasNext() && !found) {
      NameValueProperty configProperty = (NameValueProperty)iter.next();
      if(propertyName.equals(configProperty.getName())) found=true;
    }
    return found;
  }

  /**
   * Helper method to make TPCException objects.
   * @param  endpointName  the endpoint name
   * @param  msg the exception message
   * @return  a newly created TPCException
   */
  private TPCException makeTPCException(String endpointName, String msg) {
    return new TPCException("Unable to obtain an XAResource for JCA message endpoint " + endpointName + "from resource adapter " + m_resourceAdapter.toString() + ". " + msg);
  }

  /**
   * A helper class that packages objects that correspond to an activation
   * in an adaptive structure.
   */
  static class EndpointActivation implements Serializable
  {
    /**
     * Factory and spec are transient. Deserialized entries hold nulls there, so they all compare
     * equal and hash to 0.
     */
    private transient MessageEndpointFactoryImpl messageEndpointFactory;
    private transient ActivationSpec m_activationSpec;
    private String m_endpointName;
    private String m_listenerType;

    EndpointActivation(MessageEndpointFactoryImpl _messageEndpointFactory,
                       ActivationSpec _aSpec)
    {
      this(_messageEndpointFactory, _aSpec, null, null);
    }

    EndpointActivation(MessageEndpointFactoryImpl _messageEndpointFactory,
                       ActivationSpec _aSpec,
                       String _endpointName,
                       String _listenerType)
    {
      this.messageEndpointFactory = _messageEndpointFactory;
      this.m_activationSpec       = _aSpec;
      this.m_endpointName         = _endpointName;
      this.m_listenerType         = _listenerType;
    }

    /**
     * Endpoint name and listener type are left out of equality, so two activations with the same
     * spec and factory are one set entry even under different names.
     */
    public boolean equals(Object o)
    {
      if (this == o)
      {
        return true;
      }
      if (!(o instanceof EndpointActivation))
      {
        return false;
      }
      final EndpointActivation endpointActivation = (EndpointActivation) o;
      if (m_activationSpec != null ?
          !m_activationSpec.equals(endpointActivation.m_activationSpec) : endpointActivation.m_activationSpec != null)
      {
        return false;
      }
      if (messageEndpointFactory != null ?
          !messageEndpointFactory.equals(endpointActivation.messageEndpointFactory) : endpointActivation.messageEndpointFactory != null)
      {
        return false;
      }
      return true;
    }

    public int hashCode()
    {
      // The hash uses the same two fields as equals, which keeps HashSet lookups consistent.
      int result = m_activationSpec != null ? m_activationSpec.hashCode() : 0;
      return 31 * result + (messageEndpointFactory != null ? messageEndpointFactory.hashCode() : 0);
    }
  }

  /**
   * The checked ClassNotFoundException becomes an error so this can run inside the static logger
   * initializer. The original exception is kept as the cause.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }

  /**
   * This caches the class used to name the trace logger. It is filled on first use while the
   * logger field is initialized, so this class logs under that class's logger.
   */
  static Class applicationConnectionManagerClass;
}
