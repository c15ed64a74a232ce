/*
 * Holds one integer error code. The code is read from an error-code node's code attribute or given
 * directly, and createXML writes it back as an error-code element with that code as its only
 * attribute.
 */
package oracle.oc4j.sql.config;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ErrorCodeConfig extends ConfigObject
{
  public final static String ROOT_NODE_NAME = "error-code";
  public final static String CODE_ATTRIBUTE = "code";

  private int m_code;

  public ErrorCodeConfig(
      Node rootNode
    ) throws DataSourceConfigException
  {
    super(rootNode);

    setCode();
  }

  public ErrorCodeConfig(
      int code
    ) throws DataSourceConfigException
  {
    super(ROOT_NODE_NAME);

    setCode(code);
  }

  public int getCode()
  {
    return m_code;
  }

  public void setCode(
      int code
    )
  {
    m_code = code;
  }

  private void setCode() throws DataSourceConfigException
  {
    // Uses a four-argument getIntAttribute overload instead of the default-value form used
    // elsewhere; how false and 22 are applied is decided in DataSourceConfigUtils.
    setCode(DataSourceConfigUtils.getIntAttribute(getRootNode(), CODE_ATTRIBUTE, false, 22));
  }

  protected Node createXML(
      Document document
    ) throws Exception
  {
    Element element;

    // Allocate the root node.
    element = document.createElement(ROOT_NODE_NAME);

    // Add the code.
    element.setAttribute(CODE_ATTRIBUTE, new Integer(getCode()).toString());

    // Return the node.
    return element;
  }
}
