/*
 * Groups a naming context with its source context, code source and protection domain, and lazily
 * reads the META-INF/MANIFEST.MF entry found in the context. getManifest parses the manifest at
 * most once until cleanManifest clears the cache; getManifestAttribute reads a main attribute from
 * it.
 */
package com.dorbevel.naming;

import com.dorbevel.naming.archive.MemoryArchiveContext;
import com.dorbevel.util.ByteString;

import java.io.IOException;
import java.io.InputStream;
import java.security.CodeSource;
import java.security.ProtectionDomain;

import javax.naming.Context;
import javax.naming.NamingException;

public class ContextLocation {
  public Context context;
  public Context sourceContext;
  public CodeSource codeSource;
  public ProtectionDomain domain;

  private java.util.jar.Manifest manifest;
  private boolean manifestLoaded = false;

  public String toString() {
     return "["+context+"]";
  }

  private InputStream getManifestData() throws IOException, NamingException {
    // Memory archive contexts hand out the manifest bytes as a data, offset and length slice of a
    // ByteString, and a missing entry gives null; other contexts must bind the entry to a byte
    // array.
    if (context instanceof MemoryArchiveContext) {
      ByteString data = ((MemoryArchiveContext) context).getArchive().getContent("META-INF/MANIFEST.MF");

      if (data != null) {
        return new java.io.ByteArrayInputStream(data.data,data.offset,data.length);
      } else {
        return null;
      }
    } else {
      return new java.io.ByteArrayInputStream((byte[]) context.lookup("META-INF/MANIFEST.MF"));
    }
  }

  public String getManifestAttribute(java.util.jar.Attributes.Name name) throws IOException, NamingException {
    java.util.jar.Manifest man = getManifest();

    if (man!=null) {
      return man.getMainAttributes().getValue(name);
    } else
      return null;
  }

  public synchronized java.util.jar.Manifest getManifest() throws IOException, NamingException {
    InputStream in = null;
    try {
      if (!manifestLoaded) {
        // The flag is set before reading, so if reading or parsing throws, later calls return null
        // until cleanManifest.
        manifestLoaded = true;

        in = getManifestData();
        if (in != null) {
          manifest = new java.util.jar.Manifest(in);
          in.close();
        }
      }

      return manifest;
    } finally {
      if (in != null)
        in.close();
    }
  }

  public synchronized void cleanManifest() {
    manifest = null;
    manifestLoaded = false;
  }
}
