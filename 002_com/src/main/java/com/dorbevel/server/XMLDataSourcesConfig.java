/*
 * Reads and writes data-sources configuration in two forms: an older list of DataSourceConfig
 * entries, and a DataSourcesConfig of connection pools, managed and native data sources. Parsing a
 * root element builds the DataSourcesConfig from it and also passes each data-source child to
 * parseDataSource. parseDataSource adds the entry, then the implicit entries derived from its xa,
 * pooled and ejb locations. holdsDataSourcesConfig decides what store does: either it writes the
 * DataSourcesConfig XML with the older non-implicit entries spliced in before the closing tag, or
 * it leaves storing to XMLConfig, which goes through writeXML.
 */
package com.dorbevel.server;

import com.dorbevel.io.IOUtils;
import com.dorbevel.xml.XMLConfig;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import oracle.oc4j.sql.config.ConnectionPoolConfig;
import oracle.oc4j.sql.config.DataSourceConfigException;
import oracle.oc4j.sql.config.DataSourcesConfig;
import oracle.oc4j.sql.config.ManagedDataSourceConfig;
import oracle.oc4j.sql.config.NativeDataSourceConfig;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XMLDataSourcesConfig
  extends XMLConfig
{
  /**
   * Holds the explicit entries followed by the implicit ones derived from them; null until a list
   * is given or the first entry is parsed.
   */
  protected List              dataSources;

  /**
   * The list is kept as given, and later parsing appends to it.
   */
  public XMLDataSourcesConfig(List dataSources)
  {
    super(null);
    this.dataSources = dataSources;
  }

  /**
   * The data sources of a data-sources.xml file in the form with connection pools, managed and
   * native data sources; set when such a configuration is read or handed to the constructor.
   */
  private DataSourcesConfig dataSourcesConfig;

  /**
   * Whether this configuration holds a DataSourcesConfig (as opposed to only the older
   * data-source list), which decides the form store writes.
   */
  private boolean holdsDataSourcesConfig;

  /**
   * For storing the data sources of an application; a null config stores a data-sources file
   * without entries.
   */
  public XMLDataSourcesConfig(DataSourcesConfig dataSourcesConfig)
  {
    super(null);
    this.dataSourcesConfig = dataSourcesConfig;
    this.holdsDataSourcesConfig = true;
  }

  /**
   * The connection pools, managed and native data sources read from the file. The older
   * data-source entries of the file are not part of it; getDataSources lists them.
   */
  public DataSourcesConfig getDataSourcesConfig()
  {
    return dataSourcesConfig;
  }

  /**
   * The whole root element makes up the DataSourcesConfig; the older data-source entries are
   * read into the data-source list as before.
   */
  protected void parseRootNode(Node node, boolean deployment)
    throws
      InstantiationException
  {
    try
    {
      // DataSourceConfigException is turned into InstantiationException naming the URL, so parsing
      // fails with the single type this method declares.
      this.dataSourcesConfig = new DataSourcesConfig(node);
      this.holdsDataSourcesConfig = true;
    }
    catch (DataSourceConfigException e)
    {
      throw new InstantiationException("Error in data-sources configuration " + getURL() + ": " + e.getMessage());
    }

    // Only element children named data-source are read here; text, comment and other elements are
    // skipped.
    NodeList children = node.getChildNodes();

    for (int i = 0; i < children.getLength(); i++)
    {
      Node child = children.item(i);

      if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals("data-source"))
        parseDataSource(child);
    }
  }

  /**
   * A configuration holding a DataSourcesConfig is written in that form; one holding only the
   * older data-source list is written as before.
   */
  public void store()
    throws
      IOException
  {
    if (!holdsDataSourcesConfig)
    {
      super.store();
      return;
    }

    String xml;

    try
    {
      DataSourcesConfig config = this.dataSourcesConfig;

      // With no DataSourcesConfig, an empty one with zero managed, native and pool entries is
      // written, so the file still gets a data-sources root.
      if (config == null)
        config = new DataSourcesConfig(new ManagedDataSourceConfig[0], new NativeDataSourceConfig[0],
                                       new ConnectionPoolConfig[0]);
      xml = config.createXMLString();
    }
    catch (DataSourceConfigException e)
    {
      throw new IOException("Error writing data-sources configuration: " + e.getMessage());
    }

    // The older entries are inserted as text just before the last closing root tag, so both forms
    // end up in one file; implicit entries are left out, as in writeXML.
    if (this.dataSources != null && !this.dataSources.isEmpty())
    {
      StringWriter entries = new StringWriter();
      PrintWriter entriesWriter = new PrintWriter(entries);

      for (Iterator i = this.dataSources.iterator(); i.hasNext(); )
      {
        DataSourceConfig entry = (DataSourceConfig) i.next();

        if (entry.isImplicit() == false)
          entry.writeXML(entriesWriter, "\t");
      }
      entriesWriter.flush();

      int end = xml.lastIndexOf("</data-sources>");

      // a root without children is written as <data-sources/>
      if (end < 0)
      {
        end = xml.lastIndexOf("/>");
        xml = xml.substring(0, end) + ">\n</data-sources>" + xml.substring(end + 2);
        end += 2;
      }
      xml = xml.substring(0, end) + entries.toString() + xml.substring(end);
    }

    // A file takes precedence over the URL; storing fails only when both are missing.
    if (this.file == null && getURL() == null)
      throw new IOException("No URL specified to store this configuration to");

    OutputStream out;

    if (this.file != null)
    {
      IOUtils.makePath(this.file);
      out = new FileOutputStream(this.file);
    }
    else
    {
      java.net.URLConnection connection = getURL().openConnection();

      // Output must be enabled on the connection before getOutputStream is called.
      connection.setDoOutput(true);
      out = connection.getOutputStream();
    }

    try
    {
      // The text is written in the document's encoding, and the finally block closes the stream
      // even if writing fails.
      PrintWriter writer = new PrintWriter(new OutputStreamWriter(out, getDocumentEncoding()));

      writer.print(xml);
      writer.flush();
    }
    finally
    {
      out.close();
    }

    try
    {
      // initLastModifieds can throw InstantiationException, which is rethrown as IOException
      // because store declares only that type.
      initLastModifieds();
    }
    catch (InstantiationException e)
    {
      throw new IOException(e.getMessage());
    }
  }

  public XMLDataSourcesConfig(URL url)
    throws
      IOException,
      SAXException,
      InstantiationException
  {
    super(url, null);
  }

  public void parseDeploymentMainNode(Node node)
    throws
      InstantiationException
  {
    // Data-source elements reach the same parseDataSource that parseRootNode uses; any other
    // element goes to XMLConfig.
    if (node.getNodeName().equals("data-source"))
    {
      parseDataSource(node);
    } else
    {
      super.parseDeploymentMainNode(node);
    }
  }

  public void parseDataSource(Node node)
    throws
      InstantiationException
  {
    // The declaring entry is added first and then up to three implicit entries built with
    // DataSourceConfig(true), so each entry comes before the entries derived from it.
    DataSourceConfig config = new DataSourceConfig(node);

    if (this.dataSources == null)
    {
      this.dataSources = new ArrayList();
    }
    
    dataSources.add(config);
    
    // derive implicit data sources from the configured locations
    if (config.getXALocation() != null)
    {
      DataSourceConfig xaLookup = new DataSourceConfig(true); // implicit
      
      xaLookup.setClassName("com.dorbevel.sql.DriverManagerXADataSource");
      xaLookup.setLocation(config.getXALocation());
      xaLookup.setXADataSourceClassName(config.getXADataSourceClassName());
      xaLookup.setRecoveryLocation(config.getRecoveryLocation());
      xaLookup.setSourceLocation(config.getLocation());
      xaLookup.setMinConnections(config.getMinConnections());
      xaLookup.setMaxConnections(config.getMaxConnections());
      xaLookup.setCleanAvailableConnectionsThreshold(config.getCleanAvailableConnectionsThreshold());
      xaLookup.setRacEnabled(config.isRacEnabled());
      xaLookup.setInactivityTimeout(config.getInactivityTimeout());
      xaLookup.setMaxConnectionAttempts(config.getMaxConnectionAttempts());
      xaLookup.setConnectionRetryInterval(config.getConnectionRetryInterval());
      xaLookup.setWaitTimeout(config.getWaitTimeout());
      xaLookup.setTaskManagerInterval(config.getTaskManagerInterval());

      this.dataSources.add(xaLookup);
    }

    // The pooled entry mirrors the xa entry but is bound at the pooled location; both copy the
    // same xa class, recovery location and pool settings.
    if (config.getPooledLocation() != null)
    {
      DataSourceConfig dataSourceConfig = new DataSourceConfig(true); // implicit
      
      dataSourceConfig.setClassName("com.dorbevel.sql.OrionPooledDataSource");
      dataSourceConfig.setLocation(config.getPooledLocation());
      dataSourceConfig.setSourceLocation(config.getLocation());
      dataSourceConfig.setXADataSourceClassName(config.getXADataSourceClassName());
      dataSourceConfig.setRecoveryLocation(config.getRecoveryLocation());
      dataSourceConfig.setMinConnections(config.getMinConnections());
      dataSourceConfig.setMaxConnections(config.getMaxConnections());
      dataSourceConfig.setCleanAvailableConnectionsThreshold(config.getCleanAvailableConnectionsThreshold());
      dataSourceConfig.setRacEnabled(config.isRacEnabled());
      dataSourceConfig.setInactivityTimeout(config.getInactivityTimeout());
      dataSourceConfig.setMaxConnectionAttempts(config.getMaxConnectionAttempts());
      dataSourceConfig.setConnectionRetryInterval(config.getConnectionRetryInterval());
      dataSourceConfig.setWaitTimeout(config.getWaitTimeout());
      dataSourceConfig.setTaskManagerInterval(config.getTaskManagerInterval());

      this.dataSources.add(dataSourceConfig);
    }
    
    // The ejb entry points at the xa and pooled locations rather than at the source location, and
    // it takes the default flag and URL; the pooled location may be null and is passed on as it
    // is.
    if (config.getEJBLocation() != null)
    {
      DataSourceConfig ejbLookup = new DataSourceConfig(true); // implicit
      
      ejbLookup.setClassName("com.dorbevel.sql.OrionCMTDataSource");
      ejbLookup.setDefault(config.isDefault());
      ejbLookup.setLocation(config.getEJBLocation());
      ejbLookup.setXASourceLocation(config.getXALocation());
      ejbLookup.setPooledLocation(config.getPooledLocation());
      ejbLookup.setMinConnections(config.getMinConnections());
      ejbLookup.setMaxConnections(config.getMaxConnections());
      ejbLookup.setMaxConnectionAttempts(config.getMaxConnectionAttempts());
      ejbLookup.setCleanAvailableConnectionsThreshold(config.getCleanAvailableConnectionsThreshold());
      ejbLookup.setRacEnabled(config.isRacEnabled());
      ejbLookup.setConnectionRetryInterval(config.getConnectionRetryInterval());
      ejbLookup.setWaitTimeout(config.getWaitTimeout());
      ejbLookup.setTaskManagerInterval(config.getTaskManagerInterval());
      
      // An ejb location needs an xa location; when it is missing the parse stops here, before the
      // ejb entry is added.
      if (config.getXALocation() == null)
      {
        throw new InstantiationException("Cannot specify ejb-location and leave out xa-location");
      }
      
      ejbLookup.setInactivityTimeout(config.getInactivityTimeout());
      
      ejbLookup.setURL(config.getURL());
      
      this.dataSources.add(ejbLookup);
    }
  }
  
  public List getDataSources()
  {
    if (this.dataSources == null)
    {
      // The shared immutable empty list; the live list is returned once any entry exists.
      return Collections.EMPTY_LIST;
    } else
    {
      return dataSources;
    }
  }
  
  protected String getDTDPath()
  {
    return "META-INF/data-sources.dtd";
  }
  
  public void verifyDocumentType(String docType)
    throws
      InstantiationException
  {
    if (docType.equals("data-sources") == false)
    {
      throw new InstantiationException(getName() + " contained a " + docType + " file, not a data-sources file as expected" );
    }
  }

  public void writeConfig(PrintWriter out)
    throws
      IOException
  {
    out.println("<?xml version=\"1.0\"?>");
    out.println();

    writeXML(out, "");
  }
  
  public void writeXML(PrintWriter out, String prefix)
    throws
      IOException
  {
    out.println("<data-sources  xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"http://xmlns.oracle.com/oracleas/schema/data-sources-10_0.xsd\"  schema-major-version=\"10\" schema-minor-version=\"0\"  >");
    
    if (this.dataSources != null)
    {
      for (Iterator i = this.dataSources.iterator(); i.hasNext(); )
      {
        DataSourceConfig config = (DataSourceConfig) i.next();
        
        // ignore implicit configs
        
        if (config.isImplicit() == false)
        {
          config.writeXML(out, prefix + "\t");
        }
      }
    }
    
    out.println("</data-sources>");
  }
}
