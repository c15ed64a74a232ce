/*
 * Captures the attributes of an ojsp-init element for one HTTP application and writes them back.
 * Each known attribute name is stored, trimmed, both in its own field, read through a getter, and
 * in the table h. Only h drives writeXML, so only attributes that were present are written again.
 * Unknown attribute names are not kept; they cause a deployment warning naming the attribute and
 * the application.
 */
package com.dorbevel.server.http.deployment;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;

import oracle.j2ee.deployment.DeploymentMessages;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class OjspInitDescriptor implements com.dorbevel.xml.XMLizable {

   HttpApplicationDescriptor config;

   public OjspInitDescriptor( HttpApplicationDescriptor config ) {
      this.config = config;
   }

   public OjspInitDescriptor( HttpApplicationDescriptor config, Node node ) {
      this( config );
      parseOjspInitConfig( node );
   }

   private String jsr45Debug;
   private String reduceTagCode;
   private String reqTimeIntrospection;
   private String staticTextInChars;
   private String tagsReuse;
   private String debugMode;
   private String precompileCheck;
   private String mainMode;

   /**
    * Maps attribute name to trimmed value for the recognized names only; it is filled only during
    * parsing.
    */
   private Hashtable h = new Hashtable();

   private void parseOjspInitConfig( Node node ) {
      NamedNodeMap nnm = node.getAttributes();
      int len = nnm.getLength();

      for ( int i=0; i<len; i++ ) {
         Node attrNode = nnm.item( i );
         String name = attrNode.getNodeName();
         String value = attrNode.getNodeValue();

         // A null attribute value is stored as an empty string, so later writes produce name="".
         if ( value == null ) {
            value  = new String("");
         }
         else {
            // Trimming means " true " is stored and written as "true".
            value = value.trim();
         }
	 if( name.equals("jsr45-debug") ) {
            jsr45Debug = value;
            h.put(name, value);
	 } else if( name.equals("main-mode") ) {
            mainMode = value;
            h.put(name, value);
	 } else if( name.equals("precompile-check") ) {
            precompileCheck = value;
            h.put(name, value);
	 } else if( name.equals("reduce-tag-code") ) {
            reduceTagCode = value;
            h.put(name, value);
	 } else if( name.equals("req-time-introspection") ) {
            reqTimeIntrospection = value;
            h.put(name, value);
	 } else if( name.equals("debug-mode") ) {
            debugMode = value;
            h.put(name, value);
	 } else if( name.equals("static-text-in-chars") ) {
            staticTextInChars = value;
            h.put(name, value);
	 } else if( name.equals("tags-reuse") ) {
            tagsReuse = value;
            h.put(name, value);
	 } else {
            // Warns and keeps going, so an unknown attribute never stops the parse.
            DeploymentMessages.warningInvalidOjspInitAttrName( new Object[] { name, this.config.getName() } );
	 }
      }
   }

   public String getDebugMode() {
      return debugMode;
   }

   public String getJsr45Debug() {
      return jsr45Debug;
   }

   public String getMainMode() {
      return mainMode;
   }

   public String getPrecompileCheck() {
      return precompileCheck;
   }

   public String getReduceTagCode() {
      return reduceTagCode;
   }

   public String getReqTimeIntrospection() {
      return reqTimeIntrospection;
   }

   public String getStaticTextInChars() {
      return staticTextInChars;
   }

   public String getTagsReuse() {
      return tagsReuse;
   }

   /**
    * With no stored attributes it writes <ojsp-init />; otherwise it writes one attribute per line
    * in Hashtable key order, which need not match the input order, and the values are not encoded.
    */
   public void writeXML( PrintWriter writer, String indent ) throws IOException {
      if ( h.isEmpty() ) {
         writer.println(indent + "<ojsp-init />");
      } else {
         writer.println(indent + "<ojsp-init");
         Enumeration keys = h.keys();

         while(keys.hasMoreElements() ) {
            String key = (String) keys.nextElement();
            writer.println(indent + "   " + key + "=\"" + h.get(key)+"\"" );
         }
         writer.println(indent + "/>");
    }
  }

}
