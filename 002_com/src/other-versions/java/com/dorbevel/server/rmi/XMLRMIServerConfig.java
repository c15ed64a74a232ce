/*
 * Reads and writes the rmi-server XML document. Root attributes set call serialization and local
 * optimization. <server> elements become RMIServerInfo nodes, <access-mask> becomes an
 * AccessRegionSet, and <cluster> turns on clustering with defaults for a missing port and host.
 * writeXML emits the same structure back, and init lets the port.rmi system property override the
 * parsed port.
 */
package com.dorbevel.server.rmi;

import com.dorbevel.net.AccessRegionSet;
import com.dorbevel.security.SecuritySensitive;
import com.dorbevel.server.OC4JServer;
import com.dorbevel.server.XMLApplicationServerConfig;
import com.dorbevel.server.XMLServerConfig;
import com.dorbevel.xml.XMLUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Node;

public class XMLRMIServerConfig extends XMLServerConfig
  implements RMIServerConfig, RMIClientConfig
{ 
  /**
   * The field is static and shared by every instance, so the last parsed <cluster> id wins; it is
   * also passed to RMIClient.setIsland.
   */
  public static String islandId;

  private List    nodes;
  private boolean clustered;
  private InetAddress clusteringAddress;
  private int     clusteringPort;
  private long    clusteringID;
  private String  clusterUsername;
  private String  clusterPassword;
  private boolean serializeCalls = false;
  private AccessRegionSet accessRegionSet;
  private boolean _enableLocalOptimization = true;

  /**
   * Clears the server nodes, cluster settings, access mask and call serialization back to their
   * initial values.
   */
  public void reset ()
  {
    this.nodes      = null;
    this.clustered  = false;
    this.clusteringAddress = null;
    this.clusteringID   = 0;
    this.clusteringPort = 0;
    this.clusterUsername = null;
    this.clusterPassword = null;
    this.accessRegionSet = null;
    this.serializeCalls = false;
  }

  public XMLRMIServerConfig(XMLApplicationServerConfig config)
  {
    this(config,config);
  }

  public XMLRMIServerConfig(XMLApplicationServerConfig config, XMLServerConfig m)
  {
    super(config, m);
  }

  public void verifyDocumentType(String type) throws InstantiationException
  {
    if ( !type.equals("rmi-server") )
      throw new InstantiationException("rmi-server document type expected");
  }
  
  protected void parseDeploymentRootNodeValue(String name, String value) throws InstantiationException
  {
    // Any value other than a case-insensitive "true" turns the option off. Unknown names go to the
    // superclass.
    if ( name.equals("serialize-connection-calls") )
    {
      this.serializeCalls = "true".equalsIgnoreCase(value);
    }
    else if (name.equals("enable-local-optimization"))
    {
        _enableLocalOptimization = "true".equalsIgnoreCase(value);
    }
    else
      super.parseDeploymentRootNodeValue(name, value);
  }
  
  public void parseDeploymentMainNode(Node node) throws InstantiationException
  {
    String name = node.getNodeName();
    
    if (name.equals("server"))
    { 
      // Each <server> element is appended, and if its host is missing or unresolvable the whole
      // parse fails.
      this.addNode(new RMIServerInfo(node));
    }
    
    else if (name.equals("cluster"))
    {
      parseClusteringNode(node);
    }
    
    else if (name.equals("access-mask"))
    {
      try
      {
        this.accessRegionSet = AccessRegionSet.getSet(node);
      }
      catch (Exception e)
      {
        // Any failure building the access mask becomes an InstantiationException that keeps only
        // the message.
        throw new InstantiationException ("Error initializing AccessRegionSet: "+e.getMessage());
      }
    }
    
    else 
      super.parseDeploymentMainNode(node);
  }
  
  protected void parseClusteringNode (Node node) throws InstantiationException
  { 
    this.clustered = true;
    
    String address = XMLUtils.getNodeAttribute(node,"host");
    String port = XMLUtils.getNodeAttribute(node,"port");
    String id = XMLUtils.getNodeAttribute(node,"id");
    // The id attribute feeds the static island id; clusteringID instead comes from
    // OC4JServer.getNodeId below.
    islandId = id;
    RMIClient.setIsland(islandId);
    
    this.clusterUsername = XMLUtils.getNodeAttribute (node, "username");
    this.clusterPassword = XMLUtils.getNodeAttribute (node, "password");

    // Username and password are mandatory, while a bad port or host is silently ignored and
    // replaced by the defaults below.
    if (this.clusterUsername == null)
      throw new InstantiationException("<cluster> tag is missing the username attribute");
    
    if (this.clusterPassword == null)
      throw new InstantiationException("<cluster> tag is missing the password attribute");
    
    if (port != null)
      try { this.clusteringPort = Integer.parseInt(port); } catch (NumberFormatException e) {}
    
    if (address != null)
      try { this.clusteringAddress = InetAddress.getByName(address); } catch (UnknownHostException e) {}
    
    this.clusteringID = OC4JServer.getNodeId();
      
    // A port still at zero, whether absent or unparseable, becomes 9127.
    if (this.clusteringPort == 0)
      this.clusteringPort = 9127;
    
    if (this.clusteringAddress == null)
    {
      // This fallback matches DEFAULT_RMI_MULTICAST_GROUP.
      try { this.clusteringAddress = InetAddress.getByName("230.230.0.1"); }
      catch ( java.net.UnknownHostException ex) { } 
    }
    
    if (OC4JServer.ejbClusterDebug)
    {
       System.out.println("cluster id = " + getClusterID());
       System.out.println("cluster port = " + getClusterPort());
       System.out.println("cluster host = " + address);
       System.out.println("cluster islandId = " + islandId);
    }
  }

  /**
   * <server host="127.0.0.1" port="6666" username="anonymous" password="" />
   *
   * or
   *
   * <server http-path="/router" host="host" username="anonymous" password="" />
   */
  public void addNode(RMIServerInfo s)
  {
    if ( this.nodes == null )
      this.nodes = new ArrayList();

    this.nodes.add(s);
  }

  protected int getDefaultPort()
  {
    return RMIClient.DEFAULT_PORT;
  }

  protected String getDTDPath()
  {
    return "META-INF/rmi-server.dtd";
  }

  /**
   * Never returns null: an empty immutable list when no <server> was added, otherwise the live
   * internal list.
   */
  public List getNodes()
  {
    if (this.nodes == null)
      return Collections.EMPTY_LIST;

    return this.nodes;
  }

  public boolean isClustered()
  {
    return this.clustered;
  }

  public int getClusterPort()
  {
    return clusteringPort;
  }

  public long getClusterID()
  {
    return clusteringID;
  }

  public InetAddress getClusterAddress()
  {
    return clusteringAddress;
  }
  
  public AccessRegionSet getAccessRegionSet () 
  {
    return this.accessRegionSet;
  }

  public String getClusterUsername()
  {
    return this.clusterUsername;

  }

  public String getClusterPassword()
  {
    // The password is decoded on each read, but writeXML writes the stored form, so a saved
    // document keeps the password exactly as it was read.
    return SecuritySensitive.global().decode(this.clusterPassword, null);
  }
  
  public static final String DEFAULT_RMI_MULTICAST_GROUP = "230.230.0.1";
  
  public void writeConfig (PrintWriter out) throws IOException
  {
    out.println("<?xml version=\"1.0\"?>");
    out.println();

    this.writeXML(out,"");
  }

  public void writeXML (PrintWriter out, String indent)
    throws IOException
  {
    out.print (indent+"<rmi-server"+
               " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"http://xmlns.oracle.com/oracleas/schema/rmi-server-10_0.xsd\"   ");


    out.print (" host=\""+XMLUtils.encode(getAddress().getHostName())+"\"");

    // Values at their defaults are omitted: the port when it equals DEFAULT_PORT,
    // serialize-connection-calls unless true, and enable-local-optimization unless false.
    if (getPort() != RMIClient.DEFAULT_PORT)
      out.print (" port=\""+getPort()+"\"");

    if (this.serializeCalls)
      out.print (" serialize-connection-calls=\""+this.serializeCalls+"\"");
    
    if (!_enableLocalOptimization)
        out.print (" enable-local-optimization=\""+_enableLocalOptimization+"\"");
    
    if (this.getTaskManagerInterval() > 0)
      out.println (" taskmanager-interval=\""+this.getTaskManagerInterval()+"\"");

    out.println (" schema-major-version=\"10\" schema-minor-version=\"0\">");

    if (nodes != null)
      XMLUtils.writeAll(nodes,out,indent+"\t");

    if (this.accessRegionSet != null)
      this.accessRegionSet.writeXML(out,indent+"\t");
    
    if (this.clustered)
    {
      // The port is always written, and the host is the resolved address's name. A cluster read
      // without these attributes is therefore written back with 9127 and the default group.
      out.print (indent+"\t<cluster host=\""+XMLUtils.encode(clusteringAddress.getHostName())+"\" port=\""+this.clusteringPort+"\"");
      if (this.clusterUsername != null)
        out.print (" username=\""+XMLUtils.encode(this.clusterUsername)+"\"");
      if (this.clusterPassword != null)
        out.print (" password=\""+XMLUtils.encode(this.clusterPassword)+"\"");
      out.println(" />");
    }

    out.println(indent+"</rmi-server>");
  }


  public boolean getSerializeCalls()
  {
    return serializeCalls;
  }
  
  public void init (URL deployment)
    throws InstantiationException, IOException
  {
    super.init(deployment);
    
    String portRmi = System.getProperty("port.rmi");
    if (portRmi != null)
    {
        try
        {
            // port.rmi takes precedence over the configured port. When it is not a number, the
            // property is overwritten with the current port, so later readers see a valid value.
            port = Integer.parseInt(portRmi);
        }
        catch (NumberFormatException ex)
        {
            System.setProperty("port.rmi", Integer.toString(port));
        }
    }
  }
  
  public boolean enableLocalOptimization()
  {
      return _enableLocalOptimization;
  }
}
