package oracle.oc4j.sql.config;

import com.dorbevel.xml.XMLUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * An object representing a XA recovery data.
 * This is the username and password used for
 * recovery on transactions.
 *
 */
public class XARecoveryConfig extends ConfigObject
{
  /** The XML type used to describe a XARecoveryConfig object */
  public static final String ROOT_NODE_NAME = "xa-recovery-config";

  /** The node name for password credential information */
  public static final String PASSWORD_CREDENTIAL_NODE_NAME = "password-credential";

  /** The node name for the username */
  public static final String USERNAME_NODE_NAME = "username";

  /** The node name for the password */
  public static final String PASSWORD_NODE_NAME = "password";

  /** The password credential node */
  private Node m_passwordCredentialNode = null;

  /** The username used for recovery */
  private String m_username = null;

  /** The password used for recovery */
  private String m_password = null;
  
  /**
   * Create a new XARecoveryConfig based on the details 
   * of the root xml node. This object knows how
   * to create XML text that represents this object.
   */
  public XARecoveryConfig(Node rootNode)
                   throws DataSourceConfigException
  {
    super(rootNode);
    // The credential subnode must be found before setUsername and setPassword run, because both
    // read from it. If it is absent, both fields stay null.
    m_passwordCredentialNode 
            = XMLUtils.getSubnode(getRootNode(), 
                                  PASSWORD_CREDENTIAL_NODE_NAME);
    setUsername();
    setPassword();
  }

  /**
   * Create a new XARecoveryConfig. This is a copy-constructor
   */
  public XARecoveryConfig(XARecoveryConfig config)
                   throws DataSourceConfigException
  {
    // Only the username and password are copied. No XML node is kept, and none is needed, since
    // the node is only read during construction.
    super(ROOT_NODE_NAME);
    setUsername(config.getUsername());
    setPassword(config.getPassword());
  }
  
  /**
   * Create a new XARecoveryConfig based on the specified data
   */
  public XARecoveryConfig(String username, String password)
                   throws DataSourceConfigException
  {
    super(ROOT_NODE_NAME);
    setUsername(username);
    setPassword(password);
  }

  /**
   * Get the user name for this connection
   */
  public String getUsername()
  {
    return m_username;
  }

  /**
   * Set the user name for this connection
   */
  public void setUsername(String username)
  {
    // No check is made; a null username is allowed.
    m_username = username;
  }

  /**
   * Set the user name for this connection
   */
  private void setUsername()
  {
    if (m_passwordCredentialNode != null)
      setUsername(XMLUtils.getSubnodeValue(m_passwordCredentialNode, USERNAME_NODE_NAME));
  }

  /**
   * Get the password for this connection
   */
  public String getPassword()
  {
    return m_password;
  }

  /**
   * Set the password for this connection
   */
  public void setPassword(String password)
  {
    m_password = password;
  }

  /**
   * Set the password for this connection
   */
  private void setPassword()
  {
    if (m_passwordCredentialNode != null)
      setPassword(XMLUtils.getSubnodeValue(m_passwordCredentialNode, PASSWORD_NODE_NAME));
  }

  /**
   * Create the XML Node that represents the contents of this object.
   * Typically, the node being created would have this skeleton:
   * 
   * <xa-recovery-config>
   *     <password-credential>
   *         <username>username</username>
   *         <password>password</password>
   *     </password-credential>
   * </xa-recovery-config>
   *
   * @param  document  The Document to use when creating this node
   * @return  The XML Node representing the data in this object
   * @throws  Exception
   */
  protected Node createXML(Document document) throws Exception
  {
    Element rootNode = document.createElement(ROOT_NODE_NAME);
    Element credentialNode 
              = document.createElement(PASSWORD_CREDENTIAL_NODE_NAME);

    Element usernameNode = document.createElement(USERNAME_NODE_NAME);
    // The username and password elements are always created. A null value leaves its element
    // empty, so the output always has the same skeleton.
    if (m_username != null)
      usernameNode.appendChild(document.createTextNode(m_username));

    Element passwordNode = document.createElement(PASSWORD_NODE_NAME);
    if (m_password != null)
      passwordNode.appendChild(document.createTextNode(m_password));

    // Username comes before password, matching the skeleton shown above.
    credentialNode.appendChild(usernameNode);
    credentialNode.appendChild(passwordNode);
    rootNode.appendChild(credentialNode);

    return rootNode;
  }

}
