/*
 * Maps initiating users to resource credentials, with an optional default for users that have no
 * mapping of their own. It is built either from a DOM node or from an XML string parsed first, and
 * both paths feed parseNode, which dispatches default-mapping and principal-mapping-entry children
 * to their own parsers. Those store one PrincipalHolder per initiating user in a HashMap and the
 * default in its own field, and getResourceEntry reads them, falling back to the default. The add,
 * remove and set methods edit the same state at run time, and writeXML serializes it in the
 * element layout that parseNode reads.
 */
package com.dorbevel.server.connector.deployment;

import com.dorbevel.util.AbstractDescribable;
import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class PrincipalMappingEntries
                   extends AbstractDescribable
                   implements XMLizable
{

   /**
    * Initiating user name to PrincipalHolder; null until the first entry is added, or again after
    * setMappings(null).
    */
   private Map m_principalMappings;
   /**
    * Returned for any user without a mapping of its own; may stay null, in which case such lookups
    * return null.
    */
   private PrincipalHolder m_defaultEntry;

   public static final String CONFIG_PROPERTY_NAME = "xmlconfig";
   
   /**
    * Parses the string as a principal-mapping-entries document. Exceptions from parsing or from
    * parseNode have their stack trace printed and are thrown as an InstantiationException.
    */
   public PrincipalMappingEntries( String configPropertyValue )
      throws InstantiationException
   {
      // parse the config-property value as an XML document
      InputSource source = new InputSource( new StringReader( configPropertyValue ) );
      // The system id gives the parser a base against which relative references in the string are
      // resolved.
      source.setSystemId( "." );
      try
      {
         Document document = XMLUtils.getDocument( source, null, null, false );
         Element      element = document.getDocumentElement();
         parseNode( element );
      }
      catch( Exception ex )
      {
         ex.printStackTrace();
         // InstantiationExceptions from parseNode are rethrown as they are so their messages reach
         // the caller unwrapped; any other failure, such as a parse error, is wrapped with its
         // cause kept.
         if( ex instanceof InstantiationException )
            throw (InstantiationException)ex;
         InstantiationException ie = new InstantiationException( ex.toString() );
         ie.initCause( ex );
         throw ie;
      }
   }


   public PrincipalMappingEntries( Node node )
      throws InstantiationException
   {
      // A null node yields an empty object with no mappings and no default, so every lookup
      // returns null.
      if( node == null )
         return;
      parseNode( node );
   }
   
   protected void parseNode( Node parent )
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

            String value = XMLUtils.getStringValue(node);
            
            if( nodeName.equals("description") )
            {
               // A description here, or inside a default-mapping or principal-mapping-entry, sets
               // this object's single description, so the last one in document order wins.
               setDescription( XMLUtils.getStringValue(node));
            }
            else if( nodeName.equals( "default-mapping" ) )
            {
               parseDefaultMapping( node );
            }
            else if( nodeName.equals( "principal-mapping-entry" ) )
            {
               parsePrincipalMappingEntry( node );
            }
            else  // unknown subtag
            {
               // Unknown child names abort parsing; through the string constructor this exception
               // reaches the caller unchanged.
               throw new InstantiationException(
                            "Unknown 'principal-mapping-entries' subtag: "+nodeName );
            }
         }
      }
   }

   protected void parseDefaultMapping( Node node )
      throws InstantiationException
   {

      if( node == null )
         return;

      NodeList nodes = node.getChildNodes();
      // Each stays null when its element is absent; a repeated element keeps its last value.
      String defaultResourceUser = null;
      String defaultResourcePassword = null;

      if( nodes != null)
      {
         for( int i = 0; i < nodes.getLength(); i++ )
         {
            Node aNode = nodes.item(i);
            String nodeName = aNode.getNodeName();

            // ignore nodes starting with #
            if( nodeName.startsWith("#") )
               continue;

            String value = XMLUtils.getStringValue(aNode);
            
            if( nodeName.equals("description") )
            {
               setDescription( value );
            }

            else if( nodeName.equals( "res-user" ) )
            {
               defaultResourceUser = value;
            }
            else if( nodeName.equals( "res-password" ) )
            {
               defaultResourcePassword = value;
            }
            else  // unknown subtag
            {
               throw new InstantiationException(
                            "Unknown 'default-mapping' subtag: "+nodeName );
            }
         }
      }

      // A default is made only if at least one of the two was given, so an empty default-mapping
      // keeps any earlier default while a later non-empty one replaces it.
      if( defaultResourceUser != null || defaultResourcePassword!=null )
         m_defaultEntry = new PrincipalHolder( defaultResourceUser,
                                               defaultResourcePassword );
   }

   protected void parsePrincipalMappingEntry( Node node )
      throws InstantiationException
   {
      
      if( node == null )
         return;

      NodeList nodes = node.getChildNodes();
      String initiatingUser = null;
      String resourceUser = null;
      String resourcePassword = null;

      if( nodes != null)
      {
         for( int i = 0; i < nodes.getLength(); i++ )
         {
            Node aNode = nodes.item(i);
            String nodeName = aNode.getNodeName();

            // ignore nodes starting with #
            if( nodeName.startsWith("#") )
               continue;

            String value = XMLUtils.getStringValue(aNode);
            
            if( nodeName.equals("description") )
            {
               setDescription( XMLUtils.getStringValue(aNode));
            }
            else if( nodeName.equals( "initiating-user" ) )
            {
               initiatingUser = value;
            }
            else if( nodeName.equals( "res-user" ) )
            {
               resourceUser = value;
            }
            else if( nodeName.equals( "res-password" ) )
            {
               resourcePassword = value;
            }
            else  // unknown subtag
            {
               throw new InstantiationException(
                            "Unknown 'principal-mapping-entry' subtag: "+nodeName );
            }
         }
      }

      // Resource user and password may be missing, but the initiating user is the map key and must
      // be present.
      if( initiatingUser == null )
         throw new InstantiationException(
                  "value for <initiating-principal> cannot be null. "+
                  "Use <default-mapping> for defining default resource user and password" );
      if( m_principalMappings == null )
         m_principalMappings = new HashMap();
         
      // A repeated initiating user replaces its earlier entry.
      m_principalMappings.put( initiatingUser,
                        new PrincipalHolder( resourceUser,resourcePassword ) );
   }
   
   /**
    * The entry for the initiating user; when no user name is known, the name of the principal is
    * used.
    */
   public PrincipalHolder getResourceEntry( String initiatingUser, java.security.Principal principal )
   {
      if( initiatingUser == null && principal != null )
         initiatingUser = principal.getName();
      // With both arguments null the lookup below runs with the empty-string key.
      return getResourceEntry( initiatingUser );
   }

   public PrincipalHolder getResourceEntry( String initiatingPrincipal )
   {

      // no mappings? -> return default entry
      if( m_principalMappings == null )
         return m_defaultEntry;
      
      PrincipalHolder entry = null;
      // Null becomes the empty string, so an entry stored under "" serves callers that supply no
      // user name.
      if( initiatingPrincipal == null )
         initiatingPrincipal = "";
         
      // The match is exact and case-sensitive; example: with only "user1" mapped, "USER1" receives
      // the default entry, which may be null.
      entry = (PrincipalHolder)m_principalMappings.get( initiatingPrincipal );
      if( entry == null )
         return m_defaultEntry;
      return entry;
   }



   /**
    * The resource user of the default entry; null when there is none.
    */
   public String getDefaultResourceUser()
   {
      return m_defaultEntry == null ? null : m_defaultEntry.getUser();
   }

   /**
    * The password of the default entry in the form it is stored; null when there is none.
    */
   public String getDefaultResourcePassword()
   {
      return m_defaultEntry == null ? null : m_defaultEntry.getObfuscatedPassword();
   }

   /**
    * Replaces the default entry.
    */
   public void setDefaultMapping( String resourceUser, String resourcePassword )
   {
      // Unlike parseDefaultMapping, this always creates a holder, even for two nulls, so lookups
      // then return a holder with a null user instead of null.
      m_defaultEntry = new PrincipalHolder( resourceUser, resourcePassword );
   }

   /**
    * The mappings from initiating user to PrincipalHolder; null when none was ever defined.
    */
   public Map getMappings()
   {
      // Returns the live map, so changes made through it affect lookups and output; its values
      // must be PrincipalHolder objects because toString casts them.
      return m_principalMappings;
   }

   /**
    * Replaces all mappings with those of the map (initiating user to PrincipalHolder).
    */
   public void setMappings( Map mappings )
   {
      // Copies the entries into a new HashMap, so later changes to the argument do not reach this
      // object; null drops all mappings and every lookup falls back to the default.
      m_principalMappings = mappings == null ? null : new HashMap( mappings );
   }

   /**
    * Adds a mapping, replacing any earlier one of the same initiating user.
    */
   public void addPrincipalMapping( String initiatingUser, String resourceUser, String resourcePassword )
   {
      // A null key could never be found again, because getResourceEntry turns a missing name into
      // the empty string.
      if( initiatingUser == null )
         throw new IllegalArgumentException(
                  "initiating user cannot be null. "+
                  "Use the default mapping for defining default resource user and password" );
      if( m_principalMappings == null )
         m_principalMappings = new HashMap();
      m_principalMappings.put( initiatingUser,
                        new PrincipalHolder( resourceUser, resourcePassword ) );
   }

   /**
    * Removes the mapping of the initiating user; fails when there is none.
    */
   public void removePrincipalMapping( String initiatingUser )
   {
      if( m_principalMappings == null || !m_principalMappings.containsKey( initiatingUser ) )
         throw new IllegalArgumentException( "No principal mapping for initiating user "+initiatingUser );
      m_principalMappings.remove( initiatingUser );
   }

   /** 
    *   Writes the mappings; passwords are written in their obfuscated form.
    *
    * XML OUTPUT FORMAT:
    *   <principal-mapping-entries>
    *     <description> ... </description>
    *     <default-mapping>
    *       <res-user> ... </res-user>
    *       <res-password> ... </res-password>
    *     </default-mapping>
    *     <principal-mapping-entry>
    *       <initiating-user> ... </initiating-user>
    *       <res-user> ... </res-user>
    *       <res-password> ... </res-password>
    *     </principal-mapping-entry>
    *   </principal-mapping-entries>
    *
    *  The description and default-mapping elements are omitted when not set.
    */
    public void writeXML( PrintWriter writer, String indent )
      throws IOException
   {
      writer.println ( toString( indent ) );
   }
   private String toString( String indent )
   {
      // Builds the whole document in memory; writeXML prints it with println, so a line break
      // follows the closing tag.
      StringBuffer sb = new StringBuffer( indent );
      sb.append("<principal-mapping-entries>\n" );
      if( getDescription() != null )
      {
         sb.append(indent);
         sb.append("\t<description>");
         sb.append( XMLUtils.encode( getDescription() ) );
         sb.append("</description>\n");
      }
      if( m_defaultEntry != null )
      {
         sb.append(indent);
         sb.append("\t<default-mapping>\n");
         sb.append(indent);
         sb.append("\t\t<res-user>");
         sb.append( XMLUtils.encode( m_defaultEntry.getUser() ) );
         sb.append("</res-user>\n");
         sb.append(indent);
         sb.append("\t\t<res-password>");
         sb.append( XMLUtils.encode( m_defaultEntry.getObfuscatedPassword() ) );
         sb.append("</res-password>\n");
         sb.append(indent);
         sb.append("\t</default-mapping>\n");
      }
      if( m_principalMappings != null )
      {
         // Entries come out in HashMap iteration order, not the order in which they were added.
         Iterator iter = m_principalMappings.entrySet().iterator();
         while( iter.hasNext() )
         {
            Map.Entry entry = (Map.Entry)iter.next();
            String initUser = (String)entry.getKey();
            PrincipalHolder resUserPW = (PrincipalHolder)entry.getValue();
            String resUser = null, resPw = null; 
            // A null holder, reachable through setMappings or getMappings, still writes a full
            // entry with resUser and resPw left null.
            if( resUserPW != null )
            {
               resUser = resUserPW.getUser();
               resPw = resUserPW.getObfuscatedPassword();
            }
            sb.append(indent);
            sb.append("\t<principal-mapping-entry>\n");
            sb.append(indent);
            sb.append("\t\t<initiating-user>");
            sb.append( XMLUtils.encode( initUser ) );
            sb.append("</initiating-user>\n");
            sb.append(indent);
            sb.append("\t\t<res-user>");
            sb.append( XMLUtils.encode( resUser ) );
            sb.append("</res-user>\n");
            sb.append(indent);
            sb.append("\t\t<res-password>");
            sb.append( XMLUtils.encode( resPw ) );
            sb.append("</res-password>\n");
            sb.append(indent);
            sb.append("\t</principal-mapping-entry>\n");
         }
      }
      sb.append(indent);
      sb.append("</principal-mapping-entries>");
      return sb.toString();
   }
   public String toString( )
   {
      // Serializes with no leading indentation.
      return toString("");
   }
      
}
