/*
 * Holds the servlet context and the init parameters it was given, and answers the ServletConfig-
 * and FilterConfig-style lookups from them. A null Properties counts as having no parameters.
 */
package com.dorbevel.server.http;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Properties;

import javax.servlet.ServletContext;

/**
 * What servlet and filter configurations share: the context and the init parameters.
 */
abstract class DorbevelWebComponentConfig
{
  ServletContext context;
  Properties     initArgs;

  DorbevelWebComponentConfig(ServletContext context, Properties initArgs)
  {
    this.context = context;
    this.initArgs = initArgs;
  }

  public ServletContext getServletContext()
  {
    return context;
  }

  public String getInitParameter(String name)
  {
    return initArgs == null ? null : initArgs.getProperty(name);
  }

  public Enumeration getInitParameterNames()
  {
    // With no Properties, an empty enumeration is returned rather than null.
    return initArgs == null ? Collections.enumeration(Collections.EMPTY_LIST) : initArgs.propertyNames();
  }
}
