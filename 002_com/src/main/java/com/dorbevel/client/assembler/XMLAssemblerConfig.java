/*
 * Holds the assembler tool's saved GUI state: window position and size, look-and-feel, current
 * file and a list of per-document configurations. parseDeploymentRootNodeValue and
 * parseDeploymentMainNode fill the fields from key/value pairs and "document" nodes. writeXML
 * emits the same attribute names back, so the keys in the two places must stay in step.
 */
package com.dorbevel.client.assembler;

import com.dorbevel.xml.XMLConfig;
import com.dorbevel.xml.XMLUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Node;

public class XMLAssemblerConfig extends XMLConfig
{
   private int positionX, positionY, width, height;
   private String lookAndFeel, currentFile;
   private List  documents;

   public XMLAssemblerConfig()
   {
      super(null);
   }

   public String getCurrentFile()
   {
      return currentFile;
   }

   public void setCurrentFile(String currentFile)
   {
      this.currentFile = currentFile;
   }

   public void parseDeploymentRootNodeValue(String key, String value)
   {
      // Unknown keys are ignored, and a non-numeric value for a size or position key throws
      // NumberFormatException out of this method.
      if ( key.equals("x-pos") )
         this.positionX = Integer.parseInt(value);
      else if ( key.equals("y-pos") )
         this.positionY = Integer.parseInt(value);
      else if ( key.equals("width") )
         this.width = Integer.parseInt(value);
      else if ( key.equals("height") )
         this.height = Integer.parseInt(value);
      else if ( key.equals("look-and-feel") )
         this.lookAndFeel = value;
      else if ( key.equals("current-file") )
         this.currentFile = value;
   }

   public void parseDeploymentMainNode(Node node)
   {
       // Nodes with any other name are ignored; each "document" node becomes one
       // DocumentConfiguration, appended in the order it is seen.
       if ( node.getNodeName().equals("document") )
           addDocument(new DocumentConfiguration(node));
   }

   public void addDocument(DocumentConfiguration document)
   {
      // The list is created lazily, so documents stays null until the first document arrives;
      // getDocuments hides this by returning the empty list.
      if ( documents == null )
         documents = new ArrayList();
      documents.add(document);
   }

   public void verifyDocumentType(String documentName)
   {
   }

   public void writeConfig(PrintWriter out)
      throws IOException
   {
      out.println("<?xml version=\"1.0\"?>");
      out.println("<!DOCTYPE gui-assembler PUBLIC \"-//Dorbevel//DTD GUI Assembler Tool//EN\" \"http://www.norradex.com/dtds/gui-assembler.dtd\">");
      out.println();
      writeXML(out, "");
   }

   public void writeXML(PrintWriter out, String indent)
      throws IOException
   {
      out.print(indent+"<gui-assembler");
      // Values of zero or below are left out, so a window at x 0 is written without x-pos and
      // reads back as the default 0; for example width 800 with x-pos -5 writes only width="800".
      if ( width > 0 )
         out.print(" width=\""+width+"\"");
      if ( height > 0 )
         out.print(" height=\""+height+"\"");
      if ( positionX > 0 )
         out.print(" x-pos=\""+positionX+"\"");
      if ( positionY > 0 )
         out.print(" y-pos=\""+positionY+"\"");
      if ( lookAndFeel != null )
         out.print(" look-and-feel=\""+XMLUtils.encode(lookAndFeel)+"\"");
      if ( currentFile != null )
         out.print(" current-file=\""+XMLUtils.encode(currentFile)+"\"");
      out.println(">");

      // Each document is written one level deeper by adding a tab to the indent.
      if ( documents != null )
         XMLUtils.writeAll(documents, out, indent+"\t");

      out.println(indent+"</gui-assembler>");
   }

   public List getDocuments()
   {
      // Collections.EMPTY_LIST is immutable, so while no document exists callers cannot add to the
      // returned list and must use addDocument instead.
      return documents == null ? Collections.EMPTY_LIST : documents;
   }

   public void setDocuments(List documents)
   {
      // The given list is stored as it is, not copied, so later changes made by the caller appear
      // in the written configuration.
      this.documents = documents;
   }

   public String getLookAndFeel()
   {
      return lookAndFeel;
   }

   public int getWidth()
   {
      return width;
   }

   public int getHeight()
   {
      return height;
   }

   public int getPositionX()
   {
      return positionX;
   }

   public int getPositionY()
   {
      return positionY;
   }

   public void setLookAndFeel(String lookAndFeel)
   {
      this.lookAndFeel = lookAndFeel;
   }

   public void setLocation(int positionX, int positionY)
   {
      this.positionX = positionX;
      this.positionY = positionY;
   }

   public void setSize(int width, int height)
   {
      this.width = width;
      this.height = height;
   }
}
