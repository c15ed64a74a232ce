/*
 * Appends an HTML SELECT list to a StringBuffer, with one OPTION per alternative.
 */
package com.dorbevel.util;

/**
 * Various HtmlUtils
 */
public class HtmlUtils
{
  public static void appendFormList(StringBuffer aBuffer, String aListName, String[] aAlternative, String[] aDisplayName)
  {
    aBuffer.append("<SELECT NAME=\"");
    aBuffer.append(aListName);
    aBuffer.append("\">");

    // aDisplayName is indexed in step with aAlternative, so it must be at least as long.
    for (int i = 0; i < aAlternative.length; i++)
    {
      aBuffer.append("<OPTION VALUE=\"");
      aBuffer.append(aAlternative[i]);
      aBuffer.append("\">");

      aBuffer.append(aDisplayName[i]);
    }

    aBuffer.append("</SELECT>");
  }
}
