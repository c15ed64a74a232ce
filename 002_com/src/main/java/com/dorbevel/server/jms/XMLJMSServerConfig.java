package com.dorbevel.server.jms;

import com.dorbevel.server.OC4JServer;
import com.dorbevel.server.XMLApplicationServerConfig;
import com.dorbevel.server.XMLServerConfig;
import com.dorbevel.server.jms.deployment.ConnectionFactoryConfig;
import com.dorbevel.server.jms.deployment.QueueConnectionFactoryConfig;
import com.dorbevel.server.jms.deployment.TopicConnectionFactoryConfig;
import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Node;

/**
 *  Read and write a jms-server.xml configuration file.
 */
public final class
XMLJMSServerConfig
extends XMLServerConfig
implements JMSServerConfig {
  /**
   *  Ctor.
   */
  public
  XMLJMSServerConfig(XMLApplicationServerConfig asc) {
    super(asc);
  }

  /**
   *  Does nothing.
   */
  public static void
  removeAllJMSResourceMBeans() {
  }
  
  /**
   *  Diagnostic.
   */
  public String
  toString() {
    return "XMLJMSServerConfig["+super.toString()+"]";
  }

  /**
   *  Parse jms-server.xml
   *  @exception IOException if an I/O error occurs.
   *  @exception InstantiationException if a config error occurs.
   */
  public synchronized void
  init(URL url)
  throws InstantiationException, IOException {
    super.init(url);
    if (OC4JServer.getOPMNEnabled()) {
      // With OPMN enabled the port comes from JMSUtils.getPort(9127) and replaces any port
      // attribute read from the file. validate() then skips checkPort, so that port is never
      // rewritten into m_port.
      setPort(JMSUtils.getPort(9127));
    }
  }

  /**
   *  DTD for jms-server.xml.
   */
  protected String
  getDTDPath() {
    return "META-INF/jms-server.dtd";
  }

  /**
   *  Verify correct document type.
   *
   *  @exception InstantiationException if the root is wrong.
   */
  public synchronized void
  verifyDocumentType(String root)
  throws InstantiationException {
    if (!root.equals("jms-server")) {

      // Any root element other than jms-server is reported as message 3200, which names the root
      // that was found.
      JMSUtils.toInstantiationException(ErrorCodes.getMessage(ErrorCodes.XML_CONFIG_ROOT, this, root));
    }
  }

  /** 
   *  Write &lt;jms-server&gt;.
   */
  protected synchronized void
  writeConfig(PrintWriter out)
  throws IOException {
    out.println("<?xml version=\"1.0\"?>");
    out.println("");
    out.println("<jms-server xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"http://xmlns.vendor.example/appserver/schema/jms-server-10_0.xsd\" host=\""+
                JMSUtils.normalize(m_host)+"\" "+
                "port=\""+
                m_port+"\" "+
		"schema-major-version=\"10\" schema-minor-version=\"0\"   >"
                );
    out.println("\n");
    out.println("<!-- configuration auto-generated ["+new Date()+"] -->");
    out.println("");

    // Output order is fixed: queues, topics, unified factories, queue factories, topic factories,
    // then the generic elements. Each group is sorted first, so the file does not follow HashMap
    // or insertion order.
    writeXML(out, "queues",    m_queues);     // add the queues
    writeXML(out, "topics",    m_topics);     // add the topics

    writeXML(out, "unified connection factories",      m_cfs.iterator());     // add the connection factories
    writeXML(out, "queue   connection factories",      m_qcfs.iterator());    // add the queue     connection factories     
    writeXML(out, "topic   connection factories",      m_tcfs.iterator());    // add the topic     connection factories     

    out.println("    <!-- generic -->");
    super.writeElements(out, "    ");

    out.println("\n");
    out.println("</jms-server>");

  }

  /**
   *  Get the default port.
   */
  protected synchronized int
  getDefaultPort() {
    // This is the same 9127 fallback that init() and validate() pass to JMSUtils.
    return 9127;
  }
  
  /**
   *  Called on each attribute of &lt;jms-server&gt;
   *
   *  @exception InstantiationException if the attribute is invalid.
   */
  protected synchronized void
  parseDeploymentRootNodeValue(String key, String val)
  throws InstantiationException {
    // Host and port are kept as raw strings here. The port is checked and normalised only in
    // validate().
    if (HOST.equals(key)) {
      m_host = val;
    } else if (PORT.equals(key)) {
      m_port = val;
    } else {
      super.parseDeploymentRootNodeValue(key, val);
    }
  }

  /**
   *  Called on child &lt;jms-server&gt;
   *
   *  Errors are collected and reported later by validate().
   */
  protected synchronized void
  parseDeploymentMainNode(Node node)
  throws InstantiationException {
    String name = node.getNodeName();
    // Every failure, including Errors, is caught per child element. Parsing then continues with
    // the next child, and validate() reports all collected failures at once.
    try {
      if (name.equals("queue")) {
	parseQueueNode(node);
      } else if (name.equals("topic")) {
	parseTopicNode(node);
      } else if (name.equals("connection-factory")) {
	m_cfs.add(new ConnectionFactoryConfig(node, false));
      } else if (name.equals("xa-connection-factory")) {
	m_cfs.add(new ConnectionFactoryConfig(node, true));
      } else if (name.equals("queue-connection-factory")) {
	m_qcfs.add(new QueueConnectionFactoryConfig(node, false));
      } else if (name.equals("xa-queue-connection-factory")) {
	m_qcfs.add(new QueueConnectionFactoryConfig(node, true));
      } else if (name.equals("topic-connection-factory")) {
	m_tcfs.add(new TopicConnectionFactoryConfig(node, false));
      } else if (name.equals("xa-topic-connection-factory")) {
	m_tcfs.add(new TopicConnectionFactoryConfig(node, true));
      } else {
	super.parseDeploymentMainNode(node);
      }
    } catch (Throwable ex) {
      m_exList.add(ex);
    }
  }

  /*
   *  The parse is complete; build the factory maps.
   *
   *  @see #reset
   */
  protected synchronized void
  postInit()
  throws InstantiationException {
    super.postInit();
    // buildMaps() runs only after all children are parsed, so a duplicate location is checked
    // across every factory list. Dirty is cleared afterwards because the state now matches the
    // file.
    buildMaps();
    m_isDirty.set(false);
  }

  /**
   *  Revert back to initial settings.
   */
  protected synchronized void
  reset() {
    // Both location maps are cleared together with the lists. This keeps them from pointing at
    // factories that no longer exist.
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
   *  Validate the state of this object.
   *
   *  @exception InstantiationException if a problem is uncovered.
   */
  public synchronized void
  validate()
  throws InstantiationException {
    // package collected parse errors in one exception.
    // Throw the exception only if the size is non-zero.

    setAddress(JMSUtils.toAddress(m_host));

    // The port is checked against the default 9127, and m_port is then rewritten from getPort().
    // writeConfig therefore emits the checked value, e.g. the number itself rather than the raw
    // text.
    if(!OC4JServer.getOPMNEnabled()) {
      setPort(JMSUtils.checkPort(m_port, 9127));
      m_port = ""+getPort();
    }

    // The collected parse errors are reported only after the address and port have been applied.
    // An empty list reports nothing.
    if (m_exList.size() != 0) {
      JMSUtils.toInstantiationException(toString(), m_exList);
    }
  }

  /**
   *  Return the Queue mappings.
   */
  public synchronized Map
  getQueueMappings() {
    // This returns the internal map itself. Changes made through it do not set m_isDirty.
    return m_queues;
  }

  /**
   *  Return the Topic mappings.
   */
  public synchronized Map
  getTopicMappings() {
    return m_topics;
  }

  /**
   *  Return a list of ConnectionFactoryConfig.
   */
  public synchronized List
  getConnectionFactories() {
    // This returns the internal list itself. Edits through it bypass buildMaps(), so the location
    // maps can fall out of step.
    return m_cfs;
  }


  /**
   *  Return a List of QueueConnectionFactoryConfig.
   */
  public synchronized List
  getQueueConnectionFactories() {
    return m_qcfs;
  }

  /**
   *  Return a List of TopicConnectionFactoryConfig.
   */
  public synchronized List
  getTopicConnectionFactories() {
    return m_tcfs;
  }

  /** 
   *  Has anything changed since the last parse or sync?
   *
   *  Dirty if an add_, remove, or server has been called.
   *  Set dirty to false after sync is called.
   */
  public boolean
  isDirty() {
    // This method is not synchronized. The flag is read directly from the Tset.
    return m_isDirty.test();
  }

  /**
   *  Return the formated configuration.
   */
  public synchronized String 
  list()
  throws IOException {
    StringWriter sw   = null;
    PrintWriter  pw   = null;
    try {
      sw = new StringWriter();
      // The writer is created with autoflush. Both writers are closed in finally even if
      // writeConfig fails.
      pw = new PrintWriter(sw, true);
      writeConfig(pw);
      pw.flush();
      sw.flush();
      return sw.toString();
    } finally {
      JMSUtils.closeIt(pw);
      JMSUtils.closeIt(sw);
    } 
  }

  /** 
   *  Store the current configuration.
   *
   *  @exception InstantiationException if the current configuration is not valid.
   */
  public synchronized void 
  sync()
  throws IOException, InstantiationException {
    // Dirty is cleared only if storeDeployment() returns normally. A failed store leaves the
    // configuration marked dirty.
    store();
    m_isDirty.set(false);
  }

  /** 
   *  Set the host and port of this server.
   *
   *  @param host the new host name.
   *  @param port the new port value.
   *  @exception InstantiationException if the port is invalid.
   */
  public synchronized void 
  server(String host, String port)
  throws InstantiationException {
    // The port is checked before any field changes, so a rejected port leaves both host and port
    // as they were. The returned value is not kept; the string is stored as given.
    JMSUtils.checkPort(port, getPort());

    m_host = host;
    m_port = port;
    m_isDirty.set(true);
  }

  /**
   *  Add a connection factory.
   *
   *  @param domain 0 for a queue, 1 for a topic or 2 for a unified factory.
   *  @param info a Name/value pair set describing the factory.
   *
   *  @exception InstantiationException if the factory parameters are invalid.
   */
  public synchronized void
  addFactory(int domain, Map info)
  throws InstantiationException {
    // Check the location.
    String l = (String)info.get("location");
    // Locations are unique across all three factory lists. A location already in m_n2O is reported
    // as 3201 together with both the new and the existing factory.
    if (m_n2O.containsKey(l)) {
      JMSUtils.toInstantiationException(ErrorCodes.getMessage(ErrorCodes.CF_LOCATION_REUSE, this, l, info, m_n2O.get(l)));
    } 

    // Domain 0 is queue, 1 is topic and 2 is unified. Any other value is reported as 3202.
    switch (domain) {
    case 0:
      m_qcfs.add(new QueueConnectionFactoryConfig(info));
      break;
    case 1:
      m_tcfs.add(new TopicConnectionFactoryConfig(info));
      break;
    case 2:
      m_cfs.add(new ConnectionFactoryConfig(info));
      break;
    default:
      {
        JMSUtils.toInstantiationException(ErrorCodes.getMessage(ErrorCodes.INVALID_DOMAIN, this, new Integer(domain)));
      }
    } 
    // Both location maps are rebuilt from all three lists, so the new factory becomes findable by
    // location.
    buildMaps();
    m_isDirty.set(true);
  }

  /** 
   *  Remove a factory with the given containing location.
   * 
   *  @param location the name of factory
   *  @exception InstantiationException if the factory does not exist.
   */
  public synchronized void
  removeFactory(String location)
  throws InstantiationException {
    if (!m_n2O.containsKey(location)) {
      JMSUtils.toInstantiationException(ErrorCodes.getMessage(ErrorCodes.UNKNOWN_FACTORY_NAME, this, location)); 
    }

    // Remove from both map and list
    Object o = m_n2O.remove(location);
    List   l = (List)m_n2L.remove(location);
    l.remove(o);

    m_isDirty.set(true);
  }

  /**
   *  Add a destination. 
   *
   *  @param isQ true if a Queue, else false.
   *  @param info the JMS configuration.
   *  @exception InstantiationException if the destination is already defined or
   *  an error occurs.
   */
  public synchronized void
  addDestination(boolean isQ, Map info)
  throws InstantiationException {
    if (isQ) {
      DorbevelQueue q = new DorbevelQueue(info, getDeploymentURL());
      add(q);
    } else {
      // Topic

      DorbevelTopic t = new DorbevelTopic(info, getDeploymentURL());
      add(t);
    } 
    m_isDirty.set(true);
  }

  /**
   *  Remove a destination.
   *
   *  @param name the destination name.
   *  @exception InstantiationException if the destination does not exist or
   *  an error occurs.
   */
  public synchronized void
  removeDestination(String name)
  throws InstantiationException {
    // add() keeps queue and topic names disjoint, so at most one of these branches removes an
    // entry.
    if (m_queues.containsKey(name)) {
      m_queues.remove(name);
    } else if (m_topics.containsKey(name)) {
      m_topics.remove(name);
    } else {
      JMSUtils.toInstantiationException(ErrorCodes.getMessage(ErrorCodes.UNKNOWN_DESTINATION_NAME, this, name));
    }

    m_isDirty.set(true);
  }


  /*************************************************************
   *
   *  Private methods
   *
   *************************************************************/

  private String
  displayName() {
    return XMLUtils.encode(JMSUtils.fold(getDisplayName()));
  }

   /**
    *  Add a &lt;queue &gt
    */
   private void
   parseQueueNode(Node node)
   throws InstantiationException {
     DorbevelQueue q = new DorbevelQueue(node, getDeploymentURL());
     add(q);
   }

   /**
    *  Add a queue to the system
    */
   private void
   add(DorbevelQueue q)
   throws InstantiationException {
     String name = q.getName();
     // A queue may not reuse a topic's name (3205). A repeated queue name is merged into the
     // existing entry rather than replacing it.
     if (m_topics.containsKey(name)) {
       JMSUtils.toInstantiationException(ErrorCodes.getMessage(ErrorCodes.XML_CONFIG_DEST, this, "Queue", name, m_topics.get(name)));
     }

     if (m_queues.containsKey(name)) {
       DorbevelQueue oq = (DorbevelQueue)m_queues.get(name);
       oq.merge(q); 
     } else {
       m_queues.put(name, q);
     }
   }

   /**
    *  Add a &lt;topic &gt
    */
   private void
   parseTopicNode(Node node)
   throws InstantiationException {
     DorbevelTopic t = new DorbevelTopic(node, getDeploymentURL());
     add(t);
   }

   /**
    *  Add a topic to the system
    */
   private void
   add(DorbevelTopic t)
   throws InstantiationException {
     String name = t.getName();
     // A topic may not reuse a queue's name (3205). A repeated topic name is merged into the
     // existing entry.
     if (m_queues.containsKey(name)) {
       JMSUtils.toInstantiationException(ErrorCodes.getMessage(ErrorCodes.XML_CONFIG_DEST, this, "Topic", name, m_queues.get(name)));
     }

     if (m_topics.containsKey(name)) {
       DorbevelTopic ot = (DorbevelTopic)m_topics.get(name);
       ot.merge(t); 
     } else {
       m_topics.put(name, t);
     }
   }

   /**
    *  Build the location/connection factory maps.
    *  All jms server factories are stored in combined maps.
    */
   private void
   buildMaps() 
   throws InstantiationException {
     // The maps are cleared first so removed factories do not linger. Because the maps are shared,
     // a queue factory and a topic factory with the same location also collide.
     m_n2L.clear();
     m_n2O.clear();

     // check all elements - fail on the first instance of a duplicate.

     buildMap(m_cfs);
     buildMap(m_qcfs);
     buildMap(m_tcfs);
   }

   private void
   buildMap(List list)
   throws InstantiationException {
     for (Iterator i = list.iterator(); i.hasNext(); ) {
       ConnectionFactoryConfig c = (ConnectionFactoryConfig)i.next();
       String l                  = c.getLocation();

       // Check for duplicate locations.

       if (m_n2O.containsKey(l)) {
         JMSUtils.toInstantiationException(ErrorCodes.getMessage(ErrorCodes.CF_LOCATION_REUSE, this, l, c, m_n2O.get(l)));
       }
       
       // The owning list is stored so that removeFactory can remove the factory from it later.
       m_n2L.put(l, list);
       m_n2O.put(l, c);
     } 
   }

   /** 
    *  Write the list of Destination's
    */
   private void
   writeXML(PrintWriter out, String msg, Map dests)
   throws IOException {
     out.println("    <!-- "+msg+" -->");
     // Keys are sorted before lookup, giving a stable order across writes.
     for (Iterator i = JMSUtils.sortXMLs(dests.keySet().iterator()); i.hasNext(); ) {
       XMLizable xml = (XMLizable)dests.get(i.next());
       xml.writeXML(out, "    ");
     }
     out.println("\n");
   }

   /** 
    *  Write the list of factories
    */
   private void
   writeXML(PrintWriter out, String msg, Iterator iter)
   throws IOException {
     out.println("    <!-- "+msg+" -->");
     for (iter = JMSUtils.sortXMLs(iter); iter.hasNext(); ) {
       XMLizable xml = (XMLizable)iter.next();
       xml.writeXML(out, "    ");
     }
     out.println("\n");
   }

   /*************************************************************
    *
    *  Instance fields
    *
    *************************************************************/

  private final Map m_queues       =          new HashMap();
  private final Map m_topics       =          new HashMap(); 
  private final List m_cfs         =          new ArrayList();
  private final List m_qcfs        =          new ArrayList();
  private final List m_tcfs        =          new ArrayList();
  private final Map m_n2L          =          new HashMap();
  private final Map m_n2O          =          new HashMap();
  private final List m_exList      =          new ArrayList();
  private String    m_host         =          null;
  private String    m_port         =          null;
  private final Tset m_isOk        =          new Tset(true);
  private final Tset m_isDirty     =          new Tset(false);

  /** 
   * What are the constant XML node names
   */
  private static final String HOST = "host";
  /**
   * These are the attribute names matched against the attributes of the jms-server element.
   */
  private static final String PORT = "port";

  
  /**
   * Serial version id
   */
  static final long serialVersionUID = -6556696856015797395L;


}
