package com.dorbevel.server.http;

import com.dorbevel.util.ByteString;

import java.io.Serializable;

/**
 * Structure to hold content-type
 */
public class ContentType implements Serializable
{
  /** Extension, i.e. "jsp", "html", etc */
  public ByteString extension;
  
  /** Content type, i.e. "text/html", "image/jpeg", etc*/
  public String name;
  
  /** Content type, i.e. "text/html", "image/jpeg", etc*/
  public ByteString nameArray;

  /** Handler to use for this type of content*/
  public ServletInstanceInfo handler;

  /** Name of the handler to use for this type of content*/
  public ByteString handlerName;

  /** Expiration time for this type of content     */
  public int expirationTime;
}
