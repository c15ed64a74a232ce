/*
 * Keeps the naming environment declarations of one component in eight lists, one per kind of
 * declaration; each list is created on its first add and dropped again by clear. parseNode sends a
 * descriptor element, chosen by its node name, to the matching add method. The add and remove
 * methods change the lists under the object's lock and report each change through fire as a
 * property change named after the list. An add passes the element as the new value and a remove
 * passes it as the old value. The getters hand out the stored list itself, and find looks up an
 * element by the name that nameOf reads from it.
 */
package oracle.oc4j.configuration;

import com.dorbevel.server.deployment.DestinationReference;
import com.dorbevel.server.deployment.EnvironmentEntry;
import com.dorbevel.server.deployment.ResourceEnvironmentReference;
import com.dorbevel.server.deployment.ResourceReference;
import com.dorbevel.server.ejb.deployment.EJBReference;
import com.dorbevel.server.ejb.deployment.PersistenceContextReference;
import com.dorbevel.server.ejb.deployment.PersistenceUnitReference;
import com.dorbevel.xml.XMLConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import oracle.j2ee.ws.server.deployment.ServiceReferenceDescriptor;

import org.w3c.dom.Node;

/**
 * Holds the naming environment declarations of a component for its descriptor: the owner passes
 * the env-entry and reference elements of its deployment descriptor to parseNode, and forwards
 * its accessors here. Changes are reported as property change events of the owner when the owner
 * is an XMLConfig.
 */
public class J2EEContextConfigDelegate implements J2EEContextDescriptor
{
  /**
   * Checked only by type in fire: events reach it only when it is an XMLConfig, so any other owner
   * gets no notification.
   */
  private Object owner;

  /**
   * Each list stays null until its first element is added, and clear sets it back to null; every
   * read goes through list or find, which treat null as empty.
   */
  private List environmentEntries;
  private List resourceReferences;
  private List resourceEnvironmentReferences;
  private List destinationReferences;
  private List ejbReferences;
  private List serviceReferences;
  private List persistenceUnitReferences;
  private List persistenceContextReferences;

  /**
   * @param owner the descriptor this delegate holds the declarations of
   */
  public J2EEContextConfigDelegate(Object owner)
  {
    this.owner = owner;
  }

  /**
   * Parses one element of a deployment descriptor if it is a naming environment declaration.
   * @return true if the node was taken, false if the caller must handle it
   */
  public boolean parseNode(Node node) throws InstantiationException
  {
    // getNodeName returns the qualified name, so an element whose name carries a namespace prefix
    // matches none of the names below and falls through to return false.
    String name = node.getNodeName();

    // The element is built before it is added, so if its constructor throws, nothing is added and
    // no event is fired. ejb-ref and ejb-local-ref share one list and differ only in the boolean
    // passed to EJBReference.
    if (name.equals("env-entry"))
      addEnvironmentEntry(new EnvironmentEntry(node));
    else if (name.equals("resource-ref"))
      addResourceReference(new ResourceReference(node));
    else if (name.equals("resource-env-ref"))
      addResourceEnvironmentReference(new ResourceEnvironmentReference(node));
    else if (name.equals("message-destination-ref"))
      addDestinationReference(new DestinationReference(node));
    else if (name.equals("ejb-ref"))
      addEJBReference(new EJBReference(node, false));
    else if (name.equals("ejb-local-ref"))
      addEJBReference(new EJBReference(node, true));
    else if (name.equals("service-ref"))
      addServiceReference(new ServiceReferenceDescriptor(node));
    else if (name.equals("persistence-unit-ref"))
      addPersistenceUnitReference(new PersistenceUnitReference(node));
    else if (name.equals("persistence-context-ref"))
      addPersistenceContextReference(new PersistenceContextReference(node));
    else
      return false;

    return true;
  }

  /**
   * Drops every declaration.
   */
  public synchronized void clear()
  {
    // No events are fired here. Lists already returned by the getters keep their elements, because
    // only the fields are reset; the next add starts a fresh list.
    environmentEntries = null;
    resourceReferences = null;
    resourceEnvironmentReferences = null;
    destinationReferences = null;
    ejbReferences = null;
    serviceReferences = null;
    persistenceUnitReferences = null;
    persistenceContextReferences = null;
  }

  // env-entry

  public List getEnvironmentEntries()
  {
    return list(environmentEntries);
  }

  public EnvironmentEntry getEnvironmentEntry(String name)
  {
    // Returns null for a null name, an absent list or no match; when two entries share a name, the
    // one added first wins.
    return (EnvironmentEntry) find(environmentEntries, name);
  }

  public synchronized void addEnvironmentEntry(EnvironmentEntry entry)
  {
    // add may create the list, so its result is stored back. For the first entry the field goes
    // from null to a new one-element list, and the event (environmentEntries, null, entry) is
    // fired while the lock is still held.
    environmentEntries = add(environmentEntries, entry, "environmentEntries");
  }

  /**
   * Removes the entry at the index.
   */
  public void removeEnvironmentEntry(int pos)
  {
    Object removed;
    synchronized (this)
    {
      if (environmentEntries == null)
        return;
      // List.remove(int) throws IndexOutOfBoundsException for a pos outside 0 to size minus 1, and
      // then no event is fired.
      removed = environmentEntries.remove(pos);
    }
    // Fired after the lock is released, with the removed entry as the old value; when there was no
    // list the method has already returned and fires nothing.
    fire("environmentEntries", removed, null);
  }

  // resource-ref

  public List getResourceReferences()
  {
    return list(resourceReferences);
  }

  public ResourceReference getResourceReference(String name)
  {
    return (ResourceReference) find(resourceReferences, name);
  }

  public synchronized void addResourceReference(ResourceReference reference)
  {
    resourceReferences = add(resourceReferences, reference, "resourceReferences");
  }

  public void removeResourceReference(ResourceReference reference)
  {
    // The helper receives the field's current list and fires the event whether or not an element
    // matched.
    remove(resourceReferences, reference, "resourceReferences");
  }

  // resource-env-ref

  public List getResourceEnvironmentReferences()
  {
    return list(resourceEnvironmentReferences);
  }

  public ResourceEnvironmentReference getResourceEnvironmentReference(String name)
  {
    return (ResourceEnvironmentReference) find(resourceEnvironmentReferences, name);
  }

  public synchronized void addResourceEnvironmentReference(ResourceEnvironmentReference reference)
  {
    resourceEnvironmentReferences = add(resourceEnvironmentReferences, reference,
                                        "resourceEnvironmentReferences");
  }

  public void removeResourceEnvironmentReference(ResourceEnvironmentReference reference)
  {
    remove(resourceEnvironmentReferences, reference, "resourceEnvironmentReferences");
  }

  // message-destination-ref

  public List getDestinationReferences()
  {
    return list(destinationReferences);
  }

  public DestinationReference getDestinationReference(String name)
  {
    return (DestinationReference) find(destinationReferences, name);
  }

  public synchronized void addDestinationReference(DestinationReference reference)
  {
    destinationReferences = add(destinationReferences, reference, "destinationReferences");
  }

  public void removeDestinationReference(DestinationReference reference)
  {
    remove(destinationReferences, reference, "destinationReferences");
  }

  // ejb-ref, ejb-local-ref

  public List getEJBReferences()
  {
    return list(ejbReferences);
  }

  public EJBReference getEJBReference(String name)
  {
    return (EJBReference) find(ejbReferences, name);
  }

  public synchronized void addEJBReference(EJBReference reference)
  {
    // Local and remote EJB references both go into this one list.
    ejbReferences = add(ejbReferences, reference, "ejbReferences");
  }

  public void removeEJBReference(EJBReference reference)
  {
    remove(ejbReferences, reference, "ejbReferences");
  }

  // service-ref

  public List getServiceReferences()
  {
    return list(serviceReferences);
  }

  public ServiceReferenceDescriptor getServiceReference(String name)
  {
    return (ServiceReferenceDescriptor) find(serviceReferences, name);
  }

  public synchronized void addServiceReference(ServiceReferenceDescriptor reference)
  {
    serviceReferences = add(serviceReferences, reference, "serviceReferences");
  }

  public void removeServiceReference(ServiceReferenceDescriptor reference)
  {
    remove(serviceReferences, reference, "serviceReferences");
  }

  // persistence-unit-ref, persistence-context-ref

  public List getPersistenceUnitReferences()
  {
    return list(persistenceUnitReferences);
  }

  public List getPersistenceContextReferences()
  {
    return list(persistenceContextReferences);
  }

  public synchronized void addPersistenceUnitReference(PersistenceUnitReference reference)
  {
    persistenceUnitReferences = add(persistenceUnitReferences, reference, "persistenceUnitReferences");
  }

  public synchronized void addPersistenceContextReference(PersistenceContextReference reference)
  {
    persistenceContextReferences = add(persistenceContextReferences, reference, "persistenceContextReferences");
  }

  // helpers

  /**
   * The live list, or the immutable empty list when nothing was added.
   */
  private synchronized List list(List list)
  {
    // Nothing is stored when the list is null, so changing the returned empty list would not reach
    // this delegate; that list rejects changes with UnsupportedOperationException.
    if (list == null)
      return Collections.EMPTY_LIST;
    return list;
  }

  /**
   * Synchronized, so the lazy creation and the append happen as one step. Unlike remove, fire runs
   * inside the lock here, so listeners are called while it is held.
   */
  private synchronized List add(List list, Object element, String property)
  {
    if (list == null)
      list = new ArrayList();
    list.add(element);
    fire(property, null, element);
    return list;
  }

  private void remove(List list, Object element, String property)
  {
    synchronized (this)
    {
      if (list == null)
        return;
      // Removes the first element equal to the argument; a list that becomes empty stays an empty
      // list rather than going back to null.
      list.remove(element);
    }
    fire(property, element, null);
  }

  /**
   * The first declaration of the list with that name.
   */
  private synchronized Object find(List list, String name)
  {
    if (list == null || name == null)
      return null;
    for (Iterator i = list.iterator(); i.hasNext();)
    {
      Object element = i.next();
      // name is the receiver, so an element whose nameOf is null never matches.
      if (name.equals(nameOf(element)))
        return element;
    }
    return null;
  }

  private static String nameOf(Object element)
  {
    if (element instanceof EnvironmentEntry)
      return ((EnvironmentEntry) element).getName();
    if (element instanceof ResourceReference)
      return ((ResourceReference) element).getName();
    if (element instanceof ResourceEnvironmentReference)
      return ((ResourceEnvironmentReference) element).getName();
    if (element instanceof DestinationReference)
      return ((DestinationReference) element).getName();
    if (element instanceof EJBReference)
      return ((EJBReference) element).getName();
    if (element instanceof ServiceReferenceDescriptor)
      return ((ServiceReferenceDescriptor) element).getName();
    // An element of none of the six types above gets null here, so find never matches it.
    return null;
  }

  private void fire(String property, Object oldValue, Object newValue)
  {
    // Without an XMLConfig owner the change is silent.
    if (owner instanceof XMLConfig)
      ((XMLConfig) owner).firePropertyChangeEvent(property, oldValue, newValue);
  }
}
