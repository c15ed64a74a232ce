package com.dorbevel.client.ejbmaker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts directories and files with one of the added extensions, compared without regard to
 * case.
 */
public class EJBMakerFileFilter extends FileFilter
{
  private List extensions = new ArrayList();
  private String description;

  /**
   * The extension is given without the dot, for example "skeleton".
   */
  public void addExtension(String extension)
  {
    extensions.add(extension.toLowerCase());
  }

  public void setDescription(String description)
  {
    this.description = description;
  }

  public boolean accept(File f)
  {
    if (f.isDirectory())
      return true;

    String name = f.getName();
    int dot = name.lastIndexOf('.');

    return dot >= 0 && extensions.contains(name.substring(dot + 1).toLowerCase());
  }

  /**
   * The description followed by the extensions, as in "EJB-JAR Skeleton (*.skeleton)".
   */
  public String getDescription()
  {
    StringBuffer buffer = new StringBuffer(description == null ? "" : description);

    buffer.append(" (");
    for (int i = 0; i < extensions.size(); i++)
    {
      if (i > 0)
        buffer.append(", ");
      buffer.append("*.").append(extensions.get(i));
    }
    buffer.append(")");

    return buffer.toString();
  }
}
