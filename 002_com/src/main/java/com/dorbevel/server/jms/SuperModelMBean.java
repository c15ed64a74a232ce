/*
 * Exposes a model MBean whose attributes are created on the fly by setAttribute and kept in local
 * maps, while operations, generic notifications and persistence are forwarded to a wrapped
 * RequiredModelMBean. Each stored attribute gets a value in m_attr and a ModelMBeanAttributeInfo
 * in m_info, both keyed by the munged name. Every store raises an attribute change notification to
 * the listeners kept per attribute in m_notif. getMBeanInfo wraps the bean's metadata in a
 * SuperModelMBeanInfo, which calls back into the package-private support methods, so attribute
 * metadata reported through it comes from these maps. All public and support methods synchronize
 * on the instance, which guards the three maps and the sequence counter.
 */
package com.dorbevel.server.jms;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.management.Attribute;
import javax.management.AttributeChangeNotification;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.Descriptor;
import javax.management.DynamicMBean;
import javax.management.InstanceNotFoundException;
import javax.management.InvalidAttributeValueException;
import javax.management.ListenerNotFoundException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanNotificationInfo;
import javax.management.Notification;
import javax.management.NotificationBroadcaster;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.PersistentMBean;
import javax.management.ReflectionException;
import javax.management.RuntimeOperationsException;
import javax.management.modelmbean.InvalidTargetObjectTypeException;
import javax.management.modelmbean.ModelMBean;
import javax.management.modelmbean.ModelMBeanAttributeInfo;
import javax.management.modelmbean.ModelMBeanInfo;
import javax.management.modelmbean.ModelMBeanInfoSupport;
import javax.management.modelmbean.ModelMBeanNotificationBroadcaster;
import javax.management.modelmbean.RequiredModelMBean;

import oracle.oc4j.admin.jmx.shared.exceptions.JMXRuntimeException;

public final class SuperModelMBean implements DynamicMBean,
                                              NotificationBroadcaster,
                                              PersistentMBean,
                                              ModelMBean,
                                              ModelMBeanNotificationBroadcaster
{

  /**
   * Handles invocation, listeners added through addNotificationListener, persistence and the
   * managed resource; attribute storage is not delegated to it.
   */
  private final ModelMBean m_bean;

  public SuperModelMBean( String type, Integer visib )
    throws MBeanException, RuntimeOperationsException {
    // The info starts with no attributes, constructors, operations or notifications, and type
    // becomes its description. The MBean descriptor is read, given a visibility field and written
    // back through setModelMBeanInfo so that the wrapped bean holds the edited descriptor.
    m_bean = new RequiredModelMBean( new ModelMBeanInfoSupport( CLASS, type,
                                                                null,
                                                                null,
                                                                null,
                                                                null ) );
    ModelMBeanInfo info = (ModelMBeanInfo) m_bean.getMBeanInfo();
    Descriptor     desc = info.getMBeanDescriptor();
    desc.setField( "visibility", visib );
    info.setMBeanDescriptor( desc );
    m_bean.setModelMBeanInfo( info );
  }

  public synchronized Object getAttribute( String name )
    throws AttributeNotFoundException, MBeanException, ReflectionException {
    // Throws AttributeNotFoundException only for a name absent from m_attr, so a stored null value
    // is returned as null rather than reported missing.
    notFound( name );
    return m_attr.get( name );
  }

  /**
   * Names absent from m_attr are skipped silently, so the list may be shorter than the request; a
   * null array gives an empty list.
   */
  public synchronized AttributeList getAttributes( String [] names ) {
    AttributeList ret = new AttributeList();
    if( names == null )
      return ret;

    for( int i = 0; i < names.length; ++i ) {
      String name = names[ i ];
      if( m_attr.containsKey( name ) )
        ret.add( new Attribute( name, m_attr.get( name ) ));
    }

    return ret;
  }

  public synchronized MBeanInfo getMBeanInfo() {
    try {
      // Builds a fresh SuperModelMBeanInfo on every call; the MBeanException is rethrown unchecked
      // because this interface method cannot declare it.
      return new SuperModelMBeanInfo( this, (ModelMBeanInfo) m_bean.getMBeanInfo() );
    } catch( MBeanException e ) {
      throw new JMXRuntimeException( e );
    }
  }

  public synchronized Object invoke( String action, Object[] params, String[] signature )
    throws MBeanException, ReflectionException {
    // Operations are resolved against the wrapped bean's own info, not against m_info.
    return m_bean.invoke( action, params, signature );
  }

  public synchronized void setAttribute( Attribute attr ) 
    throws AttributeNotFoundException, InvalidAttributeValueException, 
           MBeanException, ReflectionException {
    // Any name is accepted: an unknown name creates a new attribute instead of raising
    // AttributeNotFoundException.
    add( attr );
  }

  /**
   * Every element must be an Attribute or the cast fails; the input list is returned as is because
   * add accepts each entry.
   */
  public synchronized AttributeList setAttributes( AttributeList attrList ) {
    Iterator iter = attrList.iterator();
    while( iter.hasNext() )
      add( (Attribute) iter.next() );
    return attrList;
  }

  public synchronized void addNotificationListener( NotificationListener listener,
                                                    NotificationFilter   filter,
                                                    Object               handBack ) 
    throws java.lang.IllegalArgumentException  {
    // These listeners live in the wrapped bean and get its notifications, not the attribute change
    // notifications delivered from m_notif.
    m_bean.addNotificationListener( listener, filter, handBack );
  }

  public synchronized MBeanNotificationInfo [] getNotificationInfo() {
    return m_bean.getNotificationInfo();
  }

  public synchronized void removeNotificationListener( NotificationListener listener )
    throws ListenerNotFoundException {
    m_bean.removeNotificationListener( listener );
  }

  public synchronized void load() 
    throws MBeanException, RuntimeOperationsException, 
           InstanceNotFoundException {
    m_bean.load();
  }

  public synchronized void store()
    throws MBeanException, RuntimeOperationsException,
           InstanceNotFoundException {
    m_bean.store();
  }

  public synchronized void setManagedResource( Object         mr, 
                                               String         mrType )
    throws MBeanException, RuntimeOperationsException, 
           InstanceNotFoundException, InvalidTargetObjectTypeException {
    m_bean.setManagedResource( mr, mrType );
  }

  public synchronized void setModelMBeanInfo( ModelMBeanInfo mbi )
    throws MBeanException, RuntimeOperationsException {
    m_bean.setModelMBeanInfo( mbi );
  }

  public synchronized void addAttributeChangeNotificationListener( NotificationListener listener, 
                                                                   String              name, 
                                                                   Object              handBack ) 
    throws MBeanException, RuntimeOperationsException, 
           java.lang.IllegalArgumentException {
    // The attribute must already be stored; registering the same listener again for one name only
    // replaces its handback, since the per-attribute map is keyed by listener.
    checkListener( listener );
    checkAttribute( name );
    add( listener, name, handBack );
  }

  public synchronized void removeAttributeChangeNotificationListener( NotificationListener listener, 
                                                                      String              name ) 
    throws MBeanException, RuntimeOperationsException, ListenerNotFoundException {
    checkListener( listener );
    checkAttribute( name );
    // Throws ListenerNotFoundException only when the attribute has listeners but not this one;
    // with no listeners at all the call does nothing.
    remove( listener, name );
  }

  public synchronized void sendAttributeChangeNotification( Attribute oldVal,
                                                            Attribute newVal ) 
    throws MBeanException, RuntimeOperationsException {
    // These null-safe checks run first: m_attr never holds a null key, so a null argument fails
    // here with RuntimeOperationsException before getName is called below.
    checkAttribute( oldVal == null ? null : oldVal.getName() );
    checkAttribute( newVal == null ? null : newVal.getName() );
    String oldN = oldVal.getName() ;
    String newN = newVal.getName() ;
    if( !oldN.equals( newN ) )
      throw new RuntimeOperationsException( new IllegalArgumentException( ErrorCodes.getMessage( ErrorCodes.JMX_ATTR_MISMATCH, this, oldVal, newVal )));

    Object oldV = oldVal.getValue() ;
    Object newV = newVal.getValue() ;
    // The counter is incremented before use, so the first notification carries 1. Example: old
    // ("depth", 3) and new ("depth", 5) give attribute type java.lang.Integer, taken from the new
    // value.
    send( oldN, new AttributeChangeNotification( this,
                                                 m_seq += 1L,
                                                 System.currentTimeMillis(),
                                                 AttributeChangeNotification.ATTRIBUTE_CHANGE,
                                                 oldN,
                                                 typeof( newV ),
                                                 oldV,
                                                 newV ) );
  }

  public synchronized void sendAttributeChangeNotification( AttributeChangeNotification notification ) 
    throws MBeanException, RuntimeOperationsException {
    if( notification == null )
      throw new RuntimeOperationsException( new IllegalArgumentException( ErrorCodes.getMessage( ErrorCodes.JMX_BAD_NOTIF, this ) ) );

    // Delivery goes only to listeners registered for this attribute; the wrapped bean's listeners
    // never see it.
    String attr = notification.getAttributeName();
    checkAttribute( attr );
    send( attr, notification );
  }

  // Delivers the notification to the listeners registered for the attribute.
  private void send( String attr, AttributeChangeNotification notification ) {
    if( !m_notif.containsKey( attr ) )
      return;

    // Iterates over a copy of the listener map so a listener that adds or removes listeners from
    // inside handleNotification, on this thread holding the lock, cannot disturb the iteration.
    Iterator iter = new HashMap( (Map) m_notif.get( attr ) ).entrySet().iterator();
    while( iter.hasNext() ) {
      Map.Entry            entry = (Map.Entry) iter.next();
      NotificationListener l     = (NotificationListener) entry.getKey();
      try {
        l.handleNotification( notification,  entry.getValue() );
      } catch( Throwable ex ) {
        JMSUtils.warn( l + ".handleNotification(" + notification + ")", ex );
      }
    }
  }

  public synchronized void sendNotification( Notification obj ) 
    throws MBeanException, RuntimeOperationsException {
    m_bean.sendNotification( obj );
  }

  public synchronized void sendNotification( String obj ) 
    throws MBeanException, RuntimeOperationsException {
    m_bean.sendNotification( obj );
  }

  // --- Support
  synchronized ModelMBeanAttributeInfo getAttributeInfo( String name )
    throws MBeanException, RuntimeOperationsException {
    // Looks up by munged name, so "a.b" and "a_b" find the same info; an unknown name returns
    // null.
    return (ModelMBeanAttributeInfo) m_info.get( munge( name ) );
  }

  synchronized MBeanAttributeInfo [] getAttributes() {
    // Order follows HashMap iteration and is unspecified; the array is a snapshot that later
    // attributes do not join.
    MBeanAttributeInfo [] info = new MBeanAttributeInfo[ m_info.size() ];
    Iterator iter = m_info.values().iterator();
    for( int i = 0; i < info.length && iter.hasNext(); ++i )
      info[ i ] = (MBeanAttributeInfo) iter.next();
    return info;
  }

  synchronized Descriptor getDescriptor( String name )
    throws MBeanException, RuntimeOperationsException {
    // An unknown name makes the looked-up info null, and the call then throws
    // NullPointerException.
    return ((ModelMBeanAttributeInfo)m_info.get( munge( name ) ) ).getDescriptor();
  }

  synchronized Descriptor [] getDescriptors( String type )
    throws MBeanException, RuntimeOperationsException {
    // Only attribute descriptors are kept here, so any type other than "attribute" that
    // JMSUtils.isNull does not accept yields null.
    if( !JMSUtils.isNull( type ) && !"attribute".equals( type ) )
      return null;

    Descriptor [] desc = new Descriptor[ m_info.size() ];
    Iterator      iter = m_info.values().iterator();
    for( int i = 0; i < desc.length && iter.hasNext(); ++i )
      desc[ i ] = ((ModelMBeanAttributeInfo)iter.next()).getDescriptor();
    return desc;
  }

  synchronized void setDescriptor( Descriptor desc )
    throws MBeanException, RuntimeOperationsException {
    // The descriptor's name field selects an existing attribute; a null descriptor yields a null
    // name, which checkAttribute rejects before desc is used.
    String name = desc == null ? null : (String) desc.getFieldValue( "name" );
    checkAttribute( name );

    Object    value  = desc.getFieldValue( "value" );
    Attribute oldVal = new Attribute( name, m_attr.get( name ) );
    Attribute newVal = new Attribute( name, value );

    // Value and descriptor are replaced before the notification is sent, and the value captured
    // above becomes the notification's old value.
    m_attr.put( name, value );
    ((ModelMBeanAttributeInfo)m_info.get( name )).setDescriptor( desc ) ;

    send( oldVal, newVal );
  }

  // Current time in seconds.
  private static Integer now() {
    return new Integer( (int)(System.currentTimeMillis() / 1000L) );
  }

  // Replaces characters that are not valid in a Java identifier with '_'.
  private String munge( String name ) {
    // The name must be non-empty: an empty name throws ArrayIndexOutOfBoundsException at chars[0].
    // Example: "queue.size" becomes "queue_size" and "1st" becomes "_st".
    char [] chars = new char[ name.length() ];
    name.getChars( 0, name.length(), chars, 0 );
    if( !Character.isJavaIdentifierStart( chars[ 0 ] ))
      chars[ 0 ] = '_';

    for( int i = 1; i < chars.length; ++i ) {
      if( !Character.isJavaIdentifierPart( chars[ i ] ) )
        chars[ i ] = '_';
    }

    return new String( chars );
  }

  private String typeof( Object o ) {
    // A null value is typed as java.lang.Object.
    return o == null ? Object.class.getName() : o.getClass().getName() ;
  }

  /**
   * Rebuilds the attribute info on each store, so its type tracks the latest value's class; the
   * info is readable, not writable and not an is-getter, and the original name is kept as
   * description and displayName.
   */
  private void add( Attribute attr ) {
    String name  = attr.getName();
    String pname = munge( name );
    Object value = attr.getValue();

    // For a new attribute the old value is null. m_attr is updated before sending so that
    // checkAttribute on the notification path finds the name.
    Attribute oldA = new Attribute( pname, m_attr.get( pname ) );
    Attribute newA = new Attribute( pname, value );

    m_attr.put( pname, value );

    ModelMBeanAttributeInfo info = new ModelMBeanAttributeInfo( pname,
                                                                typeof( value ),
                                                                name,
                                                                true,
                                                                false,
                                                                false );
    Descriptor desc = info.getDescriptor();
    desc.setField( "value",               value );
    desc.setField( "displayName",         name );
    // lastUpdatedTimeStamp holds seconds, as produced by now(), not milliseconds.
    desc.setField( "lastUpdatedTimeStamp", now() );
    desc.setField( "currentTimeLimit",    new Integer( 0 ) );
    info.setDescriptor( desc );

    m_info.put( pname, info );

    send( oldA, newA );
  }

  /**
   * Catches and logs every failure so setAttribute, setAttributes and setDescriptor complete even
   * when the notification cannot be sent.
   */
  private void send( Attribute oldA, Attribute newA ) {
    try {
      sendAttributeChangeNotification( oldA, newA );
    } catch( Throwable ex ) {
      JMSUtils.warn( "sendAttributeChangeNotification(" + oldA + "," + newA + ")", ex );
    }
  }

  private void checkListener( NotificationListener listener )
    throws java.lang.IllegalArgumentException {
    if( listener == null )
      throw new IllegalArgumentException( ErrorCodes.getMessage( ErrorCodes.JMX_NULL_LISTENER, this ) );
  }

  private void checkAttribute( String name )
    throws RuntimeOperationsException {
    // Listener registration and notification both require the attribute to be stored already.
    if( JMSUtils.isNull( name ) || !m_attr.containsKey( name ) )
      throw new RuntimeOperationsException( new IllegalArgumentException( ErrorCodes.getMessage( ErrorCodes.JMX_BAD_ATTR, this, name ) ) );
  }

  private void notFound( String name )
    throws AttributeNotFoundException {
    // Unlike checkAttribute, a null name reaches containsKey and is reported as not found.
    if( !m_attr.containsKey( name ) )
      throw new AttributeNotFoundException( ErrorCodes.getMessage( ErrorCodes.JMX_BAD_ATTR, this, name ) );
  }

  private void add( NotificationListener listener,
                    String               name,
                    Object               handBack ) {
    // Per-attribute listener maps are created on first registration.
    Map m = (Map) m_notif.get( name );
    if( m == null ) {
      m = new HashMap();
      m_notif.put( name, m );
    }
    m.put( listener, handBack );
  }

  private void remove( NotificationListener listener,
                       String               name )
    throws ListenerNotFoundException {
    Map m = (Map) m_notif.get( name );
    if( m != null ) {
      if( !m.containsKey( listener ) )
        throw new ListenerNotFoundException( ErrorCodes.getMessage( ErrorCodes.JMX_BAD_LISTENER, this, listener ) );
      m.remove( listener );
      // Empty maps are dropped so that send can skip the attribute with a single containsKey.
      if( m.size() == 0 )
        m_notif.remove( name );
    }
  }

  private static final String CLASS = "com.dorbevel.server.jms.SuperModelMBean";

  /**
   * Munged attribute name to its current value; values may be null.
   */
  private final Map m_attr  = new HashMap();
  /**
   * Munged attribute name to the ModelMBeanAttributeInfo rebuilt on each store.
   */
  private final Map m_info  = new HashMap();
  /**
   * Attribute name to a map from listener to its handback object.
   */
  private final Map m_notif = new HashMap();

  /**
   * Notification sequence counter, advanced only inside the synchronized
   * sendAttributeChangeNotification.
   */
  private long m_seq = 0;
}
