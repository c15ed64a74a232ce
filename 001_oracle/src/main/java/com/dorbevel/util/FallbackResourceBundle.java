package com.dorbevel.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The texts of a tool. Loading never fails, so a tool can hold its bundle in a static field even
 * when the bundle is absent; a key that is not there throws MissingResourceException from
 * getString, so the caller can fall back to another bundle or a text of its own.
 */
public class FallbackResourceBundle
{
  private final ResourceBundle bundle;

  protected FallbackResourceBundle(ResourceBundle bundle)
  {
    this.bundle = bundle;
  }

  /**
   * Loads the bundle for the default locale. The base name may be written with '/' or '.'
   * separators.
   */
  public static FallbackResourceBundle getBundle(String baseName)
  {
    ResourceBundle bundle = null;

    try
    {
      bundle = ResourceBundle.getBundle(baseName.replace('/', '.'));
    }
    catch (MissingResourceException e)
    {
    }
    return new FallbackResourceBundle(bundle);
  }

  /**
   * The text of the key; throws MissingResourceException when the bundle has no such key or
   * could not be loaded.
   */
  public String getString(String key)
  {
    if (bundle == null)
      throw new MissingResourceException("No resource bundle for key " + key, getClass().getName(), key);
    return bundle.getString(key);
  }
}
