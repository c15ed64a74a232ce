/*
 * Builds an outbound resource adapter description from the children of an outbound-resourceadapter
 * DOM node and writes it back as XML. The constructor walks the child elements once and routes
 * each one to the same add and set methods callers can use later. Connection definitions go into a
 * map keyed by managed connection factory class, authentication mechanisms into a list, and the
 * transaction-support text into a code from 1 to 3. After the walk it demands a recognized
 * transaction-support value and at least one connection definition, so every instance the
 * constructor returns has both. The lookup methods and writeXML then read this shared state.
 */
package com.dorbevel.server.connector.deployment;

import com.dorbevel.util.AbstractDescribable;
import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *  Representation of the outbound-resourceadapter stanza in a
 *  ra.xml file.
 */
public class OutboundResourceAdapter15 
      extends AbstractDescribable
      implements XMLizable, OutboundResourceAdapter
{

   // 0 = not set, 1 = no transaction, 2 = local transaction, 3 = XA transaction
   protected int m_transactionSupport = 0;
   
   /**
    * Set only from the exact, case-sensitive text "true"; stays false when the element is absent.
    */
   protected boolean m_reauthenticationSupport;

   /**
    * Mechanisms in the order they were added; null until the first add, which
    * getAuthenticationMechanisms hides behind an empty list.
    */
   protected List m_authenticationMechanisms;

   /**
    * Keyed by each definition's managed connection factory class; null until the first add, which
    * the null checks in the constructor and getters rely on.
    */
   protected Map m_connectionDefinitions;

   public OutboundResourceAdapter15( Node parent )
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

            // The text is read for every element, though only the transaction-support and
            // reauthentication-support branches use it.
            String value = XMLUtils.getStringValue(node);

            if (nodeName.equals("connection-definition"))
            {
               addConnectionDefinition( new ConnectionDefinition( node ) );
            }
            else if( nodeName.equals("transaction-support") )
            {
               // An unrecognized string leaves the code unchanged, so with no recognized value the
               // check after the loop rejects the stanza; with repeated elements the last
               // recognized one wins.
               setTransactionSupport( value );
            }
            else if( nodeName.equals( "authentication-mechanism" ) )
            {
               addAuthenticationMechanism
                  ( new AuthenticationMechanism( node ) );
            }
            else if( nodeName.equals( "reauthentication-support" ) )
            {
               // Only the exact text "true" enables it, so "TRUE" or " true " give false.
               setReauthenticationSupported( "true".equals( value ) );
            }
            else
            {
               // Any other element name, including a misspelled one, aborts the whole parse.
               throw new InstantiationException(
                     "Unknown outbound-resourceadapter subtag: "+nodeName );
            }
         }
      }

      // Still 0 means no transaction-support child carried a recognized value.
      if( m_transactionSupport == 0 )
         throw new InstantiationException(
             "Missing 'transaction-support' subtag in outbound-resourceadapter tag" );

      if( m_connectionDefinitions == null 
            || m_connectionDefinitions.isEmpty() )
         throw new InstantiationException(
             "Missing 'connection-definition' subtag in outbound-resourceadapter tag" );
   }
   

   public void addConnectionDefinition( ConnectionDefinition cd )
   {
      if (m_connectionDefinitions == null)
      {
         m_connectionDefinitions = new HashMap();
      }
      // Uses put, so a second definition with the same managed class replaces the first; HashMap
      // order also means writeXML need not follow document order.
      m_connectionDefinitions.put( cd.getManagedConnectionFactoryClass(),  cd );
   }

   public ConnectionDefinition getConnectionDefinition(
                                           String managedFactoryClass )
   {
      if( m_connectionDefinitions == null )
         return null;
      // A null name takes the single definition; the connector code also asks by the
      // connection factory interface.
      if( managedFactoryClass == null && m_connectionDefinitions.size() == 1 )
         return (ConnectionDefinition) m_connectionDefinitions.values().iterator().next();
      // Matching by connection factory interface is tried first, and only when no interface equals
      // the name is it used as a managed class key. Example: a definition with interface "X" is
      // found by asking for "X" through this loop. With several definitions, null matches no
      // interface and falls through to the map lookup.
      Iterator iter = m_connectionDefinitions.values().iterator();
      while( iter.hasNext() )
      {
         ConnectionDefinition cd = (ConnectionDefinition) iter.next();
         if( cd.getConnectionFactoryInterface() != null
               && cd.getConnectionFactoryInterface().equals(managedFactoryClass) )
            return cd;
      }
      return
         (ConnectionDefinition) m_connectionDefinitions.get(managedFactoryClass);
   }

   public Iterator getConnectionDefinitions()
   {
      if (m_connectionDefinitions == null)
      {
         // A shared empty iterator, so callers never receive null.
         return Collections.EMPTY_LIST.iterator();
      }
      return m_connectionDefinitions.values().iterator();
   }

   public void setTransactionSupport( String transactionSupport )
   {

      // Case-insensitive, so "xatransaction" gives 3; the argument must not be null because
      // equalsIgnoreCase is called on it.
      if( transactionSupport.equalsIgnoreCase( "NoTransaction" ) )
         m_transactionSupport = 1;
      else if( transactionSupport.equalsIgnoreCase( "LocalTransaction" ) )
         m_transactionSupport = 2;
      else if( transactionSupport.equalsIgnoreCase( "XATransaction" ) )
         m_transactionSupport = 3;
   }

   public int getTransactionSupport()
   {
      return m_transactionSupport;
   }

   public void addAuthenticationMechanism( AuthenticationMechanism a )
   {
      if( m_authenticationMechanisms == null )
         m_authenticationMechanisms = new ArrayList();
      m_authenticationMechanisms.add( a );
   }

   public List getAuthenticationMechanisms()
   {
      if( m_authenticationMechanisms == null )
         return Collections.EMPTY_LIST;
      // Returns the live list, so a caller's changes show up here; the empty fallback is immutable
      // and rejects additions.
      return m_authenticationMechanisms;
   }

   public void setReauthenticationSupported( boolean b )
   {
      m_reauthenticationSupport = b;
   }

   public boolean isReauthenticationSupported()
   {
      return m_reauthenticationSupport;
   }

   public void writeXML( PrintWriter writer, String indent )
      throws IOException
   {
      // Children follow a fixed order: connection definitions, transaction support, authentication
      // mechanisms, then reauthentication support.
      writer.println(
         indent+"<outbound-resourceadapter>" );

      if( m_connectionDefinitions != null )
         XMLUtils.writeAll( m_connectionDefinitions.values(), writer, 
                         indent+"\t" );

      // The number is written back as its name, e.g. 2 becomes "LocalTransaction".
      writer.println(
            indent + "\t<transaction-support>" + 
            ResourceAdapter.getTransactionSupportName( m_transactionSupport ) +
            "</transaction-support>" );

      if( m_authenticationMechanisms != null )
         XMLUtils.writeAll( m_authenticationMechanisms, writer, 
                            indent+"\t" );

      writer.println(
            indent + "<reauthentication-support>" + m_reauthenticationSupport +
            "</reauthentication-support>" );

      writer.println(
         indent+"</outbound-resourceadapter>" );
   }

   public void writeOrionXML( PrintWriter writer, String indent )
      throws IOException
   {
   }
   
}
