package oracle.oc4j.sql.config;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds the error-code children. Duplicate codes are skipped by addErrorCode, but not when loaded
 * from XML or passed to setErrorCodes.
 */
public class FatalErrorCodesConfig extends ConfigObject
{
  public final static String ROOT_NODE_NAME = "fatal-error-codes";

  private ErrorCodeConfig[] m_errorCodes;

  public FatalErrorCodesConfig(
      Node rootNode
    ) throws DataSourceConfigException
  {
    super(rootNode);

    // Starts empty so the field is never null while the children are read.
    m_errorCodes = new ErrorCodeConfig[0];

    setErrorCodes();
  }

  public FatalErrorCodesConfig(
      ErrorCodeConfig[] errorCodes
    ) throws DataSourceConfigException
  {
    super(ROOT_NODE_NAME);

    m_errorCodes = new ErrorCodeConfig[0];

    setErrorCodes(errorCodes);
  }

  public ErrorCodeConfig[] getErrorCodes()
  {
    return m_errorCodes;
  }

  public void setErrorCodes(
      ErrorCodeConfig[] errorCodes
    ) throws DataSourceConfigException
  {
    // Null is rejected here, whereas the DataSourcesConfig setters turn null into an empty array.
    if (errorCodes == null)
      throw new DataSourceConfigException("The error codes cannot be null.");

    m_errorCodes = errorCodes;
  }

  private void setErrorCodes() throws DataSourceConfigException
  {
    Vector errorCodes = new Vector();

    NodeList nodes = getRootNode().getChildNodes();

    if (nodes != null)
    {
      for (int i = 0; i < nodes.getLength(); i++)
      {
        Node node = nodes.item(i);

        // Other child nodes, such as whitespace text, are skipped.
        if (node.getNodeName().equals(ErrorCodeConfig.ROOT_NODE_NAME))
          errorCodes.add(new ErrorCodeConfig(node));
      }
    }

    int numErrorCodes = errorCodes.size();
    ErrorCodeConfig[] errorCodesArray = new ErrorCodeConfig[numErrorCodes];

    for (int i = 0; i < numErrorCodes; i++)
      errorCodesArray[i] = (ErrorCodeConfig)errorCodes.get(i);

    m_errorCodes = errorCodesArray;
  }

  public synchronized void addErrorCode(
      int errorCode
    ) throws DataSourceConfigException
  {
    addErrorCode(new ErrorCodeConfig(errorCode));
  }

  /**
   * Adding a code that is already present does nothing. The match is by numeric code, not by
   * object, so two configs with code 17 count as one.
   */
  public synchronized void addErrorCode(
      ErrorCodeConfig errorCode
    ) throws DataSourceConfigException
  {
    int errorCodeCode = errorCode.getCode();

    // See if it is already in the list of error codes.
    for (int i = 0; i < m_errorCodes.length; i++)
      if (m_errorCodes[i].getCode() == (errorCodeCode))
        return;

    // Keep a reference to the current error codes.
    ErrorCodeConfig[] errorCodes = m_errorCodes;

    // Resize the list of error codes stored.
    m_errorCodes = new ErrorCodeConfig[errorCodes.length + 1];

    // Copy back the error codes into the list.
    for (int i = 0; i < errorCodes.length; i++)
      m_errorCodes[i] = errorCodes[i];

    // Append the new error code into the slot.
    m_errorCodes[m_errorCodes.length - 1] = errorCode;
  }

  /**
   * The ErrorCodeConfig built here only carries the code used for matching.
   */
  public synchronized void removeErrorCode(
      int errorCode
    ) throws DataSourceConfigException
  {
    removeErrorCode(new ErrorCodeConfig(errorCode));
  }

  /**
   * Only the first entry with a matching code is removed, so one call removes only one of any
   * duplicates loaded from XML. If nothing matches, the array is left untouched.
   */
  public synchronized void removeErrorCode(
      ErrorCodeConfig errorCode
    ) throws DataSourceConfigException
  {
    Vector vector = new Vector();

    int errorCodeCode = errorCode.getCode();

    // See if it is in the list of error codes.
    for (int i = 0; i < m_errorCodes.length; i++)
    {
      // Error code is found.  Clear it from the list.
      if (m_errorCodes[i].getCode() == errorCodeCode)
      {
        // Add the error codes before and after the found error code.
        for (int j = 0; j < i; j++)
          vector.add(m_errorCodes[j]);

        // Starting at i + 1 drops the matched entry; for example, removing index 1 of [a, b, c]
        // gives [a, c].
        for (int j = i + 1; j < m_errorCodes.length; j++)
          vector.add(m_errorCodes[j]);

        // Now push them back into the list.
        int numConfigs = vector.size();
        m_errorCodes = new ErrorCodeConfig[numConfigs];

        for (int j = 0; j < numConfigs; j++)
          m_errorCodes[j] = (ErrorCodeConfig)vector.elementAt(j);

        return;
      }
    }
  }

  protected Node createXML(
      Document document
    ) throws Exception
  {
    Element element;

    // Allocate the root node.
    element = document.createElement(ROOT_NODE_NAME);

    // Add each error code.
    for (int i = 0; i < m_errorCodes.length; i++)
      element.appendChild(m_errorCodes[i].createXML(document));

    // Return the node.
    return element;
  }
}
