/*
 * Serializable record of a JSP-related class: the compiled and source files with their
 * modification times, plus class and application references that are transient and so not
 * serialized. flush asks the application to flush the named tag library when one is set.
 */
package com.dorbevel.server.http;

import java.io.File;
import java.io.Serializable;

public class JSPBeanInfo
  implements Serializable
{
  public File file;
  public long lastModified;
  public File sourceFile;
  public long sourceLastModified;
  public transient Class type, implementationType;
  public transient HttpApplication application;
  public String tagLibrary;

  public JSPBeanInfo() {
    super();
  }

  public JSPBeanInfo(Class beanType ) {
    // The same class is used as both the bean type and the implementation type.
    this(beanType, beanType );
  }

  public JSPBeanInfo(Class impl, Class beanType ) {
    super();
    type=beanType;
    implementationType=impl;
  }

  public void flush(){
    if (tagLibrary != null)
      application.flushTagLibrary(tagLibrary);
  }
}
