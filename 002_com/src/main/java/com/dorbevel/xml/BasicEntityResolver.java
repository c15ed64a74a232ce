/*
 * Resolves XML external entities to local input sources. registerEntity fills two tables that map
 * public and system identifiers to a location. resolveEntity tries the public id's location first,
 * then the system id's, and finally treats the raw ids themselves as locations. Each location is
 * tried as a readable file, then as a file URL, then as a classpath resource. Null comes back when
 * nothing opens, which lets the parser handle the entity its default way.
 */
package com.dorbevel.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class BasicEntityResolver implements EntityResolver {

  protected Hashtable m_publicEntities = new Hashtable();

  protected Hashtable m_systemEntities = new Hashtable();

  /**
   * Null and whitespace-only strings both count as empty, so "  " is never used as a key or a
   * location.
   */
  protected boolean isEmpty(String text) {

    boolean retVal = false;

    if (text == null || text.trim().length()==0)
      retVal = true;

    return retVal;

  }

  public void registerEntity(String publicId, String systemId, String location) {
    // A blank location registers nothing, while a non-blank one can be stored under both ids, so
    // either id alone finds it.
    if(isEmpty(location)) return;
    if(!isEmpty(publicId)) m_publicEntities.put(publicId, location);
    if(!isEmpty(systemId)) m_systemEntities.put(systemId, location);
  }

  public InputSource resolveEntity(String publicId, String systemId)
    throws SAXException, IOException {

    InputSource inputSource = null;
    String location = null;


    // If the public id maps to a location that fails to open, location stays non-null and the
    // system-id table is skipped.
    if (!isEmpty(publicId)) {
      location = (String) m_publicEntities.get(publicId);
      if (location != null)
        inputSource = getLocalEntity(location);
    }

    // if not registered by public id, then try system id
    if (location==null && inputSource == null) {
      if (!isEmpty(systemId)) {
        location = (String) m_systemEntities.get(systemId);
        if (location != null)
          inputSource = getLocalEntity(location);
      }
    }

    // With no table hit, the ids themselves are tried as paths, so a system id "dtd/a.dtd" still
    // resolves if that file or classpath resource exists.
    if (inputSource == null) {
      inputSource = getLocalEntity(publicId);
      if (inputSource == null)
        inputSource = getLocalEntity(systemId);
    }
    return inputSource;
  }

  /**
   * looks for local entity
   */
  protected InputSource getLocalEntity(String entity) {

    InputSource retVal = null;

    if (!isEmpty(entity)) {
      // Any exception, such as MalformedURLException for an unreadable plain path, is swallowed so
      // the classpath lookup below still runs.
      try {
        File file = new File(entity);
        if (file.canRead())
          retVal = new InputSource(new FileInputStream(file));
        else {
          URL url = new URL(entity);
          String protocol = url.getProtocol();
          // Only file URLs are opened here; any other protocol falls through to the classpath
          // lookup.
          if (protocol.equals("file"))
            retVal = new InputSource(url.openStream());
        }
      } catch (Exception exc) {
      }

      if (retVal == null)
        retVal = getClasspathEntity(entity);
    }

    return retVal;

  }

  /**
   * Attempt at loading entity from current thread's classpath.
   */
  protected InputSource getClasspathEntity(String entity) {

    InputSource retVal = null;
    InputStream inputStream = null;

    if (entity != null) {
      ClassLoader classLoader = Thread.currentThread()
                                      .getContextClassLoader();
      // The class-relative and system-loader lookups run only when a context loader exists;
      // Class.getResourceAsStream resolves names without a leading slash against this package.
      if (classLoader != null) {
        inputStream = classLoader.getResourceAsStream(entity);
        if (inputStream == null) {
          inputStream = getClass().getResourceAsStream(entity);
          if (inputStream == null)
            inputStream = ClassLoader.getSystemResourceAsStream(entity);
        }
      }

      if (inputStream != null) {
        retVal = new InputSource(inputStream);
      }
    }

    return retVal;

  }

}
