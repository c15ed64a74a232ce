package com.dorbevel.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A resource bundle lookup that never fails: a missing bundle or a missing key gives the key
 * itself, so a tool still shows a usable label.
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

  public String getString(String key)
  {
    if (bundle != null)
    {
      try
      {
        return bundle.getString(key);
      }
      catch (MissingResourceException e)
      {
      }
    }
    return key;
  }
}
