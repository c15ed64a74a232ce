package com.dorbevel.client.assembler;

import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.IOException;
import java.io.PrintWriter;

import org.w3c.dom.Node;

public class DocumentConfiguration implements XMLizable {
  public static final String GUI_TABBED = "tabbed";
  public static final String GUI_INTERNAL = "internal";
  public static final String GUI_EXTERNAL = "external";

  private int positionX;
  private int positionY;

  private int width;
  private int height;

  private String path;
  private String exportPath;

  private String guiType;

  public DocumentConfiguration() {
  }

  public DocumentConfiguration(Node config) {
    try {
      positionX = Integer.parseInt(XMLUtils.getNodeAttribute(config, "x-pos"));
      positionY = Integer.parseInt(XMLUtils.getNodeAttribute(config, "y-pos"));

      width = Integer.parseInt(XMLUtils.getNodeAttribute(config, "width"));
      height = Integer.parseInt(XMLUtils.getNodeAttribute(config, "height"));
    } catch (NumberFormatException nfe) {
    }

    path = XMLUtils.getNodeAttribute(config, "path");
    exportPath = XMLUtils.getNodeAttribute(config, "export-path");
    guiType = XMLUtils.getNodeAttribute(config, "gui-type");
  }

  public void writeXML(PrintWriter stream, String indention) throws IOException {
    stream.print(new StringBuffer().append(indention).append("<document").toString());

    if (width > 0) {
      stream.print(
          new StringBuffer().append(" width=\"").append(width).append("\"").toString()
      );
    }

    if (height > 0) {
      stream.print(
          new StringBuffer().append(" height=\"").append(height).append("\"").toString()
      );
    }

    if (positionX > 0) {
      stream.print(
          new StringBuffer().append(" x-pos=\"").append(positionX).append("\"").toString()
      );
    }

    if (positionY > 0) {
      stream.print(
          new StringBuffer().append(" y-pos=\"").append(positionY).append("\"").toString()
      );
    }

    if (path != null) {
      stream.print(
          new StringBuffer().append(" path=\"").append(XMLUtils.encode(path)).append("\"").toString()
      );
    }

    if (exportPath != null) {
      stream.print(
          new StringBuffer().append(" export-path=\"").append(XMLUtils.encode(exportPath)).append("\"").toString()
      );
    }

    if (guiType != null) {
      stream.print(
          new StringBuffer().append(" gui-type=\"").append(XMLUtils.encode(guiType)).append("\"").toString()
      );
    }

    stream.println(">");
    stream.println(new StringBuffer().append(indention).append("</document>").toString());
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  public int getPositionX() {
    return positionX;
  }

  public int getPositionY() {
    return positionY;
  }

  public String getPath() {
    return path;
  }

  public String getExportPath() {
    return exportPath;
  }

  public void setLocation(int x, int y) {
    positionX = x;
    positionY = y;
  }

  public void setSize(int x, int y) {
    width = x;
    height = y;
  }

  public String getGUIType() {
    if (guiType == null) {
      return GUI_TABBED;
    }

    return guiType;
  }

  public void setGUIType(String type) {
    guiType = type;
  }

  public void setPath(String path) {
    this.path = path;
  }

  public void setExportPath(String exportPath) {
    this.exportPath = exportPath;
  }
}
