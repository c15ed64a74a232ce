/*
 * Presents a SuperModelMBean's metadata as a ModelMBeanInfoSupport whose attribute part is read
 * live from the bean. The constructor copies the given info into the superclass; afterwards
 * attribute lookups and descriptors of type "attribute" go to the bean's support methods, while
 * constructors, operations, notifications and the MBean descriptor come from the superclass copy.
 * Because m_bean is transient, a deserialized instance has no bean, and each bean-aware method
 * then answers from the superclass data.
 */
package com.dorbevel.server.jms;

import java.io.Serializable;

import javax.management.Descriptor;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanConstructorInfo;
import javax.management.MBeanException;
import javax.management.MBeanNotificationInfo;
import javax.management.MBeanOperationInfo;
import javax.management.RuntimeOperationsException;
import javax.management.modelmbean.ModelMBeanAttributeInfo;
import javax.management.modelmbean.ModelMBeanConstructorInfo;
import javax.management.modelmbean.ModelMBeanInfo;
import javax.management.modelmbean.ModelMBeanInfoSupport;
import javax.management.modelmbean.ModelMBeanNotificationInfo;
import javax.management.modelmbean.ModelMBeanOperationInfo;

import oracle.oc4j.admin.jmx.shared.exceptions.JMXRuntimeException;

/**
 * Ensures dynamic handling of attributes, et al.
 */
public final class SuperModelMBeanInfo extends ModelMBeanInfoSupport implements Serializable {

  /**
   * Constructor.
   */
  public SuperModelMBeanInfo( SuperModelMBean bean, ModelMBeanInfo info )
    throws MBeanException {
    // The superclass constructor takes model-specific arrays, so the plain arrays from info are
    // cast element by element; a null array is passed on as null.
    super( info.getClassName(),
           info.getDescription(),
           getPrivateModelMBeanAttributeInfos( info ),
           getPrivateModelMBeanConstructorInfos( info ),
           getPrivateModelMBeanOperationInfos( info ),
           getPrivateModelMBeanNotificationInfos( info ),
           info.getMBeanDescriptor());
    m_bean = bean;
  }

  public Object clone() {
    try {
      // The cloned superclass data is wrapped again with the same bean so the copy keeps routing
      // attribute queries to it; the checked MBeanException is rethrown unchecked because clone
      // cannot declare it.
      return new SuperModelMBeanInfo( m_bean, (ModelMBeanInfo) super.clone() );
    } catch( MBeanException e ) {
      throw new JMXRuntimeException( e );
    }
  }


  public ModelMBeanAttributeInfo getAttribute( String name )
    throws MBeanException, RuntimeOperationsException {
    // Attribute info comes from the bean's live map, looked up by munged name.
    if( m_bean != null )
      return m_bean.getAttributeInfo( name );
    return super.getAttribute( name );
  }

  public MBeanAttributeInfo [] getAttributes() {
    if( m_bean != null )
      return m_bean.getAttributes();
    return super.getAttributes();
  }

  public String getClassName() {
    // Fixed to the same string the bean uses as its class constant, whatever class name the copied
    // info carried.
    return "com.dorbevel.server.jms.SuperModelMBean" ;
  }

  public MBeanConstructorInfo [] getConstructors() {
    return super.getConstructors();
  }

  public String getDescription() {
    return super.getDescription();
  }

  public Descriptor getDescriptor( String name, String type )
    throws MBeanException, RuntimeOperationsException {
    // Only the exact type "attribute" goes to the bean; other types, including differently cased
    // ones, use the superclass copy.
    if( m_bean != null )
      return "attribute".equals( type ) ? m_bean.getDescriptor( name ) : super.getDescriptor( name, type );
    return super.getDescriptor( name, type );
  }

  public Descriptor [] getDescriptors( String type )
    throws MBeanException, RuntimeOperationsException {
    if( m_bean != null ) {
      // For a null type the superclass array is stripped of its attribute descriptors, which date
      // from construction, and the bean's current ones are put first; merge treats a null array
      // from the bean as empty.
      if( "attribute".equals( type ) )
        return m_bean.getDescriptors( type );
      Descriptor [] rest = super.getDescriptors( type );
      if( type == null )
        rest = withoutAttributes( rest );
      return merge( m_bean.getDescriptors( type ), rest );
    }
    return super.getDescriptors( type );
  }

  public Descriptor getMBeanDescriptor()
    throws MBeanException, RuntimeOperationsException {
    return super.getMBeanDescriptor();
  }

  public ModelMBeanNotificationInfo getNotification( String name )
    throws MBeanException, RuntimeOperationsException {
    return super.getNotification( name );
  }

  public MBeanNotificationInfo [] getNotifications() {
    return super.getNotifications();
  }

  public ModelMBeanOperationInfo getOperation( String name )
    throws MBeanException, RuntimeOperationsException {
    return super.getOperation( name );
  }

  public MBeanOperationInfo [] getOperations() {
    return super.getOperations();
  }

  public void setDescriptor( Descriptor desc, String type )
    throws MBeanException, RuntimeOperationsException {
    // Routed by type the same way as each entry of setDescriptors.
    add( desc, type );
  }

  public void setDescriptors( Descriptor [] descs )
    throws MBeanException, RuntimeOperationsException {
    if( descs == null )
      return;

    // Null entries are skipped, and each descriptor is routed by its own descriptorType field.
    for( int i = 0; i < descs.length ; ++i ) {
      Descriptor desc = descs[ i ];
      if( desc == null )
        continue;
      add( desc, (String) desc.getFieldValue( "descriptorType" ) );
    }
  }

  public void setMBeanDescriptor( Descriptor descriptor )
    throws MBeanException, RuntimeOperationsException {
    super.setMBeanDescriptor( descriptor );
  }

  // Attribute descriptors go to the bean, all others to the superclass.
  private void add( Descriptor desc, String type )
    throws MBeanException, RuntimeOperationsException {
    if( m_bean != null ) {
      // An attribute descriptor must name an attribute already stored in the bean, otherwise the
      // bean's setDescriptor throws RuntimeOperationsException.
      if( "attribute".equals( type ) )
        m_bean.setDescriptor( desc );
      else
        super.setDescriptor( desc, type );
    } else
      super.setDescriptor( desc, type );
  }

  private Descriptor [] merge( Descriptor [] attr, Descriptor [] rest ) {
    // Example: 2 attribute descriptors and 3 others give 5 slots, with the others starting at
    // index 2.
    Descriptor [] ret = new Descriptor[ size( attr ) + size( rest ) ];
    if( attr != null )
      System.arraycopy( attr, 0, ret, 0, size( attr ) );
    if( rest != null )
      System.arraycopy( rest, 0, ret, size( attr ), size( rest ) );
    return ret;
  }

  private static int size( Object [] l ) {
    return l == null ? 0 : l.length;
  }

  private static Descriptor [] withoutAttributes( Descriptor [] descs ) {
    if( descs == null )
      return null;
    // Counts first so the result is sized exactly, then copies in a second pass; this type match
    // ignores case, unlike the routing in add.
    int n = 0;
    for( int i = 0; i < descs.length; ++i )
      if( !"attribute".equalsIgnoreCase( (String) descs[ i ].getFieldValue( "descriptorType" ) ) )
        ++n;
    Descriptor [] ret = new Descriptor[ n ];
    n = 0;
    for( int i = 0; i < descs.length; ++i )
      if( !"attribute".equalsIgnoreCase( (String) descs[ i ].getFieldValue( "descriptorType" ) ) )
        ret[ n++ ] = descs[ i ];
    return ret;
  }

  /**
   * Every element must be a ModelMBeanAttributeInfo or the cast throws ClassCastException; the
   * three helpers below follow the same rule for their own types.
   */
  private static ModelMBeanAttributeInfo [] getPrivateModelMBeanAttributeInfos( ModelMBeanInfo info ) {
    MBeanAttributeInfo [] attfos = info.getAttributes();
    ModelMBeanAttributeInfo [] attInfos  = null;
    if( attfos != null ) {
      attInfos = new ModelMBeanAttributeInfo[ attfos.length ];
      for( int i = 0; i  < attfos.length; ++i ) 
        attInfos[ i ] = (ModelMBeanAttributeInfo)attfos[ i ];
    }
    return attInfos ;
  }

  private static ModelMBeanOperationInfo [] getPrivateModelMBeanOperationInfos( ModelMBeanInfo info ) {
    MBeanOperationInfo[] opfos   = info.getOperations();
    ModelMBeanOperationInfo [] opInfos = null;
    if( opfos != null ) {
      opInfos = new ModelMBeanOperationInfo[ opfos.length ];
      for( int i = 0; i < opfos.length; ++i ) 
        opInfos[ i ] = (ModelMBeanOperationInfo) opfos[ i ];
    }
    return opInfos ;
  }

  private static ModelMBeanNotificationInfo [] getPrivateModelMBeanNotificationInfos( ModelMBeanInfo info ) {
    MBeanNotificationInfo [] notfos  = info.getNotifications();
    ModelMBeanNotificationInfo [] notInfos = null;
    if( notfos != null ) {
      notInfos = new ModelMBeanNotificationInfo[ notfos.length ];
      for( int i = 0; i < notfos.length; ++i ) 
        notInfos[ i ] = (ModelMBeanNotificationInfo) notfos[ i ];
    }
    return notInfos ;
  }

  private static ModelMBeanConstructorInfo[] getPrivateModelMBeanConstructorInfos( ModelMBeanInfo info ) {
    MBeanConstructorInfo [] constfos = info.getConstructors();
    ModelMBeanConstructorInfo [] constInfos = null;
    if( constfos != null ) {
      constInfos = new ModelMBeanConstructorInfo[ constfos.length ];
      for( int i = 0; i  < constfos.length; ++i ) 
        constInfos[ i ] = (ModelMBeanConstructorInfo)constfos[ i ];
    }
    return constInfos ;
  }


  static final long serialVersionUID = -4168677614752588105L;
  /**
   * Null after deserialization, so the bean-aware methods then answer from the superclass data.
   */
  private transient SuperModelMBean m_bean = null;
}
