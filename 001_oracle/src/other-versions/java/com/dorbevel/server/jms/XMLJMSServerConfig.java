/*
 * Holds the JMS server configuration read from an XML file, and writes it back as XML.
 * verifyDocumentType picks the schema version from the root element, and the parse methods then
 * fill the queue and topic maps, the three connection-factory lists, and the HTTP tunnel and TCP
 * relay settings. Errors from parsing each node are collected in m_exList and reported together by
 * postInit and validate. m_n2O and m_n2L index the factories by location for duplicate checks and
 * removal. m_isDirty tracks unsaved edits, and m_writeable is false during refresh so that the
 * parse and reset methods leave the current state alone.
 */
package com.dorbevel.server.jms;

import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.OC4JServer;
import com.dorbevel.server.XMLApplicationServerConfig;
import com.dorbevel.server.XMLServerConfig;
import com.dorbevel.xml.XMLizable;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class XMLJMSServerConfig extends XMLServerConfig 
   implements oracle.j2ee.jms.oc4j.v1.JMSServerConfig, ConfigPropertyListener
{
   public XMLJMSServerConfig(XMLApplicationServerConfig parent)
   {
      super(parent);
   }

   public static void removeAllJMSResourceMBeans()
   {
   }
   public String toString()
   {
      return "XMLJMSServerConfig["+super.toString()+"]";
   }
   /**
    * Lets the superclass read the file first, then replaces the port with JMSServerUtils.getPort
    * when OC4JServer.getOPMNEnabled() is true; otherwise the port is settled later in validate.
    */
   public synchronized void init(URL url) 
      throws InstantiationException, IOException
   {
      super.init(url);
      
      if (OC4JServer.getOPMNEnabled())
      {
         setPort(JMSServerUtils.getPort(getDefaultPort()));
      }
   }

   // Purpose : versionize
   protected synchronized void verifyDocumentType(String type)
      throws InstantiationException
   {
      // A "jms" root marks the 10.1 layout and a "jms-server" root the 10.0 layout; m_version
      // chosen here steers both parse methods and validate.
      if (type.equals("jms"))
      {
         m_version = "10.1";
      }
      else if (type.equals("jms-server"))
      {        
         m_version = "10.0";
         // A 10.0 document is upgraded by validate, which adds system queues and stores the file
         // in the 10.1 layout.
         JMSMessages.infoUpdatingSchemaVersion();
      }
      else
      {
         // Any other root name is passed to JMSUtils.toInstantiationException with the offending
         // type.
         JMSUtils.toInstantiationException(
            JMSMessages.getMessage("J2EE JMS-03200", this, type));
      }      
   }
   /// Purpose : writes the XML to 'out'
   protected synchronized void writeConfig(PrintWriter out)
      throws IOException
   {
      // Always writes the 10.1 layout with a "jms" root, whatever m_version the file was read as.
      out.println("<?xml version=\"1.0\"?>");
      out.println("");
      // The deactivated attribute is only written when disabled, matching
      // parseDeploymentRootNodeValue, which treats its absence as enabled.
      out.println("<jms xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"http://www.oracle.com/technology/oracleas/schema/jms-server-10_1.xsd\" "+(getEnabled() ? "" : "deactivated=\"true\" ")+"schema-major-version=\"10\" schema-minor-version=\"1\">");
      out.println("    <!-- configuration auto-generated ["+new Date()+"] -->");
      // m_port is written as the stored string; validate rewrites it to the checked numeric value.
      out.println("    <jms-server "+
         "host=\""+JMSUtils.normalize(m_host)+"\" "+
         "port=\""+m_port+"\">"
      );
      out.println("\n");
      out.println("");
      
      // The output order is tunnel, queues, topics, the three factory kinds, log config, then
      // config properties, all nested inside jms-server.
      writeHttpTunneling(out);
      
      writeXML(out,"queues",m_queues);
      writeXML(out,"topics",m_topics);
      writeXML(out,"unified connection factories",m_cfs.iterator());	
      writeXML(out,"queue   connection factories",m_qcfs.iterator());
      writeXML(out,"topic   connection factories",m_tcfs.iterator());
      out.println("        <!-- generic -->");
      if(logConfig!=null)
      {
         logConfig.write(out,"\t");      
      }
      m_cpc.writeXML(out, "        ");
      out.println("");
      out.println("    </jms-server>");
      // Broadcaster elements are written after jms-server closes, as siblings under the jms root,
      // mirroring how parseDeploymentMainNode hands non-jms-server nodes to the broadcaster.
      m_broadcaster.writeConfigElements(out,"    ");
      out.println("</jms>");      
   }
   
   /**
    * Fallback port passed to JMSServerUtils when no valid port is configured.
    */
   protected synchronized int getDefaultPort()
   {
      return 9127;
   }
   /**
    * parse properties under the <deployment> node*/
   protected synchronized void parseDeploymentRootNodeValue(String name,String value)
      throws InstantiationException
   {
      // During refresh the root attributes are ignored, so the host and port already in effect
      // stay unchanged.
      if(!m_writeable)
      {
         return;
      }
      if(HOST.equals(name))
      {
         // Only the 10.0 layout carries host on the root element; in 10.1 it belongs on
         // jms-server, so a root host attribute is reported as an error.
         if(m_version.equals("10.0"))
         {
            m_host = value;
         }
         else
         {
            JMSUtils.toInstantiationException(
               JMSMessages.getMessage("J2EE JMS-03200", this, name));
         }
      }
      else if(PORT.equals(name) && m_version.equals("10.0"))
      {
	 if(m_version.equals("10.0"))
         {
            m_port=value;
         }
         else
         {
            JMSUtils.toInstantiationException(
               JMSMessages.getMessage("J2EE JMS-03200", this, name));
         }
      }
      else if(DISABLED.equals(name))
      {
         // Boolean.valueOf gives true only for "true" in any letter case, so deactivated="true"
         // disables the server and any other value leaves it enabled.
         Boolean disable = Boolean.valueOf(value);
         setEnabled(new Boolean(!disable.booleanValue()));
      }
      else
      {
         super.parseDeploymentRootNodeValue(name,value);
      }      
   } 
   /**
    * parse the <deployment > node*/
   protected synchronized void parseDeploymentMainNode(Node baseNode) 
      throws InstantiationException
   {
      // Under 10.0 the root is jms-server itself, so each main node is already one of its children
      // and is dispatched directly.
      String bn = baseNode.getNodeName();
      try
      {
         if(m_version.equals("10.0"))
         {
            if(!m_writeable)
            {
              return;
            }
            parseJmsServerNode(baseNode);
         }
         else
         {
            // Under 10.1 only the jms-server child holds server settings; other top-level elements
            // are forwarded to the broadcaster even while m_writeable is false.
            if(!bn.equals("jms-server"))
            {
               m_broadcaster.broadcastUpdate(this, baseNode);
            }
            else if(m_writeable)
            {
               NamedNodeMap map = baseNode.getAttributes();
               if( map != null)
               {
                  for(int i=0;i<map.getLength();i++)
                  {
                     Node p = map.item(i);
                     String pn = p.getNodeName();
                     if(HOST.equals(pn))
                     {
                        m_host = p.getNodeValue();
                     }
                     else if(PORT.equals(pn))
                     {
                        m_port = p.getNodeValue();
                     }
                  }
               }
               
               NodeList nodelist = baseNode.getChildNodes();
               for(int i=0;i<nodelist.getLength();i++)
               {
                  // DOM text and comment nodes have names beginning with "#" (for example
                  // "#text"), so only element children are parsed.
                  if(nodelist.item(i).getNodeName().startsWith("#"))
                  {
	             continue;
                  }
                  parseJmsServerNode(nodelist.item(i));
               }                
            }
         }
      }
      catch(Throwable t)
      {
         m_exList.add(t);	
      }	  
   }
   /**
    * Dispatches a jms-server child by element name; the xa- variants build the same factory type
    * with the XA flag set to true.
    */
   private void parseJmsServerNode(Node baseNode) throws InstantiationException
   {
      String bn = baseNode.getNodeName();
      try
      {
         if(bn.equals("queue"))
         {
            parseQueueNode(baseNode);
         }
         else if(bn.equals("topic"))
         {
            parseTopicNode(baseNode);
         }
         else if(bn.equals("connection-factory"))
         {
            m_cfs.add(new ServerConnectionFactory(
               baseNode,false));
         }
         else if(bn.equals("xa-connection-factory"))
         {
            m_cfs.add(new ServerConnectionFactory(
               baseNode,true));
         }
         else if(bn.equals("queue-connection-factory"))
         {
            m_qcfs.add(new ServerQueueConnectionFactory(
               baseNode,false));
         }
         else if(bn.equals("xa-queue-connection-factory"))
         {
            m_qcfs.add(new ServerQueueConnectionFactory(
               baseNode, true));
         }
         else if(bn.equals("topic-connection-factory"))
         {
            m_tcfs.add(new ServerTopicConnectionFactory(
               baseNode,false));
         }
         else if(bn.equals("xa-topic-connection-factory"))
         {
            m_tcfs.add(new ServerTopicConnectionFactory(
               baseNode, true));
         }
         else if(bn.equals("config-properties"))
         {
            setConfigProperties(baseNode);
         }
         else if(bn.equals("http-tunnel"))
         {
            parseHttpTunnelNode(baseNode);
         }
         else
         {
            // Calling the superclass version avoids re-entering this class's override, which would
            // send the node back here.
            super.parseDeploymentMainNode(baseNode);
         }
      }
      catch(Throwable t)
      {
         m_exList.add(t);	
      }      
   }
   
   /**
    * Only one http-tunnel element is allowed, because the flag set by the first one causes a
    * second to be reported.
    */
   private void parseHttpTunnelNode (Node node) throws InstantiationException
   {
       if(httpTunnelEnabled)
       {
           JMSUtils.toInstantiationException(JMSMessages.getMessage("J2EE JMS-03311"));
       }
       httpTunnelEnabled = true;

       // Attributes that are absent keep the field defaults of "required"; present values must be
       // "none" or "required".
       NamedNodeMap attributes = node.getAttributes();
       if (attributes != null)
       {
           for (int i = 0; i < attributes.getLength(); i++)
           {
               Node att = attributes.item(i);
               String name = att.getNodeName();
               if (AUTHORIZATION.equals (name))
               {
                   httpTunnelAuthorization = att.getNodeValue();
               }
               else if (AUTHENTICATION.equals (name))
               {
                   httpTunnelAuthentication = att.getNodeValue();
               }
           }
           if (!(httpTunnelAuthorization.equals("none")) && !(httpTunnelAuthorization.equals("required")))
           {
               JMSUtils.toInstantiationException(JMSMessages.getMessage("J2EE JMS-03301", this, httpTunnelAuthorization));
           }
           if (!(httpTunnelAuthentication.equals("none")) && !(httpTunnelAuthentication.equals("required")))
           {
               JMSUtils.toInstantiationException(JMSMessages.getMessage("J2EE JMS-03300", this, httpTunnelAuthentication));
           }
       }
 
       // At most one element child is accepted: the first goes to parseTcpRelayNode, and any later
       // one is reported with its own message.
       NodeList nodes = node.getChildNodes();
       int tcpRelayCount = 0;
       for(int i=0;i<nodes.getLength();i++)
       {
           if (nodes.item(i).getNodeName ().startsWith ("#"))
           {
               continue;
           }
           if ( tcpRelayCount > 0)
           {
               JMSUtils.toInstantiationException(JMSMessages.getMessage("J2EE JMS-03310"));
           }
           else
           {
           parseTcpRelayNode (nodes.item(i));
           }
           tcpRelayCount++;
       }
   }
 
   /**
    * Rejects any element other than tcp-relay, then turns on relaying.
    */
   private void parseTcpRelayNode (Node node) throws InstantiationException
   {
       NamedNodeMap attributes = node.getAttributes();
       String nodeName = node.getNodeName();
       if (!nodeName.equals("tcp-relay"))
       {
           JMSUtils.toInstantiationException(JMSMessages.getMessage("J2EE JMS-03303", this, nodeName));
       }
       tcpRelayEnabled = true;
       // The filter defaults to "list" once a tcp-relay element exists, even though the field
       // starts as "auto", which applies only when there is no tcp-relay at all.
       tcpRelayFilter = "list";
       if (attributes != null)
       {
           for (int i = 0; i < attributes.getLength(); i++)
           {
               Node att = attributes.item (i);
               String name = att.getNodeName ();
               if (FILTER.equals(name))
               {
                   tcpRelayFilter = att.getNodeValue ();
               }
               else if (TIMEOUT.equals (name))
               {
                   try
                   {
                       // A non-numeric timeout is reported here; a negative one passes parsing and
                       // is caught by the range check below.
                       tcpRelayTimeout = Integer.parseInt (att.getNodeValue ());
                   }
                   catch (NumberFormatException nfe)
                   {
                       JMSUtils.toInstantiationException(JMSMessages.getMessage("J2EE JMS-03305", this, att.getNodeValue ()));
                   }
               }
           }
           if (!(tcpRelayFilter.equals("list")) && !(tcpRelayFilter.equals("auto")))
           {
               JMSUtils.toInstantiationException(JMSMessages.getMessage("J2EE JMS-03304", this, tcpRelayFilter));
           }
           if (tcpRelayTimeout < 0)
           {
               JMSUtils.toInstantiationException(JMSMessages.getMessage("J2EE JMS-03305", this, tcpRelayTimeout + ""));
           }
       }
       // Target children are read only for the "list" filter; under "auto" any children are
       // skipped.
       if(tcpRelayFilter.equals("list"))
       {
       NodeList nodes = node.getChildNodes();
       for(int i=0;i<nodes.getLength();i++)
       {
           if (nodes.item(i).getNodeName ().startsWith ("#"))
           {
               continue;
           }
           parseTargetNode (nodes.item(i));
       }
       }
   }
 
   /**
    * Rejects any element other than target, then collects a host and port pair into tcpRelayList.
    */
   private void parseTargetNode (Node node) throws InstantiationException
   {
        NamedNodeMap attributes = node.getAttributes();
        String nodeName = node.getNodeName();
        if (!nodeName.equals("target"))
        {
            JMSUtils.toInstantiationException(JMSMessages.getMessage("J2EE JMS-03306", this, nodeName));
        }

        if (attributes != null)
        {
             String host = null;
             String port = null;
            for (int x =0; x< attributes.getLength(); x++)
            {
                Node att = attributes.item(x);
                String name = att.getNodeName();
                if (name.equals(HOST))
                {
                   host = att.getNodeValue();
                }
                else if (name.equals(PORT))
                {
                   port = att.getNodeValue();
                   try
                   {
                       // only checks that the port is numeric
                       Integer.parseInt(port);
                   }
                   catch (NumberFormatException nfe)
                   {
                       JMSUtils.toInstantiationException(JMSMessages.getMessage("J2EE JMS-03307", this, port));
                   }
                }
                // The pair is tested after every attribute, so host and port may appear in either
                // order; attributes other than these two are ignored.
                if (host != null && port != null)
                {
                InetAddress inetHost = null;
                try
                {
                // Resolves the name at parse time and stores the canonical host name as
                // "canonicalhost:port", so writeConfig writes the resolved name back rather than
                // the one in the file.
                inetHost = InetAddress.getByName(host);
                tcpRelayList.add(inetHost.getCanonicalHostName() + ":" + port);
                }
                catch (UnknownHostException uhe)
                {
                    JMSUtils.toInstantiationException(JMSMessages.getMessage("J2EE JMS-03308", this, host));
                }
                    // Cleared so that a further host and port in the same element would form a new
                    // pair.
                    host = null;
                    port = null;
                }
            }
        }
   }
   
   /**
    * Declared to throw Exception, which parseJmsServerNode's Throwable handler collects.
    */
   private void setConfigProperties(Node baseNode)
      throws Exception
   {
      try
      { 
         m_cpc.setConfigProperties(baseNode);
      }
      catch(Exception e)
      {
         // On a load failure, store() writes the configuration out before the exception is
         // rethrown.
         store();
         throw e;
      }
      finally
      {
         // The listener is registered whether or not loading succeeded, so later property changes
         // still mark the configuration dirty through onConfigPropertyChange.
         m_cpc.addConfigPropertyListener(this);
      }
   }
   
   /**
    * Rereads the file while m_writeable is false, so reset and the parse methods keep the current
    * host, port, destinations and factories, while broadcaster elements are reprocessed between
    * prepareForRefresh and commitRefresh.
    */
   public synchronized void refresh() throws InstantiationException
   {	
      m_writeable = false;
      try
      {
         m_broadcaster.prepareForRefresh();         
         update();
      }
      finally
      {
         m_broadcaster.commitRefresh();	
         // The finally block restores writeability even if update fails; in that case the
         // exception propagates and the dirty flag below is not set.
         m_writeable = true;
      }
      m_isDirty.set(true);
   }
   protected synchronized void postInit() throws InstantiationException
   {
      super.postInit();
      if(m_exList.size()!=0)
      {
         // Collected parse errors are reported before buildMaps, which then checks that factory
         // locations are unique across all three lists.
         JMSUtils.toInstantiationException(m_exList);
      }   
	     buildMaps();
      m_isDirty.set(false);	
   }
   protected synchronized void reset()
   {
      // Does nothing during refresh, which is what keeps the existing state when the superclass
      // re-parses.
      if(!m_writeable)return;
      super.reset();
      m_queues.clear();
      m_topics.clear();
      m_cfs.clear();
      m_qcfs.clear();
      m_tcfs.clear();
      m_n2L.clear();
      m_n2O.clear();
      m_exList.clear();
      m_isDirty.set(false);	
   }  
   /**
    * Always returns 0.
    */
   public int getServerConnectionTimeout()
   {
      return 0;
   }

   /**
    * Adds a destination only when its name is in neither map, so a user-defined queue or topic
    * with the same name is kept as is.
    */
   private void autoAddDest(boolean isQ, String name, String loc, String file, String desc) 
      throws InstantiationException
   {
      if(!m_queues.containsKey(name) && !m_topics.containsKey(name))
      {
         Map info = new HashMap();         
      	    info.put("name", name);
         info.put("location",  loc);
         info.put("persistence-file", file); 
         info.put("description", desc);
         addDestination(isQ,info);
      }
   }
   
   /**
    * Turns the parsed host into an address and, unless OC4JServer.getOPMNEnabled() is true, checks
    * m_port against the default port and stores the checked value back as a string.
    */
   public synchronized void validate() throws InstantiationException
   {
      // server info
      setAddress(JMSUtils.toAddress(m_host));
      
      if (!OC4JServer.getOPMNEnabled())
      {
         setPort(JMSServerUtils.checkPort(m_port, getDefaultPort()));
         m_port = getPort()+"";
      }      
      
      // Parse errors are reported before the upgrade step, so a broken file is never stored in the
      // new layout.
      if(m_exList.size()!=0)
      {
         JMSUtils.toInstantiationException(m_exList);
      }

      // Upgrades a 10.0 file: it adds four system queues, writes the file in the 10.1 layout
      // through store(), and sets m_version to "10.1" so later calls skip this block.
      if (m_version.equals("10.0"))
      {         
         try
         {
            autoAddDest(true, "jms/RAExceptionQueue", "jms/RAExceptionQueue", null, 
                        "ResourceAdapter Exception Queue");
            autoAddDest(true, "jms/events",           "jms/events",           "scheduler_events", 
                        "Scheduler event queue SYSTEM DESTINATION - DO NOT DELETE");
            autoAddDest(true, "jms/jobstore",         "jms/jobstore",         "scheduler_jobstore", 
                        "Scheduler job store SYSTEM DESTINATION - DO NOT DELETE");
            autoAddDest(true, "jms/notifications",    "jms/notifications",    "scheduler_notifications", 
                        "Scheduler notification queue SYSTEM DESTINATION - DO NOT DELETE");
            store();
            m_version = "10.1";
         }
         catch(Throwable t)
         {
            // Any failure while upgrading is passed on with its message and cause.
            JMSUtils.toInstantiationException(t.getMessage(), t);
         }
      }
   
   }
   
   /**
    * Returns the live map itself, so callers' changes alter this configuration without setting the
    * dirty flag; the same holds for the list getters below.
    */
   public synchronized Map getQueueMappings()
   {
      return m_queues;
   }
   public synchronized Map getTopicMappings()
   {
      return m_topics;
   }
   public synchronized List getConnectionFactories() 
   { 
      return m_cfs;
   }
   public synchronized List getQueueConnectionFactories()
   {
      return m_qcfs;
   }
   public synchronized List getTopicConnectionFactories()
   {
      return m_tcfs;
   }
   public synchronized boolean getEnabled()
   { 
      return m_isEnabled.test();
   }

   public synchronized String getHttpTunnelAuthentication()
   {
       return httpTunnelAuthentication;
   }
 
   public synchronized String getHttpTunnelAuthorization()
   {
       return httpTunnelAuthorization;
   }

   public synchronized boolean getHttpTunnelEnabled()
   {
       return httpTunnelEnabled;
   }

   public synchronized boolean getTcpRelayEnabled()
   {
       return tcpRelayEnabled;
   }

   public synchronized String getTcpRelayFilter()
   {
       return tcpRelayFilter;
   }

   public synchronized int getTcpRelayTimeout()
   {
       return tcpRelayTimeout;
   }

   /**
    * Entries have the "canonicalhost:port" form built by parseTargetNode.
    */
   public synchronized List getTcpRelayList()
   {
       return tcpRelayList;
   }

   public boolean isDirty()
   { 
      return m_isDirty.test();
   }
   
   /**
    * Renders writeConfig into a string without touching the file; both writers are closed even if
    * writing fails.
    */
   public synchronized String list() throws IOException
   {
      StringWriter sw = null;
      PrintWriter  pw = null;
      try
      {
         sw = new StringWriter();
         pw = new PrintWriter(sw, true);
         writeConfig(pw);
         pw.flush();
         sw.flush();
         return sw.toString();
      }
      finally
      {
         JMSUtils.closeIt(pw);
         JMSUtils.closeIt(sw);
      }
   }
   /**
    * Writes the configuration through store() and only then clears the dirty flag, so a failed
    * store leaves it set.
    */
   public synchronized void sync() throws IOException, InstantiationException
   {
      store();
      m_isDirty.set(false);
   }
   public synchronized void server(String host, String port)
      throws InstantiationException 
   {
      // Called only to validate the port, using the current port as its default; m_port keeps the
      // string exactly as given.
      JMSServerUtils.checkPort(port, getPort());
      m_host = host;
      m_port = port;
      m_isDirty.set(true);
   }

   public void setEnabled(Boolean enable)
   {
      m_isEnabled.set(enable);
   }
   
   /**
    * Domain codes are 0 for queue, 1 for topic and 2 for unified factories. The location is
    * checked against m_n2O before anything is built; for example, adding location "jms/QCF" when
    * another factory already uses it is reported with both factories.
    */
   public synchronized ServerConnectionFactory addFactory(int domain,Map info) 
      throws InstantiationException
   {
      ServerConnectionFactory cfg = null;
      String l = (String) info.get("location");	
      if(m_n2O.containsKey(l))
      {			
         JMSUtils.toInstantiationException(
            JMSMessages.getMessage("J2EE JMS-03201", this, l, info, m_n2O.get(l)));
      }		
      switch(domain)
      {
         case 0: // queue
            m_qcfs.add(cfg=new ServerQueueConnectionFactory(info)); 
            break;    	     
         case 1: // topic
            m_tcfs.add(cfg=new ServerTopicConnectionFactory(info)); 
            break;
         case 2: // unified
            m_cfs.add(cfg=new ServerConnectionFactory(info)); 
            break;
         default:
            JMSUtils.toInstantiationException(JMSMessages.getMessage("J2EE JMS-03202", this, new Integer(domain)));
            break;
      }  
      // Rebuilds the location index so the new factory can be found by removeFactory and duplicate
      // checks.
      buildMaps();			
      m_isDirty.set(true);
      return cfg;
   }
   /**
    * m_n2L yields the list that holds the factory, so it is removed from the right list without
    * knowing its domain, and both index entries are dropped.
    */
   public synchronized void removeFactory(String location) 
      throws InstantiationException
   {
      if(!m_n2O.containsKey(location))
      {
         JMSUtils.toInstantiationException(JMSMessages.getMessage("J2EE JMS-03203", this, location));
      }  
      Object o = m_n2O.remove(location);
      List   l = (List) m_n2L.remove(location);
      l.remove(o);
      m_isDirty.set(true);
   }
   /**
    * Name clashes are checked by the add overloads, in both maps.
    */
   public synchronized void addDestination(boolean isQ, Map info) 
      throws InstantiationException
   {
      if(isQ)
      {
         DorbevelQueue q = new DorbevelQueue(info, getURL());
         add(q);
      }
      else
      {
         DorbevelTopic t = new DorbevelTopic(info, getURL());
         add(t);
      }
      m_isDirty.set(true);
   }
   public synchronized void removeDestination(String name) 
      throws InstantiationException
   {
      // Queues are searched first, and an unknown name is reported.
      if(m_queues.containsKey(name))
      {
         m_queues.remove(name);
      }
      else if(m_topics.containsKey(name))
      {
         m_topics.remove(name);
      }
      else
      {  
         JMSUtils.toInstantiationException(JMSMessages.getMessage("J2EE JMS-03204", this, name));
      }
      m_isDirty.set(true);
   }
   public void onConfigPropertyChange(ConfigPropertyEvent event)
   {
      m_isDirty.set(true);
   }
   
   private void parseQueueNode(Node baseNode) throws InstantiationException
   {
      DorbevelQueue q = (DorbevelQueue)ServerDestination.
         createDestination(baseNode,true,getURL());
      add(q);	
   }
   /**
    * A name already used by a topic is reported with the clashing entry; a duplicate queue name
    * throws InstantiationException directly.
    */
   private void add(DorbevelQueue q) throws InstantiationException
   {
      String name = q.getName();
      if(m_topics.containsKey(name))
      {
         JMSUtils.toInstantiationException(JMSMessages.getMessage("J2EE JMS-03205", this, "Queue", name, m_topics.get(name)));
      }
      if(m_queues.containsKey(name))
      {
         throw new InstantiationException(JMSMessages.getMessage("J2EE JMS-02506", this, name));
      }	
      m_queues.put(name,q);
   }	
   
   private void parseTopicNode(Node baseNode) throws InstantiationException
   {
      DorbevelTopic t = (DorbevelTopic)ServerDestination.
         createDestination(baseNode,false,getURL());
      add(t);				
   }
   /**
    * Mirror of the queue case: a clash with a queue is reported, and a duplicate topic name throws
    * directly.
    */
   private void add(DorbevelTopic t) throws InstantiationException
   {
      String name = t.getName();
      if(m_queues.containsKey(name))
      {
         JMSUtils.toInstantiationException(JMSMessages.getMessage("J2EE JMS-03205", this, "Topic", name, m_queues.get(name)));
      }
      if(m_topics.containsKey(name))
      {
         throw new InstantiationException(JMSMessages.getMessage("J2EE JMS-02506", this, name));
      }	
      m_topics.put(name,t);
   }
   /**
    * Clears and refills both indexes from all three lists, so one location must be unique across
    * every factory kind.
    */
   private void buildMaps() throws InstantiationException
   {
      m_n2L.clear();
      m_n2O.clear();
      buildMap(m_cfs);
      buildMap(m_qcfs);
      buildMap(m_tcfs);
   }
   private void buildMap(List list) throws InstantiationException
   {
      Iterator iter = list.iterator();
      while(iter.hasNext())
      {
         ServerConnectionFactory c = 
            (ServerConnectionFactory)iter.next();
         String l = c.getLocation();
         if(m_n2O.containsKey(l))
         {
            JMSUtils.toInstantiationException(
               JMSMessages.getMessage("J2EE JMS-03201", this, l, c, m_n2O.get(l)));
         }
         // m_n2L maps each location to the list that owns the factory, and m_n2O maps it to the
         // factory itself.
         m_n2L.put(l, list);
         m_n2O.put(l, c);
      }	
   }
 
   private void writeHttpTunneling (PrintWriter out) throws IOException
   {
       // Nothing is written when the file had no http-tunnel element.
       if (!httpTunnelEnabled)
       {
           return;
       }
       out.println("        <!-- HTTP Tunnel -->");
       out.println("        <http-tunnel "+AUTHENTICATION+"=\""+httpTunnelAuthentication+"\" "+AUTHORIZATION+"=\""+httpTunnelAuthorization+"\">");
       if (tcpRelayEnabled)
       {
           out.println("            <tcp-relay "+FILTER+"=\""+tcpRelayFilter+"\" "+TIMEOUT+"=\""+tcpRelayTimeout+"\">");
           for (int i=0; i < tcpRelayList.size(); i++)
           {
               String targetAddr = (String) tcpRelayList.get(i);
               // The text is split at the last colon, matching the "host:port" form stored by
               // parseTargetNode.
               String host = targetAddr.substring(0, targetAddr.lastIndexOf(":"));
               String port = targetAddr.substring(targetAddr.lastIndexOf(":")+1);
               out.println("                <target "+HOST+"=\""+host+"\" "+PORT+"=\""+port+"\"/>");
           }
           out.println("            </tcp-relay>");
       }
       out.println("        </http-tunnel>\n\n");
 
   }

   /**
    * Destinations are written in the key order returned by JMSUtils.sortXMLs, each through
    * ServerDestination.writeXML.
    */
   private void writeXML(PrintWriter out, String msg, Map map) 
      throws IOException
   { 
      out.println("        <!-- "+msg+" -->");
      
      Iterator iter = JMSUtils.sortXMLs(map.keySet().iterator());
      while(iter.hasNext())
      {
         DorbevelDestination dest = 
            (DorbevelDestination) map.get(iter.next());
         ServerDestination.writeXML(dest, out, "        ");
      }
      out.println("\n");		
   }
   private void  writeXML(PrintWriter out, String msg, Iterator iter)
      throws IOException
   {
      out.println("        <!-- "+msg+" -->");		

      iter = JMSUtils.sortXMLs(iter);
      while(iter.hasNext())
      {
         XMLizable xml = (XMLizable)iter.next();
         xml.writeXML(out, "        ");
      }
      out.println("\n");		        
   }

   /**
    * Registers a state entry named "jms_log" that holds the given log file path.
    */
   protected void createDMSState(String dmsStr)
   {
      ApplicationServer.stateFactory().create(
         OC4JServer.getOpmnNoun(), 
         "jms_log", 
         "", 
         "JMS log file path", 
         dmsStr);   	
   }
	
   private final XMLConfigPropertiesController  m_cpc = 
      KnobsController.getKnobsController();
   /**
    * "10.0" or "10.1", set by verifyDocumentType; under "10.0" validate upgrades the file and then
    * switches it to "10.1".
    */
   private       String                         m_version;
   /**
    * Destination name to queue object; names must be unique across this map and m_topics.
    */
   private final Map                            m_queues    = 
      new HashMap();
   private final Map                            m_topics    = 
      new HashMap();
   private final List                           m_cfs       = 
      new ArrayList();
   private final List                           m_qcfs      = 
      new ArrayList();
   private final List                           m_tcfs      = 
      new ArrayList();
   private final Map                            m_n2L       = 
      new HashMap();    // location -> List
   private final Map                            m_n2O       = 
      new HashMap();    // location -> Object
   /**
    * Throwables collected during parsing, reported in postInit and validate and cleared by reset.
    */
   private final List                           m_exList    = 
      new ArrayList();
   /**
    * Host and port kept as the text read from the file until validate checks them.
    */
   private       String                         m_host      = null;
   private       String                         m_port      = null;
   /**
    * False only while refresh runs.
    */
   private       boolean                        m_writeable = true;
   private final Tset                           m_isEnabled = 
      new Tset(true);
   private final Tset                           m_isDirty   = 
      new Tset(false);
   private final XMLConfigBroadcaster           m_broadcaster = 
      XMLConfigBroadcaster.getBroadcaster();

   // HTTP tunnelling
   private String httpTunnelAuthentication = "required";
   private String httpTunnelAuthorization = "required";
   private boolean httpTunnelEnabled = false;
 
   // tcp forwarding
   private boolean tcpRelayEnabled = false;
   /**
    * Reported as the filter only when no tcp-relay element was parsed; parseTcpRelayNode sets
    * "list" first.
    */
   private String tcpRelayFilter = "auto";
   private int tcpRelayTimeout = 5000;
   private final List tcpRelayList = new ArrayList();
  
   private static final String AUTHENTICATION = "authentication";
   private static final String AUTHORIZATION = "authorization";
   private static final String FILTER = "filter";
   private static final String TIMEOUT = "timeout";
 
   private static final String HOST       = "host";
   private static final String PORT       = "port";
   private static final String DISABLED   = "deactivated";
   private static final String INDENT     = "    ";
   private static final String INDENT2    = INDENT+INDENT;
   private static final String VERSION_10_0 = "10.0";
   private static final String VERSION_10_1 = "10.1";
   static final long serialVersionUID =-6556696856015797395L;
}
