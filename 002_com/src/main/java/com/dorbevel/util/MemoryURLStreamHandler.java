/*
 * Opens URLs whose data already sits in memory. Without a location name every connection serves
 * the given byte range; with one, the URL path minus its leading slash selects either that content
 * or another object looked up in the naming context and converted to bytes.
 */
package com.dorbevel.util;

import com.dorbevel.io.IOUtils;
import com.dorbevel.naming.ContextLocation;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

import javax.naming.NamingException;

public class MemoryURLStreamHandler extends URLStreamHandler {
  byte[] content;
  int offset;
  int length;
  ContextLocation location;
  String locationName;

  public MemoryURLStreamHandler(byte[] content) {
    this(content, 0, content.length);
  }

  public MemoryURLStreamHandler(byte[] content, int offset, int length) {
    this.content=content;
    this.offset=offset;
    this.length=length;
  }

  public MemoryURLStreamHandler(byte[] content, ContextLocation location, String index) {
    this(content);
    this.location=location;
    this.locationName=index;
  }

  public URLConnection openConnection(URL u) {
    if (locationName==null)
      return new MemoryURLConnection(u, content, offset, length);
    else {
      String requestedIndex=u.getFile().substring(1);
      if (requestedIndex.equals(locationName))
        return new MemoryURLConnection(u, content, offset, length);
      else {
        try {
          Object object=location.context.lookup(requestedIndex);
          byte[] data=null;
          if (object instanceof byte[]) {
            data=(byte[])object;
          } else if (object instanceof InputStream) {
            // Objects become bytes by kind: byte arrays as they are, streams read fully, anything
            // else serialized.
            data=IOUtils.getContent((InputStream)object);
          } else {
            data=IOUtils.getSerialized(object);
          }
          return new MemoryURLConnection(u, data, 0, data.length);
        } catch (IOException e) {
        } catch (NamingException e) {
        }
        // A failed lookup or conversion falls back to the original content rather than failing the
        // connection.
        return new MemoryURLConnection(u, content, offset, length); // defaults to the location it was looked up with
      }
    }
  }
}
