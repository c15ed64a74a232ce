package com.dorbevel.util;

import java.util.Map;

/**
 * An object that carries a map of named attributes for server extensions: servers, applications,
 * web applications and their configurations.
 */
public interface AttributeContainer
{
  /**
   * The live attribute map; changes to it change the container. May be null for a container that
   * keeps no attributes.
   */
  public Map getAttributes();
}
