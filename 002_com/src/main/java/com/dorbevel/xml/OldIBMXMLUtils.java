/*
 * Keeps the old document entry point, but getOldIBMDocument ignores every argument and always
 * throws InstantiationException, which callers must catch or declare.
 */
package com.dorbevel.xml;

import java.io.IOException;

import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * XML4J is no longer supported; always throws.
 */

class OldIBMXMLUtils
{
  static Document getOldIBMDocument (InputSource source, ErrorHandler handler, EntityResolver resolver, boolean validate)
    throws SAXException, IOException, InstantiationException
  {
    throw new InstantiationException ("XML4J no longer supported!");
  }
}
