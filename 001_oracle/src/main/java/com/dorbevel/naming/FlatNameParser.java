/*
 * Supplies one shared NameParser that splits names on '/' into CompoundName components, read left
 * to right.
 */
package com.dorbevel.naming;

import java.util.Properties;

import javax.naming.CompoundName;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingException;

/**
 * Parses names as '/' separated, left to right, without quoting.
 */
public class FlatNameParser
  implements NameParser
{
  private static final FlatNameParser instance = new FlatNameParser();

  private static final Properties syntax = new Properties();

  static
  {
    // Filled once when the class loads. Every parse shares this Properties object, so "a/b"
    // becomes the components "a" and "b".
    syntax.put("jndi.syntax.direction", "left_to_right");
    syntax.put("jndi.syntax.separator", "/");
  }

  public static FlatNameParser getInstance()
  {
    return instance;
  }

  public Name parse(String name)
    throws NamingException
  {
    return new CompoundName(name, syntax);
  }
}
