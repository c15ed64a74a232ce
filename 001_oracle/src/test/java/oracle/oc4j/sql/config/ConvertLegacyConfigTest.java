/*
 * Writes a legacy data-sources.xml with two entries into a temporary directory and runs
 * ConvertLegacyConfig.main with the input and output paths. It then parses the output with DOM.
 * The DriverManagerDataSource entry must become a managed data source tied to a connection pool
 * whose factory holds the driver and URL. The entry naming its own data-source class must become a
 * native data source.
 */
package oracle.oc4j.sql.config;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;

public class ConvertLegacyConfigTest
{
  @Test
  public void convertsLegacyEntriesToPoolManagedAndNativeDataSources() throws Exception
  {
    File dir = Files.createTempDirectory("convert-legacy").toFile();
    File legacy = new File(dir, "data-sources.xml");
    File converted = new File(dir, "converted.xml");
    // The stream is closed before main runs, so the legacy file is complete on disk.
    FileOutputStream out = new FileOutputStream(legacy);
    out.write(("<?xml version=\"1.0\"?>\n<data-sources>\n"
      + "<data-source class=\"com.evermind.sql.DriverManagerDataSource\" name=\"OracleDS\""
      + " location=\"jdbc/OracleCoreDS\" xa-location=\"jdbc/xa/OracleXADS\" ejb-location=\"jdbc/OracleDS\""
      + " connection-driver=\"org.postgresql.Driver\" username=\"u\" password=\"p\""
      + " url=\"jdbc:postgresql://localhost/db\"/>\n"
      + "<data-source class=\"org.postgresql.ds.PGSimpleDataSource\" name=\"PlainDS\" location=\"jdbc/PlainDS\""
      + " username=\"u\" password=\"p\" url=\"jdbc:postgresql://localhost/db\"/>\n"
      + "</data-sources>\n").getBytes("UTF-8"));
    out.close();

    ConvertLegacyConfig.main(new String[] {legacy.getPath(), converted.getPath()});

    Element root = DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder().parse(converted)
      .getDocumentElement();
    // item(0) takes the first element of each kind; the pool's factory is searched only inside
    // that pool.
    Element managed = (Element) root.getElementsByTagName("managed-data-source").item(0);
    Element pool = (Element) root.getElementsByTagName("connection-pool").item(0);
    Element factory = (Element) pool.getElementsByTagName("connection-factory").item(0);
    Element nativeDs = (Element) root.getElementsByTagName("native-data-source").item(0);
    // Exactly one managed data source means the plain entry was not converted into a second one.
    assertEquals(1, root.getElementsByTagName("managed-data-source").getLength());
    // Of the three locations on the legacy entry, the managed data source's jndi-name is expected
    // to be the ejb-location.
    assertEquals("jdbc/OracleDS", managed.getAttribute("jndi-name"));
    // Managed data source and pool are linked by name.
    assertEquals(pool.getAttribute("name"), managed.getAttribute("connection-pool-name"));
    assertEquals("org.postgresql.Driver", factory.getAttribute("factory-class"));
    assertEquals("jdbc:postgresql://localhost/db", factory.getAttribute("url"));
    assertEquals("jdbc/PlainDS", nativeDs.getAttribute("jndi-name"));
    assertEquals("org.postgresql.ds.PGSimpleDataSource", nativeDs.getAttribute("data-source-class"));
  }
}
