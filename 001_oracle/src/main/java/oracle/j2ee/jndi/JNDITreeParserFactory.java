/*
 * Creates JNDITreeParser instances backed by JNDITreeParserImpl, either around a DocumentBuilder
 * the caller supplies or around a non-validating one built here. The built-in builder turns off
 * external general entities, external parameter entities, external DTD loading and XInclude before
 * it is created.
 */
package oracle.j2ee.jndi;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

public class JNDITreeParserFactory
{
  private JNDITreeParserFactory()
  {
  }

  public static JNDITreeParser newInstance()
  {
    return new JNDITreeParserImpl(setupDocBuilder(false));
  }

  /**
   * The caller's builder is passed through unchanged, so none of the settings in setupDocBuilder
   * apply to it.
   */
  public static JNDITreeParser newInstance(DocumentBuilder builder)
  {
    return new JNDITreeParserImpl(builder);
  }

  private static DocumentBuilder setupDocBuilder(boolean validating)
  {
    DocumentBuilder docBuilderToReturn = null;

    DocumentBuilderFactory buildFactory = DocumentBuilderFactory.newInstance();

    // Set a few options
    buildFactory.setValidating(validating);

    // Do not resolve external entities or DTDs
    try
    {
      // A parser that does not support one of these features throws ParserConfigurationException,
      // which is swallowed so builder creation still goes ahead.
      buildFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      buildFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      buildFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    }
    catch(ParserConfigurationException e)
    {
      // feature not supported by this parser
    }
    buildFactory.setXIncludeAware(false);

    try
    {
      // If the factory cannot build a DocumentBuilder, the stack trace is printed and null is
      // returned instead of an exception.
      docBuilderToReturn = buildFactory.newDocumentBuilder();
    }
    catch(ParserConfigurationException e)
    {
      e.printStackTrace();
      docBuilderToReturn = null;
    }

    return docBuilderToReturn;
  }
}
