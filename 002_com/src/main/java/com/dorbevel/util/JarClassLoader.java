/*
 * Loads classes and resources from entries of one jar file, optionally under a path prefix. Every
 * lookup goes through getFile, which opens the jar on demand; with burst mode off it closes the
 * jar after each read. Class bytes go to defineClassEntry, and resources come back as URLs serving
 * the already-read bytes from memory.
 */
package com.dorbevel.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

public class JarClassLoader extends OC4JSecureClassLoader {
  protected File file;
  protected JarFile jar;
  protected String subPath;
  protected boolean burstMode=true;

  public JarClassLoader(File file, String subPath, ClassLoader classPath, boolean burstMode) throws IOException {
    super(classPath);
    this.file=file;
    this.subPath=subPath;
    this.burstMode=burstMode;
  }

  /**
   * This constructor leaves burstMode at true, so the supplied jar stays open across lookups.
   */
  public JarClassLoader(JarFile jar, String subPath, ClassLoader classPath) {
    super(classPath);
    this.jar=jar;
    this.file=new File(jar.getName());
    this.subPath=subPath;
  }

  protected Class findClass(String name) throws ClassNotFoundException {
    String path;

    // subPath is joined without a separator: "lib/" with class a.B gives "lib/a/B.class".
    if (subPath==null)
      path = name.replace('.', '/').concat(".class");
    else
      path = subPath+ name.replace('.', '/').concat(".class");

    byte [] ClassBuffer = getFile( path );
    if (null == ClassBuffer)
      throw new ClassNotFoundException();

    return defineClassEntry( name, ClassBuffer, 0, ClassBuffer.length );
  }

  protected URL findResource(String name) {
    byte [] ClassBuffer = getFile( name );

    if (null == ClassBuffer)
      return null;

    try {
      // The URL text is file URL, '!', entry name, but opening it reads the byte array through
      // MemoryURLStreamHandler, not the jar.
      return new URL(null,
                     file.toURL().toExternalForm()+'!'+name,
                     new MemoryURLStreamHandler(ClassBuffer));
    } catch (MalformedURLException e) {
      return null;
    }
  }

  protected Enumeration findResources(String name) {
    URL u=findResource(name);
    if (u==null)
     return Collections.enumeration(Collections.emptyList());
    return Collections.enumeration(Collections.singleton(u));
  }

  synchronized public byte[] getFile( String path ) {
    InputStream in=null;

    try {
      if (jar==null)
        jar = new JarFile(file);
      ZipEntry zipEntry = jar.getEntry( path );

      if ( null == zipEntry )
        return null;

      byte[]      data   = new byte[ ( int ) zipEntry.getSize() ];
      int     offset     = 0;
      int     read       = 0;

      in = jar.getInputStream( zipEntry );

      // read may return fewer bytes than asked; the loop stops once the buffer is full or the
      // stream ends.
      while ( offset < data.length && ( read = in.read( data, offset, data.length - offset ) ) >= 0 ) {
        offset += read;
      }

      in.close();

      return data;
    } catch ( IOException e ) {
      return null;
    } finally {
      try {
        if (!burstMode && jar!=null) {
          jar.close();
          jar=null;
        }
        if (in!=null)
          in.close();
      } catch (IOException ex) {
        // If closing fails, the reference is still dropped so the next getFile reopens the jar
        // from file.
        jar=null;
      }
    }
  }

  public void setJar(JarFile jar) {
    this.jar=jar;
  }

  synchronized public void setBurstMode(boolean active) {
    this.burstMode=active;
    if (!burstMode && jar!=null) {
      try {
        if (!burstMode && jar!=null) {
          jar.close();
          jar=null;
        }
      } catch (IOException ex) {
        jar=null;
      }
    }
  }
}
