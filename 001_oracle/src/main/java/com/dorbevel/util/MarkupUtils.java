package com.dorbevel.util;

/**
 * Escaping for text put into HTML or XML markup.
 */
public class MarkupUtils
{
  /**
   * Replaces the characters &lt;, &gt;, &amp; and the double quote by their entities, so the
   * text shows as it is inside an element or a quoted attribute. Null gives null.
   */
  public static String encode(String text)
  {
    if (text == null)
      return null;

    StringBuffer result = null;

    for (int i = 0; i < text.length(); i++)
    {
      char c = text.charAt(i);
      String entity;

      switch (c)
      {
        case '<':
          entity = "&lt;";
          break;
        case '>':
          entity = "&gt;";
          break;
        case '&':
          entity = "&amp;";
          break;
        case '"':
          entity = "&quot;";
          break;
        default:
          entity = null;
      }
      if (entity != null && result == null)
        result = new StringBuffer(text.length() + 16).append(text.substring(0, i));
      if (result != null)
      {
        if (entity != null)
          result.append(entity);
        else
          result.append(c);
      }
    }
    return result == null ? text : result.toString();
  }
}
