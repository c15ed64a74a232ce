package com.dorbevel.xml;

import com.dorbevel.io.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class EntityResolverUtil {


  private static ConfiguredEntityResolver m_ConfiguredEntityResolver;
  static synchronized void clearSingleton(){
    m_ConfiguredEntityResolver = null;
  }

  /**
   * @param configDirName file system location of entity resolver
   * configuration file.
   */
  public static synchronized boolean init(String configDirName) {

    boolean retVal = false;

    if(m_ConfiguredEntityResolver == null) {

      String entityResolverConfigFile = null;

      try {

        entityResolverConfigFile = new StringBuffer().append(configDirName).append(File.separator)
                       .append("entity-resolver-config.xml").toString();

        if(new File(entityResolverConfigFile).canRead()) {
          m_ConfiguredEntityResolver = new ConfiguredEntityResolver(entityResolverConfigFile);
          retVal = true;
        }

      } catch(NullPointerException ex) {

      } catch(SecurityException ex) {

      } catch(IllegalArgumentException ex) {
        // an unreadable or malformed config file: fall back to the default below
        ex.printStackTrace();
      } catch(IllegalStateException ex) {
        ex.printStackTrace();
      }

    }

    if(m_ConfiguredEntityResolver==null){
        // fall back to the default entity resolver
        initDefault();
    }

    return retVal;
  }

  /**
   * Expects a configured entity resolver instance
   * to be initialized via a call to a one of the init
   * methods.
   */
  public static ConfiguredEntityResolver getConfiguredEntityResolver() {

    return m_ConfiguredEntityResolver;

  }

  /**
   * tries loading default EntityResolver from a resource on the classpath
   */
  public static synchronized boolean initDefault() {

    boolean retVal = false;

    URL entityResolverURL = Thread.currentThread()
                                  .getContextClassLoader()
                                  .getResource("META-INF/entity-resolver-config.xml");
    if(entityResolverURL!=null) {

      try {

        byte[] entityResolverData = IOUtils.getContent(entityResolverURL);
        InputSource source = new InputSource(new ByteArrayInputStream(entityResolverData,0,entityResolverData.length));
        source.setSystemId(".");
        Document document = XMLUtils.getDocument(source, null, null, false);
        m_ConfiguredEntityResolver = new ConfiguredEntityResolver(document);
        retVal = true;

      } catch(IOException e) {

        e.printStackTrace();

      } catch(SAXException e) {

        e.printStackTrace();

      } catch(InstantiationException e) {

        e.printStackTrace();
      }

    }

    return retVal;

  }

}
