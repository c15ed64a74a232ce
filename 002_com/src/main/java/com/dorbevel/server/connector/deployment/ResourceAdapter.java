/*
 * Describes a resource adapter of the older single-definition form. The five class names and the
 * configuration properties live in one ConnectionDefinition that this class forwards to, while
 * transaction support, reauthentication, security permissions and authentication mechanisms are
 * kept here. The Node constructor reads a resourceadapter element through the same setters and add
 * methods callers use later, then rejects it if transaction support or any class name is missing.
 * The adapter serves as its own outbound adapter, and its add methods and the permission and
 * mechanism removals fire property change events.
 */
package com.dorbevel.server.connector.deployment;

import com.dorbevel.util.AbstractDescribable;
import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *  Representation of the resourceadapter stanza in  a
 *  ra.xml file.
 */

public class ResourceAdapter extends AbstractDescribable
                       implements XMLizable, ResourceAdapterDescriptor
                                  , OutboundResourceAdapter
{

   // 0 = not set, 1 = no transaction, 2 = local transaction, 3 = XA transaction
   protected int transactionSupport = 0;
   /**
    * Set only from the exact text "true"; false otherwise.
    */
   protected boolean reauthenticationSupport;
   /**
    * Null until the first addSecurityPermission; getSecurityPermissions substitutes an empty list.
    */
   protected List securityPermissions;
   /**
    * Null until the first addAuthenticationMechanism; getAuthenticationMechanisms substitutes an
    * empty list.
    */
   protected List authenticationMechanisms;
   /**
    * Created with the object and never replaced, so the forwarding getters and setters never meet
    * null; it is the only definition this adapter exposes.
    */
   private ConnectionDefinition connectionDefinition = new ConnectionDefinition();


   /**
    * Leaves everything unset; unlike the Node constructor, nothing is validated.
    */
   public ResourceAdapter()
   {
   }
   
   public ResourceAdapter( Node parent )
      throws InstantiationException
   {

      NodeList nodes = parent.getChildNodes();

      if( nodes != null)
      {
         for( int i = 0; i < nodes.getLength(); i++ )
         {
            Node node = nodes.item(i);
            String nodeName = node.getNodeName();

            // ignore nodes starting with #
            if( nodeName.startsWith("#") )
               continue;

            // Read for every element; the config-property, security-permission and
            // authentication-mechanism branches parse their node instead.
            String value = XMLUtils.getStringValue(node);
            
            if( nodeName.equals("managedconnectionfactory-class") )
            {
               setManagedConnectionFactoryClass( value );
            }
            else if( nodeName.equals("connectionfactory-interface") )
            {
               setConnectionFactoryInterface( value );
            }
            else if( nodeName.equals("connectionfactory-impl-class") )
            {
               setConnectionFactoryImplementationClass( value );
            }
            else if( nodeName.equals("connection-interface") )
            {
               setConnectionInterface( value );
            }
            else if( nodeName.equals("connection-impl-class") )
            {
               setConnectionImplementationClass( value );
            }
            else if( nodeName.equals("transaction-support") )
            {
               setTransactionSupport( value );
            }
            else if( nodeName.equals("config-property") )
            {
               // Adding fires a property change event, even during construction.
               addConfigurationProperty( new ConfigurationProperty( node ) );
            }
            else if( nodeName.equals( "reauthentication-support" ) )
            {
               // Only the exact text "true" enables it.
               setReauthenticationSupported( "true".equals( value ) );
            }
            else if( nodeName.equals( "security-permission" ) )
            {
               addSecurityPermission( new SecurityPermission( node ) );
            }
            else if( nodeName.equals( "authentication-mechanism" ) )
            {
               addAuthenticationMechanism
                  ( new AuthenticationMechanism( node ) );
            }
            else
            {
               // Any other element name aborts the whole parse.
               throw new InstantiationException(
                     "Unknown resourceadapter subtag: "+nodeName );
            }
         }
      }

      // Checks run in this order and only the first missing item is reported; example: an element
      // lacking both transaction-support and connection-interface fails on transaction-support. An
      // unrecognized transaction-support text counts as missing.
      if( transactionSupport == 0 )
         throw new InstantiationException(
             "Missing 'transaction-support' subtag in resourceadapter tag" );

      // The class names are read back from connectionDefinition, so these checks see what the
      // setters stored there.
      if( getManagedConnectionFactoryClass() == null )
         throw new InstantiationException(
             "Missing 'managedconnectionfactory-class' subtag in resourceadapter tag" );

      if( getConnectionFactoryInterface() == null )
         throw new InstantiationException(
             "Missing 'connectionfactory-interface' subtag in resourceadapter tag" );

      if( getConnectionFactoryImplementationClass() == null )
         throw new InstantiationException(
             "Missing 'connectionfactory-impl-class' subtag in resourceadapter tag" );

      if( getConnectionInterface() == null )
         throw new InstantiationException(
             "Missing 'connection-interface' subtag in resourceadapter tag" );

      if( getConnectionImplementationClass() == null )
         throw new InstantiationException(
             "Missing 'connection-impl-class' subtag in resourceadapter tag" );
   }

   public ResourceAdapter( String name )
   {
      setName( name );
   }

   public void addConfigurationProperty( ConfigurationProperty aProp )
   {
      connectionDefinition.addConfigurationProperty( aProp );
      // Old value null and new value the added property mark this as an addition.
      firePropertyChangeEvent( "configurationProperties" , null, aProp );
   }

   public void setTransactionSupport( String s )
   {
      // Case-insensitive; an unrecognized string leaves the current code, and a null string throws
      // NullPointerException from equalsIgnoreCase.
      if( s.equalsIgnoreCase( "NoTransaction" ) )
         transactionSupport = 1;
      else if( s.equalsIgnoreCase( "LocalTransaction" ) )
         transactionSupport = 2;
      else if( s.equalsIgnoreCase( "XATransaction" ) )
         transactionSupport = 3;
   }
   
   public void writeXML( PrintWriter writer, String indent )
      throws IOException
   {
      // Element order: the five class names, transaction support and reauthentication support,
      // then permissions, mechanisms and configuration properties.
      writer.println(
         indent+"<resourceadapter>" );

      writer.println(
            indent + "\t<managedconnectionfactory-class>" +
            XMLUtils.encode( getManagedConnectionFactoryClass() ) +"</managedconnectionfactory-class>" );

      writer.println(
            indent + "\t<connectionfactory-interface>" +
            XMLUtils.encode( getConnectionFactoryInterface() ) +"</connectionfactory-interface>" );

      writer.println(
            indent + "\t<connectionfactory-impl-class>" +
            XMLUtils.encode( getConnectionFactoryImplementationClass()) +"</connectionfactory-impl-class>" );

      writer.println(
            indent + "\t<connection-interface>" +
            XMLUtils.encode( getConnectionInterface() ) +"</connection-interface>" );

      writer.println(
            indent + "\t<connection-impl-class>" +
            XMLUtils.encode( getConnectionImplementationClass() ) +"</connection-impl-class>" );
      
      // A 0 code, possible for an adapter made by the other constructors, is written as
      // NoTransaction.
      writer.println(
            indent + "\t<transaction-support>" +
            getTransactionSupportName( transactionSupport ) +
            "</transaction-support>" );

      writer.println(
            indent + "<reauthentication-support>" + reauthenticationSupport +
            "</reauthentication-support>" );

      if( securityPermissions != null )
         XMLUtils.writeAll( securityPermissions, writer,
                            indent+"\t" );

      if( authenticationMechanisms != null )
         XMLUtils.writeAll( authenticationMechanisms, writer,
                            indent+"\t" );

      // This is an identity comparison: only the shared EMPTY_LIST instance skips writing, while
      // any other list, even an empty one, is passed to writeAll.
      if( getConfigurationProperties() != Collections.EMPTY_LIST )
         XMLUtils.writeAll( getConfigurationProperties(), writer,
                            indent+"\t" );


      writer.println(
         indent+"</resourceadapter>" );
   }

   public void writeOrionXML( PrintWriter writer, String indent )
      throws IOException
   {
   }


   /**
    * 2 gives "LocalTransaction" and 3 gives "XATransaction". 0, 1 and any other value give
    * "NoTransaction", so an unset adapter is written as no transaction.
    */
   public static String getTransactionSupportName( int transactionSupport )
   {
      String type;
      if( transactionSupport == 2 )
         type = "LocalTransaction";
      else if( transactionSupport == 3 )
         type = "XATransaction";
      else
         type = "NoTransaction";
      return type;
   }


   public String getManagedConnectionFactoryClass()
   {
      return connectionDefinition.getManagedConnectionFactoryClass();
   }

   public String getConnectionFactoryImplementationClass()
   {
      return connectionDefinition.getConnectionFactoryImplementationClass();
   }

   public String getConnectionFactoryInterface()
   {
      return connectionDefinition.getConnectionFactoryInterface();
   }

   public String getConnectionInterface()
   {
      return connectionDefinition.getConnectionInterface();
   }

   public String getConnectionImplementationClass()
   {
      return connectionDefinition.getConnectionImplementationClass();
   }

   public boolean equals( Object o )
   {
      if( o instanceof ResourceAdapter )
      {
         ResourceAdapter other = (ResourceAdapter) o;
         // Equality depends only on the name, so two adapters with the same name but different
         // classes compare equal.
         return other.getName().equals( getName() );
      }
      return false;
   }

   public void setManagedConnectionFactoryClass( String s )
   {
      connectionDefinition.setManagedConnectionFactoryClass( s );
   }

   /**
    *  Same as setConnectionFactoryImplementationClass.
    */
   public void setConnectionFactoryClass( String s )
   {
      setConnectionFactoryImplementationClass( s );
   }

   public void setConnectionFactoryImplementationClass( String s )
   {
      connectionDefinition.setConnectionFactoryImplementationClass( s );
   }

   public void setConnectionFactoryInterface( String s )
   {
      connectionDefinition.setConnectionFactoryInterface( s );
   }

   public void setConnectionInterface( String s )
   {
      connectionDefinition.setConnectionInterface( s );
   }

   /**
    *  Same as setConnectionImplementationClass.
    */
   public void setConnectionClass( String s )
   {
      setConnectionImplementationClass( s );
   }

   public void setConnectionImplementationClass( String s )
   {
      connectionDefinition.setConnectionImplementationClass( s );
   }


   public ConnectionDefinition getConnectionDefinition( String clazz )
   {
      // A null name, or one equal to the managed connection factory class, returns the single
      // definition; any other name returns null. Example: with class "A" stored, asking for "B"
      // gives null.
      if( clazz != null &&
          ! clazz.equals( connectionDefinition.getManagedConnectionFactoryClass()))
         return null;
      return this.connectionDefinition;
   }
   public Iterator getConnectionDefinitions( )
   {
      // A fresh one-element list on each call, so removing through the iterator leaves the adapter
      // unchanged.
      List aList = new ArrayList(1);
      if( connectionDefinition != null )
        aList.add( connectionDefinition );
      return aList.iterator();
   }

   public int getTransactionSupport()
   {
      return transactionSupport;
   }

   public List getConfigurationProperties()
   {
      return connectionDefinition.getConfigurationProperties();
   }
   public void removeConfigurationProperty( int position )
   {
      // Removes by index straight from the definition's list; unlike the other removals, no
      // property change event is fired.
      connectionDefinition.getConfigurationProperties().remove( position );
   }
   
   public boolean isReauthenticationSupported()
   {
      return reauthenticationSupport;
   }

   public void setReauthenticationSupported(boolean b)
   {
      reauthenticationSupport = b;
   }

   public void addSecurityPermission( SecurityPermission securityPermission )
   {
      if( securityPermissions == null )
         securityPermissions = new ArrayList();

      securityPermissions.add( securityPermission );
      firePropertyChangeEvent( "securityPermissions" , null, securityPermission );
   }
   public void removeSecurityPermission( int position )
   {
      // Needs an earlier addSecurityPermission, because the list is null until then; the event
      // carries the removed value as old and null as new.
      Object value = securityPermissions.remove( position );
      firePropertyChangeEvent( "securityPermissions" , value, null );
   }

   public List getSecurityPermissions()
   {
      if( securityPermissions == null )
         return Collections.EMPTY_LIST;
      else
         return securityPermissions;
   }

   public String getDefaultLocation( String connectorName )
   {
      // Always null for this adapter form.
      return null;
   }

   public void addAuthenticationMechanism( AuthenticationMechanism a )
   {
      if( authenticationMechanisms == null )
         authenticationMechanisms = new ArrayList();
      authenticationMechanisms.add( a );
      firePropertyChangeEvent( "authenticationMechanisms" , null, a );
   }
   public void removeAuthenticationMechanism( int position )
   {
      // Same precondition and event pattern as removeSecurityPermission: the list exists only
      // after an earlier add.
      Object value = authenticationMechanisms.remove( position );
      firePropertyChangeEvent( "authenticationMechanisms" , value, null );
   }

   public List getAuthenticationMechanisms()
   {
      if( authenticationMechanisms == null )
         return Collections.EMPTY_LIST;
      return authenticationMechanisms;
   }

   /**
    *  The Resource Adapter itself is the outboundResourceAdapter
    */
   public OutboundResourceAdapter getOutboundResourceAdapter()
   {
      return this;
   }

   /**
    *  unsupported for old RA
    */
   public String getResourceAdapterClass()
   {
      return null;
   }

   /**
    *  unsupported for old RA
    */
   public InboundResourceAdapter getInboundResourceAdapter()
   {
      return null;
   }
   /**
    *  unsupported for old RA
    */
   public List getAdminObjects()
   {
      return Collections.EMPTY_LIST;
   }
   /**
    *  unsupported for old RA
    */
   public List getResourceAdapterConfigurationProperties()
   {
      return Collections.EMPTY_LIST;
   } 
}
