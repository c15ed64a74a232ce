/*
 * Describes a configured destination by its name, a set of locations, an optional description and
 * an optional persistence file, kept both as configured and as an absolute path. Instances come
 * from a bare name, from a fixed name, location and file for special destinations, or from an XML
 * node that makeMap turns into the same key map used by the map constructor. merge joins entries
 * with the same name, adding their locations and checking that their files agree. writeXML prints
 * one element per location, and toXML also prints the special ones that the public writeXML skips.
 * Equality and hashing use only the name and the absolute file.
 */
package com.dorbevel.server.jms;

import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.jms.Destination;
import javax.jms.InvalidDestinationException;

import org.w3c.dom.Node;

//---------------------------------------------------------------------
/**
 * Base destination holding a name, its configured locations, an
 * optional description and an optional persistence file, and
 * writing itself out as XML.
 */
public class DorbevelDestination implements  Serializable,
                                             Destination,
                                             XMLizable {

   //------------------------------------------------------------------
   // MEMBERS
   //------------------------------------------------------------------
   private final String       m_name;      // config name
   /**
    * Optional; null when the configuration has no description element.
    */
   private final String       m_desc;      // config description
   /**
    * Persistence file as configured, kept so it can be resolved again against another URL and
    * written back unchanged.
    */
   private           String  m_rfile = null; // config relative file
   /**
    * Absolute form of m_rfile; it is what equals and hashCode compare.
    */
   private           String   m_file = null; // config persist file (canonical)
   /**
    * A set, so the same location given twice is stored once; each entry produces its own XML
    * element.
    */
   private final     Set          m_locs = new HashSet(); // all known locations
   /**
    * Set only by the three-argument constructor; such destinations are skipped by the public
    * writeXML.
    */
   private final boolean      m_isSpecial; // is a special dest?


   //------------------------------------------------------------------
   // CONSTRUCTORS
   //------------------------------------------------------------------

   protected DorbevelDestination (String name) {
      JMSUtils.checkNull("DorbevelDestination", "name", name);
      m_name = name;
      m_desc = null;
      // Without a persistence file both paths stay null, which equals and hashCode treat as "no
      // file".
      m_rfile = m_file = null;
      m_isSpecial = false;
   } //--------------------------------------------------------------


   protected DorbevelDestination (String name,      // dest name
                                  String loc,       // location
                                  String file) {    // persistence file
      m_name = name;
      m_desc = null;
      // The file is stored unresolved, so both paths hold the same value here.
      m_rfile = m_file = file;
      m_isSpecial = true;
      m_locs.add(loc);
   } //--------------------------------------------------------------


   protected DorbevelDestination (Node parent, URL url)
   throws InstantiationException {
      // Reads the child values into a map first, so node input and map input go through the same
      // checks.
      this(makeMap(parent), url);
   } //--------------------------------------------------------------


   protected DorbevelDestination (Map info, URL url)
   throws InstantiationException {
      m_name = (String)info.get(NAME);
            // Name and location are required and checked by noNull; description and persistence
            // file may be missing.
            JMSUtils.noNull(info, NAME, m_name);
      String loc = (String)info.get(LOCATION);
             JMSUtils.noNull(info, LOCATION, loc);
             m_locs.add(loc);
      m_desc = (String)info.get(DESCRIPTION);
      m_rfile =(String)info.get(PERSISTENCE);
      // m_rfile can be null!
      m_file = JMSUtils.getAbsolutePath(m_rfile, url);
      m_isSpecial = false;
   } //--------------------------------------------------------------


   //------------------------------------------------------------------
   // PUBLIC
   //------------------------------------------------------------------

   /**
    * {@inheritDoc}
    */
   public boolean equals (Object obj) {
      return (obj instanceof DorbevelDestination) && compareTo((DorbevelDestination)obj);
   } //--------------------------------------------------------------


   /**
    * {@inheritDoc}
    */
   public int hashCode () {
      // Hashes exactly the two values that compareTo checks, so equal destinations get the same
      // hash.
      return m_name.hashCode() + (m_file == null ? 0 : m_file.hashCode());
   } //--------------------------------------------------------------


   /**
    * {@inheritDoc}
    */
   public String toString() {
      return JMSUtils.pp(this) +"["+ m_name +"]";
   } //--------------------------------------------------------------


   /**
    * {@inheritDoc}
    */
   public String toXML() {
      StringWriter  sw = null;
      PrintWriter  pw = null;
      try {
         sw = new StringWriter();
         pw = new PrintWriter(sw, true);
         // Passing true here also prints special destinations, unlike the public writeXML.
         writeXML(pw, "", true);
         pw.flush(); sw.flush();
         return sw.toString();
      }
      catch (Throwable ex) {
         JMSUtils.warn("toXML", ex);
         // Any error while writing is logged as a warning and gives an empty string instead of an
         // exception.
         return "";
      }
      finally {
         JMSUtils.closeIt(pw);
         JMSUtils.closeIt(sw);
      }
   } //--------------------------------------------------------------


   /**
    * {@inheritDoc}
    */
   public final synchronized void writeXML(PrintWriter out, String indent)
   throws IOException { writeXML(out, indent, false); }


   private void writeXML(PrintWriter out, String indent, boolean doSpecial)
   throws IOException {
      // Special destinations produce no output unless the caller asked for them.
      if (m_isSpecial && ! doSpecial) { return; }
      Iterator    iter = m_locs.iterator() ;
      // One element per location: with locations A and B, two elements with the same name are
      // printed, differing only in location.
      while (iter.hasNext()) {
         out.println(indent +"<"+ prefix());
            JMSUtils.encode(out, indent, NAME, m_name);
            JMSUtils.encode(out, indent, LOCATION, (String)iter.next());
         if (!JMSUtils.isNull(m_rfile)) {
            // The configured path, not the resolved one, is written, so the output reads back the
            // same way the input did.
            JMSUtils.encode(out, indent, PERSISTENCE, m_rfile);
         }
         out.println(indent +">");

         if (! JMSUtils.isNull(m_desc)) {
            // Description text is XML-encoded, since it is written as element content.
            out.println(indent +"    <"+ DESCRIPTION +">"+ XMLUtils.encode(getDescription())
                       +"</"+ DESCRIPTION +">");
         }

         // The element name is the lower-cased short type name from JMSUtils.pp, so subclasses
         // write their own tag.
         out.println(indent +"</"+ prefix() +">");
      }

   } //--------------------------------------------------------------


   //------------------------------------------------------------------
   // PACKAGE
   //------------------------------------------------------------------

   /** returns the name of this dest */
   final String getName () { return m_name; }


   /** returns all known locations */
   final Set getLocations () { return m_locs; }


   /** returns the description of this dest */
   final String getDescription () { return m_desc; }


   /** returns the persistence file specified for this dest, or null */
   final String getPersistenceFile () { return m_file; }


   /** reset the canonical path of the persistence file */
   final void setPersistenceURL (URL newurl) throws InstantiationException {
      // Without a configured file nothing is re-resolved and m_file stays null.
      if (JMSUtils.isNull(m_rfile)) { return; } // may be null
       m_file = JMSUtils.getAbsolutePath(m_rfile, newurl);
   } //--------------------------------------------------------------


   static void checkDestination (Destination d)
   throws InvalidDestinationException {
      // A null destination passes this check; callers that need one must reject null themselves.
      if (d == null || d instanceof DorbevelQueue
                    || d instanceof DorbevelTopic
                    || d instanceof DorbevelTemporaryQueue
                    || d instanceof DorbevelTemporaryTopic) { return; }
      JMSUtils.toInvalidDestinationException(ErrorCodes.getMessage(ErrorCodes.INVALID_DESTINATION_TYPE,
                                                                   d,
                                                                   JMSUtils.getType(d)));
   } //--------------------------------------------------------------


   final synchronized void merge (DorbevelDestination d)
   throws InstantiationException {
      // Only same-named destinations can merge; a different name is reported through
      // toInstantiationException.
      if (!m_name.equals(d.m_name)) {
         JMSUtils.toInstantiationException(ErrorCodes.getMessage(ErrorCodes.DESTINATION_NAME_MISMATCH,
                                                                 this,
                                                                 d.m_name));
      }
      // Locations are united before the file check, so they are already added when a file mismatch
      // is reported.
      m_locs.addAll(d.m_locs);
      // If this side has no file it takes both of the other side's paths; if only this side has
      // one, it is kept.
      if (JMSUtils.isNull(m_rfile)) {
          m_rfile = d.m_rfile;
          m_file = d.m_file;
      }
      else if (!JMSUtils.isNull(m_rfile)
                 && !JMSUtils.isNull(d.m_rfile)
                 && !m_rfile.equals(d.m_rfile)) {
         // Two different configured files for one name are reported; the check compares the
         // configured strings, not the resolved paths.
         JMSUtils.toInstantiationException(ErrorCodes.getMessage(ErrorCodes.DESTINATION_FILE_MISMATCH,
                                                                 this,
                                                                 m_rfile,
                                                                 d.m_rfile));
      }
   } //--------------------------------------------------------------


   //------------------------------------------------------------------
   // PRIVATE
   //------------------------------------------------------------------

   private boolean compareTo (DorbevelDestination d) {
      // Same name and same persistence file (or none on both), so equals is symmetric and agrees
      // with hashCode. JMSServer.checkChanges counts a destination whose file was changed or
      // dropped as no longer configured.
      return m_name.equals(d.m_name)
             && (m_file == null ? d.m_file == null : m_file.equals(d.m_file));
   } //--------------------------------------------------------------


   /**
    * Missing children give null values, which the map constructor checks for the required keys.
    */
   private static Map makeMap (Node parent) {
      Map    map = new HashMap();
      map.put(NAME, JMSUtils.get(parent, NAME, null));
      map.put(LOCATION, JMSUtils.get(parent, LOCATION, null));
      map.put(PERSISTENCE, JMSUtils.get(parent, PERSISTENCE, null));
      map.put(DESCRIPTION, XMLUtils.getSubnodeValue(parent, DESCRIPTION));
      return map;
   } //--------------------------------------------------------------


   private String prefix () {
      return JMSUtils.pp(this).toLowerCase();
   } //--------------------------------------------------------------


   /**
    * Fixed so serialized instances stay compatible across builds of this class.
    */
   static final long serialVersionUID = 4534439564919779477L;


   /**
    * These names serve as map keys, XML attribute names and the description element name.
    */
   public static final String NAME        = "name";
   public static final String LOCATION    = "location";
   public static final String DESCRIPTION = "description";
   public static final String PERSISTENCE = "persistence-file";

} // DorbevelDestination -------------------------------------------
