/*
 * Holds the deployment settings of one enterprise bean and is the base for the kind-specific
 * descriptors. Assembly XML is read node by node through parseAssemblyNode into lists of
 * environment entries and references. The vendor XML then adds attributes through parseOrionXML,
 * and mappings through parseOrionNode, which look those references up by name, so the assembly
 * must be read first. writeXML and writeOrionXML write the same data back, and every change to a
 * list fires a property-change event. After reading, initialize(EJBDeploymentContext) loads the
 * bean class, which implement_TimedObject, getTimeoutMethodState and the lifecycle manager need;
 * transaction lookups, the entity cache and the lazily built pool, call, interceptor and DMS
 * helpers serve the running bean.
 */
package com.dorbevel.server.ejb.deployment;

import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.ContextContainer;
import com.dorbevel.server.ThreadState;
import com.dorbevel.server.deployment.DestinationReference;
import com.dorbevel.server.deployment.EnvironmentEntry;
import com.dorbevel.server.deployment.EnvironmentEntryContainer;
import com.dorbevel.server.deployment.MessageDestination;
import com.dorbevel.server.deployment.ResourceEnvironmentReference;
import com.dorbevel.server.deployment.ResourceReference;
import com.dorbevel.server.deployment.ResourceReferenceContainer;
import com.dorbevel.server.deployment.SecurityIdentity;
import com.dorbevel.server.deployment.SecurityRoleReference;
import com.dorbevel.server.deployment.SecurityRoleReferenceContainer;
import com.dorbevel.server.ejb.AbstractEJBHome;
import com.dorbevel.server.ejb.BeanPoolConfig;
import com.dorbevel.server.ejb.EJBContainer;
import com.dorbevel.server.ejb.EJBPackageDeployment;
import com.dorbevel.server.ejb.ExtendedContainerManagedObject;
import com.dorbevel.server.ejb.cache.AbstractCacheManager;
import com.dorbevel.server.ejb.cache.AlternateHashTable;
import com.dorbevel.server.ejb.cache.BMObjectsHashTable;
import com.dorbevel.server.ejb.cache.CMObjectsHashTable;
import com.dorbevel.server.ejb.cache.CachePolicy;
import com.dorbevel.server.ejb.cache.EntityCacheManager;
import com.dorbevel.server.ejb.logging.DiagnosticContext;
import com.dorbevel.util.AbstractDescribable;
import com.dorbevel.util.ExtendedComparator;
import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;
import com.oracle.iiop.deployment.IORConfigParser;
import com.sun.enterprise.deployment.OrderedSet;

import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.security.jacc.PolicyContextException;

import oracle.dms.instrument.NounIntf;
import oracle.dms.instrument.StateIntf;
import oracle.j2ee.ws.server.deployment.ServiceReferenceContainer;
import oracle.j2ee.ws.server.deployment.ServiceReferenceDescriptor;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Implements the reference, environment and security containers with one lazily created list per
 * kind. Each list is null until its first add, and its getter then returns a shared empty list in
 * place of null.
 */
public class BeanDescriptor extends AbstractDescribable implements EnvironmentEntryContainer, ResourceReferenceContainer, SecurityRoleReferenceContainer, EJBReferenceContainer, XMLizable, ServiceReferenceContainer, DiagnosticContext, BeanPoolConfig
{
 /**
  * Values of transactionType; addDMSAttrs reports TRANSACTION_BEAN as "Bean" and any other value
  * as "Container".
  */
 public static final int TRANSACTION_CONTAINER = 0;
 public static final int TRANSACTION_BEAN      = 1;

  /**
   * Default for maxInstances. A zero maxInstances is left out by getMainOrionAttributes and turns
   * off the min/max comparison in parseOrionAttribute.
   */
  private static final int MAX_INSTANCES = 0;

  protected String smallIcon;
  protected String largeIcon;
  protected String ejbClassName;
  protected List resourceReferences;
  protected List resourceEnvironmentReferences;
  protected List destinationReferences;
  protected List environmentEntries;
  protected List ejbReferences;
  protected List securityRoleReferences;
  protected List serviceReferences;
  protected Class ejbClass;
  /**
   * Owning package: the source of the EJB class loader, the container-transaction and
   * security-role tables, JACC registration, and the application and package names used for the
   * DMS noun.
   */
  public EJBPackage jar;


  /*
  *  Orion specific stuff
  */
  protected int            maxTXRetries      = 0;
  /**
   * Stored encoded: below 10000 it is the wait in milliseconds as given, and from 10000 up it is
   * 10000 plus whole seconds; see getTXRetryWait and setTXRetryWait.
   */
  protected int            txRetryWait;
  /**
   * Default of 90000 milliseconds; getMainOrionAttributes writes call-timeout only when the value
   * differs from it.
   */
  protected long           callTimeout       = 90*1000;
  protected boolean 		 copyByValue = true;
  protected int            transactionType;
  protected SecurityIdentity securityIdentity;
  protected String         transactionScope  = "Distributed";
  protected int            maxInstances = MAX_INSTANCES;
  protected int            minInstances = 0;
  /**
   * 60 by default. -1 stands for "never", and any value at or below 0 is written back as "never".
   */
  protected int			     poolCacheTimeout = 60;
  protected boolean        remoteOnly;

  public String beanType = "IERROR";

  public Hashtable methodTxnForIIOP = new Hashtable();
  

  public int __poolCount = 0;
  public int __minimumPool = 0;
  public int __activeInstancesCount = 0;
  public int __passivatedInstancesCount = 0;
  public int __waitingForInstance = 0;

  public List __pool = new ArrayList();
  public final Object __poolLock = new Object();

  /**
   * While null, getBeanNoun builds the noun again on each call instead of reading it from here.
   */
  protected NounIntf beanNoun = null;

  /**
   * Returns beanNoun when set; otherwise asks AbstractEJBHome for the noun identified by
   * application name, package name, bean name and the given type. The result is not stored back
   * into beanNoun. Needs jar and its container to be set.
   */
  protected NounIntf getBeanNoun(String beantype)
  {
    return beanNoun != null
      ? beanNoun
      : AbstractEJBHome.getTheBeanTypeNoun(
        jar.getContainer().getApplication().getName(),
        jar.getName(),
        getName(),
        beantype);
  }
  public NounIntf getBeanNoun()
  {
    return getBeanNoun(AbstractEJBHome.IERROR_BEANTYPE);
  }
  /**
   * Does nothing unless DMS_GATE is on; otherwise records the transaction type under the bean's
   * noun, with any value other than TRANSACTION_BEAN shown as "Container".
   */
  protected void addDMSAttrs()
  {
    if(ApplicationServer.DMS_GATE)
    {
      ApplicationServer
        .stateFactory()
        .create(
          getBeanNoun(),
          "transaction-type",
          "",
          "transaction",
          transactionType == TRANSACTION_BEAN ?
            "Bean" :
            "Container");
    }
  }


  // IIOP related information
  private Set iorConfigDescriptors = new OrderedSet();



  /**
   * Only the package is set here. Every list starts out null, and the bean class is loaded later
   * by initialize(EJBDeploymentContext).
   */
  public BeanDescriptor (EJBPackage jar)
  {
    this.jar = jar;
  }


  /**
   * Creates the list on first use. The event carries null as the old value and the new entry as
   * the new value, the pattern each add method in this class follows.
   */
  public void addEnvironmentEntry (EnvironmentEntry entry)
  {
    if (environmentEntries == null)
      environmentEntries = new ArrayList ();

    environmentEntries.add (entry);
    firePropertyChangeEvent("environmentEntries", null, entry);
  }


  /**
   * Removes by position. The event carries the removed entry as the old value and null as the new
   * one; a bad index fails with the list's own exception before any event fires.
   */
  public void removeEnvironmentEntry(int pos) {
    EnvironmentEntry entry = null;
    firePropertyChangeEvent("environmentEntries", environmentEntries.remove(pos), entry);
  }


  public void addEJBReference(EJBReference reference)
  {
    if (ejbReferences == null)
      ejbReferences = new ArrayList();

    ejbReferences.add(reference);
    firePropertyChangeEvent("ejbReferences", null, reference);
  }


  /**
   * A null list means nothing was ever added, so no event fires. Otherwise the event fires whether
   * or not the reference was in the list. The other remove methods work the same way.
   */
  public void removeEJBReference(EJBReference reference)
  {
    if (ejbReferences == null)
      return;

    ejbReferences.remove(reference);
    firePropertyChangeEvent("ejbReferences", reference, null);
  }


  public void addSecurityRoleReference(SecurityRoleReference reference)
  {
    if (securityRoleReferences == null)
      securityRoleReferences = new ArrayList();

    securityRoleReferences.add(reference);

    // Registers the role reference with JACC under this bean's name. A PolicyContextException is
    // only printed, so the reference stays in the list and the event still fires.
    try{
     this.jar.registerWithJACC(reference,getName());
    }catch(PolicyContextException pce){
      pce.printStackTrace();
    }

    firePropertyChangeEvent("securityRoleReferences", null, reference);
  }


  /**
   * Get the set of environment-entries, if any
   * @return A collection of environment entries, empty if none exist
   */
  public List getEnvironmentEntries ()
  {
    // Collections.EMPTY_LIST is shared and immutable, so new entries must go through
    // addEnvironmentEntry. Once entries exist, the live internal list is returned and changes made
    // to it skip the events.
    if (environmentEntries == null)
      return Collections.EMPTY_LIST;

    return environmentEntries;
  }


  /**
   * The event uses the property name "ejbClasName" exactly as written here, so listeners must
   * match that text.
   */
  public void setEJBClassName(String ejbClassName) {
    String oldEJBClassName = this.ejbClassName;
    this.ejbClassName = ejbClassName;
    firePropertyChangeEvent("ejbClasName", oldEJBClassName, ejbClassName);
  }


  /**
   * Add a resource reference to this descriptor
   * @param resourceReference The reference to add
   */
  public void addResourceReference (ResourceReference resourceReference)
  {
    if (resourceReferences == null)
      resourceReferences = new ArrayList ();

    resourceReferences.add (resourceReference);

    firePropertyChangeEvent("resourceReferences", null, resourceReference);
  }


  /**
   * Add a resource env ref to this descriptor
   * @param resourceEnvironmentReference The reference to add
   */
  public void addResourceEnvironmentReference (ResourceEnvironmentReference resourceEnvironmentReference)
  {
    if (resourceEnvironmentReferences == null)
      resourceEnvironmentReferences = new ArrayList ();

    resourceEnvironmentReferences.add (resourceEnvironmentReference);

    firePropertyChangeEvent("resourceEnvironmentReferences", null, resourceEnvironmentReference);
  }


  /**
   * Add a destination ref to this descriptor
   * @param destinationReference The reference to add
   */
  public void addDestinationReference (DestinationReference destinationReference)
  {
    if (destinationReferences == null)
      destinationReferences = new ArrayList ();

    destinationReferences.add (destinationReference);

    firePropertyChangeEvent("destinationReferences", null, destinationReference);
  }


  public void addServiceReference(ServiceReferenceDescriptor serviceReference)
  {
    if (serviceReferences == null)
      serviceReferences = new ArrayList();

    serviceReferences.add(serviceReference);
    firePropertyChangeEvent("serviceReferences", null, serviceReference);
  }


  public void removeServiceReference(ServiceReferenceDescriptor reference)
  {
    if (serviceReferences == null)
      return;

    serviceReferences.remove(reference);
    firePropertyChangeEvent("serviceReferences", reference, null);
  }


  public void removeResourceReference(ResourceReference reference)
  {
    if (resourceReferences == null)
      return;

    resourceReferences.remove(reference);
    firePropertyChangeEvent("resourceReferences", reference, null);
  }


  public void removeResourceEnvironmentReference(ResourceEnvironmentReference reference)
  {
    if (resourceEnvironmentReferences == null)
      return;

    resourceEnvironmentReferences.remove(reference);
    firePropertyChangeEvent("resourceEnvironmentReferences", reference, null);
  }


  public void removeDestinationReference(DestinationReference reference)
  {
    if (destinationReferences == null)
      return;

    destinationReferences.remove(reference);
    firePropertyChangeEvent("destinationReferences", reference, null);
  }


  public EJBPackage getEJBPackage()
  {
    return jar;
  }



  /**
   * The name of the class
   */
  public String getEJBClassName()
  {
    return ejbClassName;
  }


  /**
   * The resource references
   * @return A collection of all resource-references, empty if none exist
   */
  public List getResourceReferences()
  {
    if (resourceReferences == null)
      return Collections.EMPTY_LIST;

    return resourceReferences;
  }

  /**
   * The resource environment references
   * @return A collection of all resource environment-references, empty if none exist
   */
  public List getResourceEnvironmentReferences()
  {
    if (resourceEnvironmentReferences == null)
      return Collections.EMPTY_LIST;

    return resourceEnvironmentReferences;
  }


  /**
   * The destination references
   * @return A collection of all destination-references, empty if none exist
   */
  public List getDestinationReferences()
  {
    if (destinationReferences == null)
      return Collections.EMPTY_LIST;

    return destinationReferences;
  }


  /**
   * Get the EJB references for this bean
   * @return A collection of all ejb-references, empty if none exist
   */
  public List getEJBReferences()
  {
    if (ejbReferences == null)
      return Collections.EMPTY_LIST;

    return ejbReferences;
  }


  public List getServiceReferences()
  {
    if (serviceReferences == null)
      return Collections.EMPTY_LIST;

    return serviceReferences;
  }



  /**
   * get the actual class
   */
  public Class getEJBClass()
  {
    return ejbClass;
  }


  /**
   * Loads and initializes the bean class through the package's EJB class loader; the base version
   * does not read the context argument. A missing class name or class raises
   * InvalidEJBAssemblyException with the cited section. Any other failure while loading, such as
   * an error in a static initializer, becomes an InstantiationException that carries the failure's
   * text.
   */
  public void initialize (EJBDeploymentContext container) throws InstantiationException
  {
    if (ejbClassName == null)
      throw new InvalidEJBAssemblyException ("EJB-Class not specified for bean", "22.2", "2.0");

    try
    {
      // The true flag runs static initializers now, so their errors surface at deployment rather
      // than on the first call.
      ejbClass = Class.forName(ejbClassName, true, jar.getEJBClassLoader());
    }
    catch (ClassNotFoundException e)
    {
      throw new InvalidEJBAssemblyException ("Class '"+ ejbClassName +"' not found", "22.2", "2.0");
    }
    catch ( Throwable t )
    {
      throw new InstantiationException( "Error loading class '"+ ejbClassName +"': "+t );
    }
  }


  /**
   * Builds the attribute text of the bean's vendor element, each attribute with a leading space.
   * The name and max-tx-retries always appear; the other attributes appear only when they differ
   * from their defaults.
   */
  public StringBuffer getMainOrionAttributes()
  {
    StringBuffer buffer = new StringBuffer();

    buffer.append(" name=\"" + XMLUtils.encode(getName()) + "\"");

    buffer.append(" max-tx-retries=\"" + maxTXRetries + "\"");

    // Written decoded through getTXRetryWait, so a stored 10025 appears as tx-retry-wait="25000".
    if (txRetryWait > 0)
      buffer.append(" tx-retry-wait=\"" + getTXRetryWait() + "\"");

    if (!copyByValue)
      buffer.append(" copy-by-value=\"false\"");

    if (maxInstances != 0)
      buffer.append(" max-instances=\"" + maxInstances + "\"");

    if (minInstances > 0)
      buffer.append(" min-instances=\"" + minInstances + "\"");


    // Example: a timeout of -1, read from "never", gives pool-cache-timeout="never"; 120 gives
    // "120"; the default 60 is left out.
    if (poolCacheTimeout != 60)
      buffer.append(" pool-cache-timeout=\"" + (poolCacheTimeout <= 0 ? "never" : String.valueOf(poolCacheTimeout)) + "\"");


    if (callTimeout != 90 * 1000)
      buffer.append(" call-timeout=\"" + callTimeout + '"');

    return buffer;
  }


  /**
   * Writes the vendor child elements one tab deeper than indention, in a fixed order: environment
   * entries with a runtime value, EJB references, service references, IOR security configurations,
   * resource references, resource environment references, then destination references.
   */
  public void writeOrionXML (PrintWriter out, String indention) throws IOException
  {
    List environmentEntries = this.getEnvironmentEntries();


    for (int i=0;i<environmentEntries.size();i++)
    {
      EnvironmentEntry entry = (EnvironmentEntry) environmentEntries.get(i);

      // Entries without a runtime value have nothing to write in the vendor file, so they are
      // skipped.
      if (entry.hasRuntimeValue())
        entry.writeOrionXML (out, indention+"\t");
    }

    List ejbReferences = this.getEJBReferences();
    for (int i=0;i<ejbReferences.size();i++)
    {
      EJBReference ref = (EJBReference) ejbReferences.get(i);
      ref.writeOrionXML (out, indention+"\t");
    }

    /*
      * Service References
      */
    List serviceReferences = getServiceReferences();
    for (int i=0;i<serviceReferences.size();i++) {
      ServiceReferenceDescriptor ref = (ServiceReferenceDescriptor) serviceReferences.get(i);
      ref.writeOrionXML(out, indention + "\t");
    }

    /*
      * IOR Config information
      */
    Iterator itr = iorConfigDescriptors.iterator();
    // The loop runs size times and takes one descriptor from the iterator on each pass.
    int size = iorConfigDescriptors.size();
    for (int i = 0; i < size; i++) {
      Object descr = itr.next();
      IORConfigParser.writeOrionXML(out, indention + "\t", descr);
    }

    /*
      * Resource references
      */
    Iterator iterator = getResourceReferences().iterator();
    while (iterator.hasNext())
    {
      ResourceReference resRef = (ResourceReference) iterator.next();
      resRef.writeOrionXML (out, indention+"\t");
    }


    // The getter is called on each pass. It returns the same list each time, or the empty one, so
    // the count stays fixed while writing.
    for (int i=0;i<getResourceEnvironmentReferences().size();i++)
    {
      ResourceEnvironmentReference resRef = (ResourceEnvironmentReference) getResourceEnvironmentReferences().get(i);
      resRef.writeOrionXML (out, indention+"\t");
    }


    for (int i=0;i<getDestinationReferences().size();i++)
    {
      DestinationReference destRef = (DestinationReference) getDestinationReferences().get(i);
      destRef.writeOrionXML (out, indention+"\t");
    }
  }


  /**
   * Each bean kind's subclass supplies its home. On this base class the call always fails with
   * InternalError.
   */
  public AbstractEJBHome createHomeInstance(EJBContainer container, ClassLoader loader, boolean local)
  throws java.lang.InstantiationException
  {
    throw new InternalError( "Called on baseclass" );
  }



  /**
   * Writes the standard assembly elements one tab deeper than indention. Each element is written
   * only when its value is set, and its text is XML-encoded.
   */
  public void writeXML (PrintWriter out, String indention) throws IOException
  {
    if (getDescription() != null)
      out.println (indention+"\t<description>"+XMLUtils.encode(getDescription())+"</description>");

    if (getDisplayName() != null)
      out.println (indention+"\t<display-name>"+XMLUtils.encode(getDisplayName())+"</display-name>");

    if (smallIcon != null)
      out.println (indention+"\t<small-icon>"+XMLUtils.encode(smallIcon)+"</small-icon>");

    if (largeIcon != null)
      out.println (indention+"\t<large-icon>"+XMLUtils.encode(largeIcon)+"</large-icon>");

    if (getName() != null)
      out.println (indention+"\t<ejb-name>"+XMLUtils.encode(getName())+"</ejb-name>");

    // Subclass output goes between ejb-name and ejb-class, so whatever the subclass writes lands
    // between those two elements.
    writeExposableFields (out, indention);
    if (ejbClassName != null)
      out.println (indention+"\t<ejb-class>"+XMLUtils.encode(ejbClassName)+"</ejb-class>");

  }

  /**
   * Empty hook for subclasses; writeXML calls it between ejb-name and ejb-class.
   */
  protected void writeExposableFields (PrintWriter out, String indention)
  {
  }


  /**
   * Applies one vendor attribute. "name" is accepted without effect. Any name not listed throws,
   * so an unexpected attribute fails deployment.
   */
  protected void parseOrionAttribute (String attributeName, String attributeValue)
    throws InstantiationException
  {



    if (attributeName.equals ("name"))
      ;
    else if (attributeName.equals ("max-tx-retries"))
    {
      // Negative retry counts are clamped to 0.
      maxTXRetries = XMLUtils.parseInt("max-tx-retries", attributeValue);
      if (maxTXRetries < 0)
        maxTXRetries = 0;
    }
    else if (attributeName.equals ("tx-retry-wait"))
      txRetryWait  = XMLUtils.parseInt("tx-retry-wait", attributeValue);
    else if (attributeName.equals ("max-instances"))
      maxInstances = XMLUtils.parseInt("max-instances", attributeValue);
    else if (attributeName.equals ("min-instances"))
      minInstances = XMLUtils.parseInt("min-instances", attributeValue);
    else if (attributeName.equals ("pool-cache-timeout"))
    {
      // A case-insensitive "never" is stored as -1. Anything else must parse as an int, and other
      // text throws InstantiationException with an explanation.
      if (attributeValue.equalsIgnoreCase("never"))
        poolCacheTimeout = -1;
      else
      {
        try
        {
          poolCacheTimeout = Integer.parseInt(attributeValue);
        }
        catch(NumberFormatException e)
        {
          throw new InstantiationException (
              "Illegal pool-cache-timeout value: '"+
              attributeValue+
              "', must be numeric or 'never'"+
              "");
        }
      }
    }
    else if (attributeName.equals ("copy-by-value"))
      copyByValue = XMLUtils.parseBoolean("copy-by-value", attributeValue);
    else if (attributeName.equals ("call-timeout"))
      callTimeout = XMLUtils.parseLong("call-timeout", attributeValue);
    else
      throw new InstantiationException ("Unknown deployment attribute: '"+attributeName+"'");

    // Runs after every attribute, and a max-instances of 0 skips it. Example: min-instances=5 read
    // first leaves max at 0 and passes; a later max-instances=3 then throws, so the attribute
    // order cannot let the pair slip through.
    if( minInstances> maxInstances && maxInstances>0 )
      throw new InstantiationException( "Illeagal values: min-instances is greater than max-instances" );

  }


  /**
   * Hands each attribute of the node to parseOrionAttribute in the map's order. A node with no
   * attribute map, which in DOM means a node that is not an element, is left alone.
   */
  public void parseOrionXML (Node parent) throws InstantiationException
  {
    NamedNodeMap map = parent.getAttributes();
    if (map == null)
      return;


    for (int i=0;i<map.getLength();i++)
    {
      Node item = map.item (i);
      parseOrionAttribute (item.getNodeName(), item.getNodeValue());
    }

  }



  /*
  *   Returns a list of type SecurityRoleReference
  */
  public List getSecurityRoleReferences()
  {
    if (securityRoleReferences == null)
      return Collections.EMPTY_LIST;

    return securityRoleReferences;
  }


  // Delegates to EJBPackage.getTransactionType
  public int getTransactionType (Method method, boolean isHome, boolean isLocal)
  {
    // The package holds the method transaction table; passing the bean's name lets it pick this
    // bean's entries.
    return jar.getTransactionType (getName(), method, isHome, isLocal);
  }


  public int getTransactionType(Method method, boolean isHome)
  {
   	// Shorthand for a method of a non-local interface.
   	return getTransactionType(method, isHome, false);
  }


  // Delegates to EJBPackage.getSecurityRoles
  public List getSecurityRoles (Method method, boolean isHome, boolean isLocal)
  {
    // Asks the package for the roles of this bean's method. Only for a remote, non-home method
    // with no answer does it try a second package lookup, with the extra argument 5 as given.
    List lst = jar.getSecurityRoles(getName(), method, isHome, isLocal);
    if(lst==null && !isHome && !isLocal){
      lst = jar.getSecurityRoles( getName(), method, 5);
    }
    return lst;
  }


  /**
   * Get a Map mapping the reference names to their role names
   * @return the map describing the mappings, or null if none exist
   */
  public Map getRoleReferences() throws InstantiationException
  {
    // Maps each role reference name to its link; a later reference with the same name replaces the
    // earlier one. Returns null, not an empty map, when there are no references.
    List roleReferences = this.getSecurityRoleReferences();

    if (roleReferences.isEmpty())
      return null;

    Map roleMap = new HashMap();
    for (int i=0;i<roleReferences.size();i++)
    {
      SecurityRoleReference ref = (SecurityRoleReference) roleReferences.get(i);
      roleMap.put(ref.getName(), ref.getLink());
    }

    return roleMap;
  }


  public EJBPackage getPackage()
  {
    return jar;
  }


  public boolean equals (Object other)
  {
    if( !( other instanceof BeanDescriptor ) )
      return false;

    // Descriptors are equal when their names are equal, whatever their subclass; the other
    // descriptor's getName() is called first.
    return((BeanDescriptor) other).getName().equals(this.getName());
  }


  public String toString()
  {
    // Uses the display name, so a bean that has none prints as "bean null".
    return "bean "+getDisplayName();
  }


  /**
   * Get the reference named 'name'
   */
  public EJBReference getEJBReference (String name)
  {
    // Linear scan that returns the first reference whose name equals the argument, or null when
    // none were added or none match. The lookups for service, resource, resource environment,
    // destination and environment entries below work the same way.
    if (ejbReferences == null)
      return null;

    for (Iterator iterator = ejbReferences.iterator(); iterator.hasNext();)
    {
      EJBReference ref = (EJBReference) iterator.next();
      if (ref.getName().equals(name))
        return ref;
    }

    return null;
  }


  public ServiceReferenceDescriptor getServiceReference(String name)
  {
    if (serviceReferences == null)
      return null;

    for (Iterator iterator = serviceReferences.iterator(); iterator.hasNext();)
    {
      ServiceReferenceDescriptor ref =
        (ServiceReferenceDescriptor) iterator.next();
      if (ref.getName().equals(name))
        return ref;
    }

    return null;
  }


  /**
   * Get the resourceReference named 'name'
   */
  public ResourceReference getResourceReference (String name)
  {
    if (resourceReferences == null)
      return null;

    for (Iterator iterator = resourceReferences.iterator(); iterator.hasNext();)
    {
      ResourceReference ref = (ResourceReference) iterator.next();
      if (ref.getName().equals(name))
        return ref;
    }

    return null;
  }


  /**
   * Get the resource environment reference named 'name'
   */
  public ResourceEnvironmentReference getResourceEnvironmentReference (String name)
  {
    if (resourceEnvironmentReferences == null)
      return null;

    for (Iterator iterator = resourceEnvironmentReferences.iterator(); iterator.hasNext();)
    {
      ResourceEnvironmentReference ref = (ResourceEnvironmentReference) iterator.next();
      if (ref.getName().equals(name))
        return ref;
    }

    return null;
  }


  /**
   * Get the DestinationReference named 'name'
   */
  public DestinationReference getDestinationReference (String name)
  {
    if (destinationReferences == null)
      return null;

    for (Iterator iterator = destinationReferences.iterator(); iterator.hasNext();)
    {
      DestinationReference ref = (DestinationReference) iterator.next();
      if (ref.getName().equals(name))
        return ref;
    }

    return null;
  }


  public long getCallTimeout()
  {
    return callTimeout;
  }


  public int getMaxTXRetries()
  {
    return maxTXRetries;
  }


  public EnvironmentEntry getEnvironmentEntry (String name)
  {
    if (environmentEntries == null)
      return null;

    for (Iterator iterator = environmentEntries.iterator(); iterator.hasNext();)
    {
      EnvironmentEntry entry = (EnvironmentEntry) iterator.next();
      if (entry.getName().equals(name))
        return entry;
    }

    return null;
  }


  /**
   * Parse one node from the J2EE XML document. Returns true if the node
   * was handled, or false otherwise
   */
  public boolean parseAssemblyNode (Node node)
  throws InstantiationException
  {
    String nodeName = node.getNodeName();
    // The text value is read for every node, but only the simple elements use it; reference
    // elements are built from the whole node.
    String value    = XMLUtils.getStringValue(node);

    // Returns false for any element not listed, leaving the node to the caller; true means the
    // node was consumed.
    if (nodeName.equals("resource-ref"))
      addResourceReference(new ResourceReference(node));
    else if (nodeName.equals("display-name"))
      setDisplayName(value);
    else if (nodeName.equals("description"))
      setDescription(value);
    else if (nodeName.equals("small-icon"))
      smallIcon = value;
    else if (nodeName.equals("large-icon"))
      largeIcon = value;
    else if (nodeName.equals("ejb-name"))
      setName(value);
    else if (nodeName.equals("ejb-class"))
      setEJBClassName(value);
    else if (nodeName.equals("security-role-ref"))
      addSecurityRoleReference(new SecurityRoleReference(node));
    else if (nodeName.equals("ejb-ref"))
      addEJBReference(new EJBReference(node, false));
    else if (nodeName.equals("ejb-local-ref"))
      addEJBReference(new EJBReference(node, true));
    else if (nodeName.equals("service-ref"))
      addServiceReference(new ServiceReferenceDescriptor(node));
    else if (nodeName.equals("env-entry"))
      addEnvironmentEntry(new EnvironmentEntry(node));
    else if (nodeName.equals("resource-env-ref"))
      addResourceEnvironmentReference(new ResourceEnvironmentReference(node));
    else if (nodeName.equals("message-destination-ref"))
      addDestinationReference(new DestinationReference(node));
    else if (nodeName.equals("transaction-scope"))
      setTransactionScope(value);
    else if (nodeName.equals("security-identity"))
      setSecurityIdentity(new SecurityIdentity(node));
    else if (nodeName.equals ("ejb-local-ref"))
      ;
    else
      return false;

    return true;
  }


  public boolean parseOrionNode (Node node) throws InstantiationException
  {
    // Each mapping names a reference already declared by the assembly, so parseAssemblyNode must
    // have run first. A mapping whose reference is not found is ignored and still counts as
    // handled.
    String nodeName = node.getNodeName();

    if (nodeName.equals("ejb-ref-mapping"))
    {
      String referenceName = XMLUtils.getNodeAttribute (node, "name");
      // A missing name attribute is accepted silently here, while the resource and destination
      // mappings below reject it with an exception.
      if (referenceName == null)
        return true;

      EJBReference reference = getEJBReference(referenceName);
      if (reference == null)
        return true;

      reference.parseOrionXML (node);
    }
    else if (nodeName.equals("service-ref-mapping"))
    {
      String referenceName = XMLUtils.getNodeAttribute(node, "name");
      if (referenceName == null)
        return true;

      ServiceReferenceDescriptor reference = getServiceReference(referenceName);
      if(reference == null)
        return true;

      reference.parseOrionXML (node);
    }
    else if (nodeName.equals("resource-ref-mapping"))
    {
      String resName = XMLUtils.getNodeAttribute (node, "name");
      if (resName == null)
        throw new InstantiationException ("resource-ref-mapping with missing name attribute");

      // Resource references are searched first and resource environment references second. The
      // assignment compiles only because ResourceReference is a kind of
      // ResourceEnvironmentReference, so both share parseOrionXML.
      ResourceEnvironmentReference reference = getResourceReference(resName);
      if (reference == null)
      {
        reference = getResourceEnvironmentReference (resName);
      }
      if (reference == null)
        return true;

      reference.parseOrionXML (node);
    }
    else if (nodeName.equals("resource-env-ref-mapping"))
    {
      String resName = XMLUtils.getNodeAttribute (node, "name");
      if (resName == null)
        throw new InstantiationException ("resource-env-ref-mapping with missing name attribute");

      ResourceEnvironmentReference reference = getResourceEnvironmentReference (resName);
      if (reference == null)
        return true;

      reference.parseOrionXML (node);
    }
    else if (nodeName.equals("message-destination-ref-mapping"))
    {
      String resName = XMLUtils.getNodeAttribute (node, "name");
      boolean found = false;
      if (resName == null)
        throw new InstantiationException ("message-destination-ref-mapping with missing name attribute");

      DestinationReference reference = getDestinationReference (resName);
      if (reference == null)
        return true;

      // The mapping is applied to the reference before its link is checked, so a failing check
      // below leaves the reference already updated.
      reference.parseOrionXML (node);
      // Have to match against the destination names
	  // Case where no destination-link is given
	  if (reference.getLink() == null)
	  {
		return true;
	  }

	  String destLinkName = reference.getLink();
	  String destLinkJar  = null;

      List messageDestinations = null;

	  // A link of the form "jar#destination" names the ejb-jar holding the destination
	  if (destLinkName != null && destLinkName.indexOf('#') >= 0)
	  {
	    // Example: "orders.jar#OrderQueue" gives the jar "orders.jar" and the name "OrderQueue";
	    // only the name part is compared with destination names below.
	    destLinkJar  = destLinkName.substring(0, destLinkName.indexOf('#'));
		destLinkName = destLinkName.substring(destLinkName.indexOf('#')+1);
	  }


	  if (destLinkName != null)
	  {
	  	if (destLinkJar != null)
	  	{
		  // The named package is looked up in the container; an unknown package fails assembly
		  // with the cited section.
		  EJBPackageDeployment ejbPackage = jar.getContainer().getEJBPackage (destLinkJar);
		  if (ejbPackage == null)
		  	throw new InvalidEJBAssemblyException ("Unknown ejb-jar referenced in message-destination-link for '" + reference.getName() + "':  '"+destLinkName, "20.7.2");

	  	  messageDestinations = ejbPackage.getPackage().getMessageDestinations();
		}
	  }
	  else
	  {
		messageDestinations = jar.getMessageDestinations();
      }

      MessageDestination dest = null;

      // When a list of destinations is at hand, the link must name one of them, and the two must
      // agree on Queue versus Topic. Reference types other than those two are not compared.
      if (messageDestinations != null)
      {
		// The comparison uses the destination name without any jar prefix. The loop stops at the first equal name,
		// leaving dest set to that destination.
		for (Iterator iter = messageDestinations.iterator(); iter.hasNext() && !found; ) {
		  dest = (MessageDestination) iter.next();
		  String destName = dest.getName();
		  if (reference.getLink() != null) {
			if (destLinkName.equals (destName)) {
			  found = true;
			  break;
			}
		  }
		}

        // unless found, it is NOT ok
        if (found) {
		  // If found, two messages destinations must be type-compatible.
		  if ((reference.getType().equals("javax.jms.Queue") &&
			   !dest.getType().equals("javax.jms.Queue")) ||
			  (reference.getType().equals("javax.jms.Topic") &&
			   !dest.getType().equals("javax.jms.Topic"))) {
		    throw new InstantiationException("" +
										   "destination-link target mismatch for <message-destination-ref> " +
										   reference.getLink() +
										   ": " +
										   "The target object must be type-compatible with " +
										   "the type declared in assembly descriptor, " +
										   "ie. they must either be Topic or both be Queue" +
										   "");
		  }
	    }
	    else 
	    {
		  // Reached when a destination list was found but none of its names equals the name part
		  // of the link.
		  throw new InstantiationException("" +
										 "message-destination-link of <message-destination-link> " +
										 reference.getLink() +
										 " must match the name of a destination " +
										 "defined by <message-destination> element in the assembly descriptor, " +
										 "20.7.2" +
										 "");
	    }
	  }
    }
    else if (nodeName.equals("env-entry-mapping"))
    {
      // Like ejb-ref-mapping, a missing name or an unknown entry is ignored and the node still
      // counts as handled.
      String entryName = XMLUtils.getNodeAttribute (node, "name");
      if (entryName == null)
        return true;

      EnvironmentEntry entry = getEnvironmentEntry(entryName);
      if (entry == null)
        return true;

      entry.parseOrionXML (node);
    }
    else if (nodeName.equals("ior-security-config"))
      iorConfigDescriptors.add(IORConfigParser.parseIORConfig(node));
    else
      return false;

    return true;
  }


  public void setTransactionScope(String transactionScope)
  {
    this.transactionScope = transactionScope;
  }


  public void setSecurityIdentity(SecurityIdentity securityIdentity)
  {
    this.securityIdentity = securityIdentity;
  }


  public void setTransactionType(String type) throws InstantiationException
  {
    // Case-insensitive, so "bean" and "CONTAINER" are accepted. Any other text fails assembly,
    // citing the section.
    if (type.equalsIgnoreCase("Bean"))
      transactionType = TRANSACTION_BEAN;
    else if (type.equalsIgnoreCase("Container"))
      transactionType = TRANSACTION_CONTAINER;
    else
      throw new InvalidEJBAssemblyException ("Unknown transaction-type: "+type+" (must be either Bean or Container)", "17.3.6");
  }


  /**
   * TRANSACTION_BEAN or TRANSACTION_CONTAINER.
   */
  public void setTransactionType(int transactionType)
  {
    // No range check; callers must pass TRANSACTION_BEAN or TRANSACTION_CONTAINER.
    this.transactionType = transactionType;
  }

  public int getTransactionType()
  {
    return transactionType;
  }


  public void removeSecurityRoleReference(SecurityRoleReference reference)
  {
    if (securityRoleReferences == null)
      return;

    securityRoleReferences.remove(reference);
    firePropertyChangeEvent("securityRoleReferences", reference, null);
  }


  public String isDeployed (long sourceTimestamp)
  {
    // The base descriptor reports nothing out of date for any timestamp; null means there is no
    // reason to redeploy.
    return null;
  }


  public SecurityIdentity getSecurityIdentity()
  {
    return securityIdentity;
  }


  public boolean isCopyByValue()
  {
    return copyByValue;
  }


  public int getMaxInstances()
  {
    return maxInstances;
  }


  public int getMinInstances()
  {
    return minInstances;
  }


  public int getPoolCacheTimeout()
  {
    return poolCacheTimeout;
  }

  public void setPoolCacheTimeout(int timeout)
  {
    this.poolCacheTimeout = timeout;
  }


  public void setMaxInstances(int max)
  {
    this.maxInstances = max;
  }


  public long getTXRetryWait()
  {
    // Decodes txRetryWait to milliseconds. Values from 10000 up hold seconds offset by 10000, so
    // 10025 gives (10025 - 10000) * 1000 = 25000. Values below 10000 pass through unchanged, so
    // 500 gives 500.
    if(txRetryWait >= 10000 )
      return (txRetryWait - 10000) * 1000L;

    return txRetryWait;
  }

  public void setTXRetryWait(long txRetryWait)
  {
    // Encodes milliseconds so that long waits fit the int field: 25000 becomes 10000 + 25 = 10025,
    // and 12345 becomes 10012, which reads back as 12000, dropping the part below a second. Values
    // under 10000 are kept as given.
    if(txRetryWait >= 10000)
      txRetryWait = 10000 + txRetryWait/1000;
    
    this.txRetryWait = (int) txRetryWait;
  }


  public boolean isRemoteOnly()
  {
    return remoteOnly;
  }

  public void setRemoteOnly(boolean remoteOnly)
  {
    this.remoteOnly = remoteOnly;
  }


  public void setCopyByValue(boolean copyByValue)
  {
    this.copyByValue = copyByValue;
  }


  public void setCallTimeout(long callTimeout)
  {
    this.callTimeout = callTimeout;
  }


  public void setMaxTXRetries(int txRetries)
  {
    this.maxTXRetries = txRetries;
  }


  public void initDeployment(BeanDescriptor bd)
  {
    // Copies only the retry, timeout and copy-by-value settings from another descriptor; pool
    // limits, references and transaction type stay as they were.
    this.maxTXRetries  = bd.maxTXRetries;
    this.txRetryWait   = bd.txRetryWait;
    this.callTimeout   = bd.callTimeout;
    this.copyByValue   = bd.copyByValue;
  }


  public Set getIORConfigurationDescriptors() {
    return iorConfigDescriptors;
  }

  /**
   * Set to true by the transaction.debug system property inside getTransactionType and never set
   * back to false for this descriptor.
   */
  private boolean JTADebug = false;


  /**
   * Reconstructs the MethodDescriptor's corresponding method and parameters,
   * to be matched against the registered MethodDescriptors.
   * This is used for getting the transaction type at runtime.
   */
  public int getTransactionType(String methodName, String[] parameters,
								boolean isHome, boolean isLocal) {
	// The property is read on every call, so setting it while the server runs turns on debug
	// output from the next lookup on.
	if ("true".equalsIgnoreCase(System.getProperty("transaction.debug")))
	{
	  JTADebug = true;
	}
	if (JTADebug)
	  debug("BeanDescriptor.getTransactionType(methodName,parameters,home,local): begin");
	// Bean-managed beans have no container transaction attributes, so the lookup stops at once
	// with 0.
	if (transactionType == TRANSACTION_BEAN)
	{
	  if (JTADebug)
		debug("BeanDescriptor.getTransactionType(methodName,home,local): end--returning ApplicationServerTransaction.TX_DEFAULT");
	  return 0;
	}

	// Okay, so transactionType is Container
	List containerTransactions = jar.getContainerTransactions();
	// A package without container transactions falls straight through to the value returned at the
	// end.
	if (containerTransactions != null) {
	  if (JTADebug)
		debug("containerTransactions.size()="+containerTransactions.size());
	  // Container transactions are tried in list order and the first match wins, so an earlier
	  // entry shadows a later one for the same method.
	  for (int i = 0; i < containerTransactions.size(); i++) {
		ContainerTransaction newTransaction = (ContainerTransaction)containerTransactions.get(i);
		// Only descriptors that name this bean and this method and have a Home or Remote origin
		// come back; the parameters are checked below.
		MethodDescriptor matchedDescriptors[] =
		  getMatchedMethodDescriptors(newTransaction.getMethods(), methodName);
		// matchedDescriptors is null when nothing matched, which the loop condition handles.
		for (int j = 0; matchedDescriptors != null && j < matchedDescriptors.length; j++) {
		  // Construct method with full resolved remote interface package specification
		  String constructedMethod = constructMethod(methodName,parameters);
		  if (JTADebug) {
			debug("constructedMethod    ="+constructedMethod);
			debug("matchedDescriptors["+j+"]="+matchedDescriptors[j]);
		  }
		  // Without parameters any descriptor with the method name matches;
		  // otherwise the constructedMethod must equal the name
		  // representation of the MethodDescriptor.
		  if (parameters == null || constructedMethod.equals(matchedDescriptors[j].toString())) {
			// Found the correct [method,methodType] match
			return newTransaction.getTransactionType();
		  }
		}
	  }
	}

	// No match: fall back to TX_SUPPORTS
	if (JTADebug)
	  debug("BeanDescriptor.getTransactionType(methodName,home,local): end--returning ApplicationServerTransaction.TX_SUPPORTS");

	return 4;
  }


  /**
   * Retrieves the Home and Remote MethodDescriptors of this bean for the
   * specified method name, or null if there are none.
   */
  protected MethodDescriptor[] getMatchedMethodDescriptors(
	MethodDescriptor methodDescriptors[], String methodName) {
	if (JTADebug)
	  debug("BeanDescriptor.getMatchedMethodDescriptors(methodDescriptors, methodName): begin");
	// The vector is created only on the first match, so the method can return null rather than an
	// empty array when nothing matches.
	Vector v = null;
	for (int i = 0; methodDescriptors != null && i < methodDescriptors.length; i++) {
	  if (JTADebug) {
		debug("methodDescriptors.length="+methodDescriptors.length);
		debug("methodDescriptors["+i+"]="+methodDescriptors[i]);
	  }
	  String methodBeanName = methodDescriptors[i].getBeanName();
	  if (JTADebug) {
		debug("methodBeanName="+methodBeanName);
		debug("this.getName()="+this.getName());
	  }
	  if (methodBeanName.equals(this.getName())) {
		String methodDescrName = methodDescriptors[i].getName();
		if (JTADebug) {
		  debug("methodDescrName="+methodDescrName);
		  debug("methodName="+methodName);
		}
		if (methodDescrName.equals(methodName)) {
		  // The descriptor's type is turned into its origin name; only Home and Remote origins are
		  // collected, so local methods never match here.
		  String methodType =
			MethodDescriptor.getMethodOriginName(methodDescriptors[i].getType());
		  if (JTADebug)
			debug("methodType="+methodType);
		  if (methodType.equals("Home") ||
			  methodType.equals("Remote")) {
			// Parameters are compared by the caller via constructMethod(methodName,parameters)
			if (v == null) {
			  v = new Vector();
			}
			v.add(methodDescriptors[i]);
		  }
		}
	  }
	}

	if (v != null) {
	  if (JTADebug)
		debug("BeanDescriptor.getMatchedMethodDescriptors(methodDescriptors, methodName): end--returning MethodDescriptor.length="+v.size());
	  return (MethodDescriptor[])v.toArray(new MethodDescriptor[v.size()]);
	}

	// no possibilities
	if (JTADebug)
	  debug("BeanDescriptor.getMatchedMethodDescriptors(methodDescriptors, methodName): end--returning NULL");
	return null;
  }


  /**
   * Constructs the fully specified method name, complete with
   * all of its parameters
   */
  protected String constructMethod(String methodName, String[] parameters) {
	// Joins the parameters with ", " inside parentheses after the bean and method names. With a
	// null or empty array s stays null and string concatenation prints it, so method "ping" of
	// bean "Account" gives "Account.ping(null)".
	String s = null;
	for (int i = 0; parameters != null && i < parameters.length; i++) {
	  if (i == 0)
		s = parameters[i];
	  else
		s = s + ", " + parameters[i];
	}
	return getName()+"."+methodName+"("+s+")";
  }


  /**
   * Writes debugging info, prefixed with the current thread state, to standard output
   */
  protected void debug(String msg)
  {
	System.out.println("Thr["+ThreadState.getCurrentState().toString()+"]-"+msg);
  }


  public boolean implement_TimedObject()
  {
    // Loads javax.ejb.TimedObject once into the static field, then asks whether the bean class
    // implements it. getEJBClass() is null until initialize(EJBDeploymentContext) has run.
    return (( timedObjectClass == null ) ? ( timedObjectClass=classForName( "javax.ejb.TimedObject" ) ) : timedObjectClass).isAssignableFrom( getEJBClass() );
  }

  public int getTTL()
  {
    return _ttl;
  }

  /**
   * _cache is checked before taking the lock and again inside init, so concurrent first calls
   * build one table with 1001 buckets and the default policy. Returns true in every case,
   * including for descriptors that get no table.
   */
  public boolean initCache(ExtendedComparator comparator)
  {
    if (_cache == null)
    {
      synchronized (this)
      {
        init(this, comparator, CachePolicy.DEFAULT_POLICY, 1001);
      }
    }

    return true;
  }


  /**
   * Only entity descriptors get a table: bean-managed persistence picks BMObjectsHashTable,
   * container-managed persistence picks CMObjectsHashTable. For every other kind of bean _cache
   * stays null.
   */
  protected void init(BeanDescriptor descriptor, ExtendedComparator comparator, CachePolicy cachePolicy, int buckets)
  {
    if (_cache == null)
    {
      if(AbstractCacheManager.DEBUG)
      {
        AbstractCacheManager.debug(
          1,
          "initCache with " + buckets + " buckets."
        );
      }
      if (descriptor instanceof EntityBeanDescriptor)
      {
        EntityBeanDescriptor entityDescriptor = (EntityBeanDescriptor) descriptor;
        if (entityDescriptor.isBMP())
        {
          _cache = new BMObjectsHashTable(buckets, comparator, cachePolicy);
        }
        else
        {
          _cache = new CMObjectsHashTable(buckets, comparator, cachePolicy);
        }

        // Registration with the entity cache manager happens only when a table was just built,
        // because init does nothing once _cache is set.
        EntityCacheManager.instance().registerDescriptor(getName(), this);

      }
    }
  }

  public Object updateCache(Object oid, Object newPm)
  {
    // Stores newPm under oid through putClone and returns the value it replaced; initCache must
    // have built the table first.
    Object oldObj = _cache.putClone(oid, null, newPm);
    if(AbstractCacheManager.DEBUG)
    {
      AbstractCacheManager.debug(
        2,
        "updateCache key:" + oid + " value:" + newPm + " old:" + oldObj
      );
    }

    return oldObj;
  }

  public Object cloneFromCache(Object oid, Object destObj)
  {
    // Copies the cached object for oid into destObj through getClone and returns what getClone
    // gives back.
    Object theObj = _cache.getClone(oid, destObj, false);
    if(AbstractCacheManager.DEBUG)
    {
      AbstractCacheManager.debug(
        2,
        "cloneFromCache key:" + oid + " clone:" + theObj + " dest:" + destObj
      );
    }

    return theObj;

  }

  public ExtendedContainerManagedObject removeFromCache(Object oid)
  {
    Object theObj = _cache.remove(oid, false);
    if (AbstractCacheManager.DEBUG)
    {
      AbstractCacheManager.debug(
        2,
        "removeFromCache key:" + oid + " old:" + theObj
      );
    }

    // The removed value is cast to ExtendedContainerManagedObject, so the table must hold only
    // such objects.
    return (ExtendedContainerManagedObject) theObj;

  }

  public AlternateHashTable getCache()
  {
    return _cache;
  }

  static Class classForName (String className) {
      try {
          // A missing class becomes NoClassDefFoundError, an unchecked error, so callers need no
          // throws clause.
          return Class.forName (className);
      }
      catch (ClassNotFoundException ex) {
          throw new NoClassDefFoundError (ex.getMessage());
      }
  }

  static Class timedObjectClass;

  /**
   * Integer.MAX_VALUE by default; getTTL returns it unchanged.
   */
  protected int _ttl = Integer.MAX_VALUE;

  protected AlternateHashTable _cache = null;


  /**
   * 1 stateful, 2 stateless, 3 message-driven; 4 while a session bean's type is not declared.
   */
  private int beanKind = 4;
  private String timeoutMethodName;
  private String interceptorType;
  /**
   * Created with the descriptor and never reassigned, so the getters below never return null;
   * callers add to these live lists directly.
   */
  private List persistenceContextReferences = new ArrayList();
  private List persistenceUnitReferences = new ArrayList();

  public int getBeanType()
  {
    return beanKind;
  }

  public void setBeanType(int beanType)
  {
    // Stores the number in beanKind; the public String field beanType is a separate value that
    // this does not touch.
    this.beanKind = beanType;
  }

  /**
   * The kind of bean; the subclass of each kind answers true for its own.
   */
  public boolean isSession()
  {
    return false;
  }

  public boolean isStateful()
  {
    return false;
  }

  public boolean isStateless()
  {
    return false;
  }

  public boolean isEntity()
  {
    return false;
  }

  public boolean isMessageDriven()
  {
    return false;
  }

  /**
   * True for an entity bean whose persistence is left to TopLink.
   */
  public boolean isTopLinkCMP()
  {
    return false;
  }

  /**
   * How often a call that failed because of its transaction is tried again; 0 for never.
   */
  public int getMaxTxRetries()
  {
    return maxTXRetries;
  }

  public void setMaxTxRetries(int maxTxRetries)
  {
    // Clamps negatives to 0 as parseOrionAttribute does; setMaxTXRetries stores its value as
    // given.
    this.maxTXRetries = maxTxRetries < 0 ? 0 : maxTxRetries;
  }

  /**
   * The configured wait before a call is tried again, as given in tx-retry-wait.
   */
  public int getTxRetryWait()
  {
    // Returns the raw stored field, so an encoded wait of 10025 comes back as 10025, whereas
    // getTXRetryWait decodes it to 25000.
    return txRetryWait;
  }

  public void setTxRetryWait(int txRetryWait)
  {
    // Stores the value without encoding. A value of 10000 or more is then read by getTXRetryWait
    // as offset seconds, so 12000 reads as (12000 - 10000) * 1000 = 2000000 milliseconds.
    this.txRetryWait = txRetryWait;
  }

  public void setMinInstances(int minInstances)
  {
    this.minInstances = minInstances;
  }

  /**
   * Seconds a pooled instance may stay unused; the pool-cache-timeout.
   */
  public int getCacheTimeout()
  {
    return poolCacheTimeout;
  }

  public void setCacheTimeout(int cacheTimeout)
  {
    this.poolCacheTimeout = cacheTimeout;
  }

  /**
   * The name of the bean's timeout callback method, or null.
   */
  public String getTimeoutMethodName()
  {
    return timeoutMethodName;
  }

  public void setTimeoutMethodName(String timeoutMethodName)
  {
    this.timeoutMethodName = timeoutMethodName;
  }

  /**
   * "singleton" or "bean": whether the bean's interceptor instances are shared or one per bean
   * instance; null when not set.
   */
  public String getInterceptorType()
  {
    return interceptorType;
  }

  public void setInterceptorType(String interceptorType)
  {
    // Interning lets the value be compared with == against the string literals "singleton" and
    // "bean"; null stays null.
    this.interceptorType = interceptorType == null ? null : interceptorType.intern();
  }

  /**
   * The persistence-context-ref entries of the bean.
   */
  public List getPersistenceContextReferences()
  {
    return persistenceContextReferences;
  }

  /**
   * The persistence-unit-ref entries of the bean.
   */
  public List getPersistenceUnitReferences()
  {
    return persistenceUnitReferences;
  }

  /**
   * The bean named within its module, for messages.
   */
  public String getContextId()
  {
    EJBPackage ejbPackage = getEJBPackage();
    // Example: a package context id "app/orders" and a bean named "Account" give
    // "app/orders:Account"; without a package only the bean name is returned.
    return ejbPackage == null ? getName() : ejbPackage.getContextId() + ":" + getName();
  }

  private com.dorbevel.server.ejb.BeanPool beanPool;
  private com.dorbevel.server.ejb.CallManager callManager;
  private com.dorbevel.server.ejb.interceptor.InterceptorManager interceptorManager;
  private com.dorbevel.server.ejb.LifecycleManager lifecycleManager;
  private InterceptorDescriptor beanInterceptor;

  /**
   * The pool of bean instances, or null for a bean without one.
   */
  public com.dorbevel.server.ejb.BeanPool getBeanPool()
  {
    return beanPool;
  }

  public void setBeanPool(com.dorbevel.server.ejb.BeanPool beanPool)
  {
    this.beanPool = beanPool;
  }

  private oracle.oc4j.configuration.J2EEContextConfigDelegate configDelegate;

  /**
   * The naming environment declarations read by the descriptor factories and the annotation
   * parser; the bean's environment is these together with the bean's own entries and references.
   */
  public synchronized oracle.oc4j.configuration.J2EEContextConfigDelegate getConfigDelegate()
  {
    if (configDelegate == null)
      configDelegate = new oracle.oc4j.configuration.J2EEContextConfigDelegate(this);
    return configDelegate;
  }

  private com.dorbevel.server.ejb.interceptor.MethodState timeoutMethodState;

  /**
   * The state of the bean's timeout callback: ejbTimeout of a TimedObject, else the method named
   * by timeout-method. Either takes the javax.ejb.Timer. A bean without one gets an EJBException.
   */
  public synchronized com.dorbevel.server.ejb.interceptor.MethodState getTimeoutMethodState()
  {
    if (timeoutMethodState == null)
    {
      // A bean implementing TimedObject uses ejbTimeout whatever timeout-method says. With
      // neither, name is null and the search loop does not run, so the exception below follows.
      String name = implement_TimedObject() ? "ejbTimeout" : getTimeoutMethodName();
      Method method = null;
      // Walks from the bean class up through its superclasses and takes the first declared method
      // with the name and a single javax.ejb.Timer parameter. getDeclaredMethods includes
      // non-public methods, which getMethods would leave out.
      for (Class type = getEJBClass(); name != null && method == null && type != null; type = type.getSuperclass())
      {
        Method[] methods = type.getDeclaredMethods();
        for (int i = 0; i < methods.length; i++)
        {
          if (methods[i].getName().equals(name) && methods[i].getParameterTypes().length == 1
              && methods[i].getParameterTypes()[0] == javax.ejb.Timer.class)
          {
            method = methods[i];
            break;
          }
        }
      }
      // The failure is not cached, so each later call searches again and throws again.
      if (method == null)
        throw new javax.ejb.EJBException("Bean " + getName() + " has no timeout method");

      // Lets the method be invoked even when it is not public.
      method.setAccessible(true);
      timeoutMethodState = new com.dorbevel.server.ejb.interceptor.MethodState(
        com.dorbevel.server.ejb.interceptor.MethodState.EJB_TIMEOUT, this, method).initialize();
    }
    return timeoutMethodState;
  }

  /**
   * Creates the pool of bean instances for the given home; a kind of bean without a pool gives
   * null.
   */
  protected com.dorbevel.server.ejb.BeanPool createBeanPool(Object home)
  {
    // The base class has no pool for any home; subclasses override this for bean kinds that pool
    // instances.
    return null;
  }

  /**
   * Readies the bean for calls through the given home (a bean home or a message-driven home):
   * creates its pool of instances once; the pool is created again after setBeanPool(null).
   */
  public synchronized void initialize(ContextContainer home) throws InstantiationException
  {
    // The base createBeanPool returns null, so on this class beanPool stays null and each call
    // asks again. A subclass that returns a pool creates it only once.
    if (beanPool == null)
      beanPool = createBeanPool(home);
  }

  /**
   * Completes the descriptor once it has been read, before its classes are loaded by
   * initialize(EJBDeploymentContext); subclasses fill in defaults and check the assembly.
   */
  public void initialize() throws InstantiationException
  {
    // The same class-name check initialize(EJBDeploymentContext) makes, done earlier so that a bad
    // assembly fails before any class loading.
    if (ejbClassName == null)
      throw new InvalidEJBAssemblyException ("EJB-Class not specified for bean", "22.2", "2.0");
  }

  /**
   * Checks that are only valid after initialize(EJBDeploymentContext) has loaded the classes;
   * subclasses add theirs.
   */
  public void validatePostInit() throws InstantiationException
  {
    // ejbClass is set only by initialize(EJBDeploymentContext), so this fails when that step was
    // skipped or did not complete.
    if (ejbClass == null)
      throw new InstantiationException("Bean class of " + getName() + " is not loaded");
  }

  /**
   * The reason the bean must be redeployed, or null; the descriptor itself holds nothing that can
   * go out of date, subclasses check their classes.
   */
  public String isDeployed()
  {
    return null;
  }

  /**
   * Counts the calls running in the bean, and bounds how long a caller waits (call-timeout).
   */
  public synchronized com.dorbevel.server.ejb.CallManager getCallManager()
  {
    if (callManager == null)
      callManager = new com.dorbevel.server.ejb.CallManager(getCallTimeout());
    return callManager;
  }

  /**
   * The interceptors of the bean's methods, set up from the module's bindings on first use.
   */
  public synchronized com.dorbevel.server.ejb.interceptor.InterceptorManager getInterceptorManager()
  {
    if (interceptorManager == null)
    {
      interceptorManager = new com.dorbevel.server.ejb.interceptor.InterceptorManager();
      // The method is synchronized, so another caller cannot obtain the manager before initialize
      // has run on it.
      interceptorManager.initialize(this);
    }
    return interceptorManager;
  }

  /**
   * Calls the bean's lifecycle callbacks through their interceptors; set up on first use.
   */
  public synchronized com.dorbevel.server.ejb.LifecycleManager getLifecycleManager()
  {
    if (lifecycleManager == null)
    {
      lifecycleManager = new com.dorbevel.server.ejb.LifecycleManager();
      // The dependency and interceptor managers are set before initialize is called.
      // getInterceptorManager locks the same descriptor, and Java monitors are reentrant, so the
      // nested call does not block. The bean class must already be loaded, since getEJBClass() is
      // passed along.
      lifecycleManager.setDependencyManager(new com.dorbevel.server.ejb.EJBDependencyManager(this, null, getEJBClass()));
      lifecycleManager.setInterceptorManager(getInterceptorManager());
      lifecycleManager.initialize(this);
    }
    return lifecycleManager;
  }

  /**
   * The bean class in the role of its own interceptor: its lifecycle callback and around-invoke
   * methods.
   */
  public synchronized InterceptorDescriptor getBeanInterceptor()
  {
    if (beanInterceptor == null)
      beanInterceptor = new InterceptorDescriptor();
    return beanInterceptor;
  }
  protected StateIntf readyCount;
  protected StateIntf pooledCount;
  protected StateIntf passivatedCount;

  /**
   * The DMS sensor of the instances in use, created on first call; null while DMS is off.
   */
  public synchronized StateIntf getReadyCountState()
  {
    // Created only while DMS_GATE is on; while it is off the field stays null and each call checks
    // the gate again. The other two sensor getters work the same way.
    if (readyCount == null && ApplicationServer.DMS_GATE)
      createReadyCountState();
    return readyCount;
  }

  /**
   * The DMS sensor of the pooled instances, created on first call; null while DMS is off.
   */
  public synchronized StateIntf getPooledCountState()
  {
    if (pooledCount == null && ApplicationServer.DMS_GATE)
      createPooledCountState();
    return pooledCount;
  }

  /**
   * The DMS sensor of the passivated instances, created on first call; null while DMS is off.
   */
  public synchronized StateIntf getPassivatedCountState()
  {
    if (passivatedCount == null && ApplicationServer.DMS_GATE)
      createPassivatedCountState();
    return passivatedCount;
  }

  protected void createReadyCountState()
  {
    // Registers a state under the bean's noun with initial value 0. It does not check DMS_GATE
    // itself, so the getters above make that check.
    readyCount = ApplicationServer.stateFactory().create(getBeanNoun(), "readyCount", "",
      "Number of bean instances in use", 0);
  }

  protected void createPooledCountState()
  {
    pooledCount = ApplicationServer.stateFactory().create(getBeanNoun(), "pooledCount", "",
      "Number of bean instances in the pool", 0);
  }

  protected void createPassivatedCountState()
  {
    passivatedCount = ApplicationServer.stateFactory().create(getBeanNoun(), "passivatedCount", "",
      "Number of passivated bean instances", 0);
  }

  /** The ior-security-config entries of the bean, in descriptor order. */
  private List iorConfigurations = new ArrayList();

  /**
   * The IIOP security configurations of the bean (IorConfig); the list is live, so readers of the
   * descriptor add to it.
   */
  public List getIorConfigurations()
  {
    return iorConfigurations;
  }
}
