/*
 * Abstract base that holds the attributes every data source shares: jndi-name, name, user,
 * password and login-timeout. There are two ways to build one. One reads the attributes from an
 * XML node through private no-argument setters. The other takes explicit values through the public
 * setters. Both paths first reset the fields to defaults and then run the same public setters. As
 * a result, name and jndi-name always go through DataSourceConfigUtils.trimEmptyNotAllowed and can
 * throw, while user and password are stored as given and may stay null.
 */
package oracle.oc4j.sql.config;

import com.dorbevel.xml.XMLUtils;

import org.w3c.dom.Node;

/**
 * Provides an abstract class for data source configurations.
 */
public abstract class DataSourceBaseConfig extends ConfigObject
{
  /**
   * Used when no login-timeout attribute is present; a fresh object also starts with this value
   * before any attribute is read.
   */
  public final static int DEFAULT_LOGIN_TIMEOUT = 0;
  public final static String JNDI_NAME_ATTRIBUTE = "jndi-name";
  public final static String NAME_ATTRIBUTE = "name";
  public final static String USER_ATTRIBUTE = "user";
  public final static String PASSWORD_ATTRIBUTE = "password";
  public final static String LOGIN_TIMEOUT_ATTRIBUTE = "login-timeout";

  private String m_jndiName;      
  private String m_name;          
  private String m_user;          
  private String m_password;      
  private int m_loginTimeout;    

  public DataSourceBaseConfig(
      Node rootNode
    ) throws DataSourceConfigException
  {
    super(rootNode);

    m_jndiName = "";
    m_name = "";
    m_user = null;
    m_password = null;
    m_loginTimeout = DEFAULT_LOGIN_TIMEOUT;

    // A node carrying the attribute 'username' is rejected before any attribute is read, instead
    // of being silently ignored.
    if (DataSourceConfigUtils.usernameAttributeExists(rootNode))
      throw new DataSourceConfigException("The 'username' attribute is invalid...use 'user' instead.");

    // Each private setter reads one attribute from the root node passed to super, so super must
    // run first.
    setUser();
    setPassword();
    setJndiName();
    setName();
    setLoginTimeout();
  }

  public DataSourceBaseConfig(
      String rootNodeName,
      String user,
      String password,
      String jndiName,
      String name,
      int loginTimeout
    ) throws DataSourceConfigException
  {
    super(rootNodeName);

    m_jndiName = "";
    m_name = "";
    m_user = null;
    m_password = null;
    m_loginTimeout = DEFAULT_LOGIN_TIMEOUT;

    // Explicit values get the same checks as XML values, so an unacceptable name or jndiName
    // throws from the constructor.
    setUser(user);
    setPassword(password);
    setJndiName(jndiName);
    setName(name);
    setLoginTimeout(loginTimeout);
  }

  public String getUser()
  {
    return m_user;
  }

  public void setUser(
      String user
    )
  {
    m_user = user;
  }

  private void setUser()
  {
    setUser(XMLUtils.getNodeAttribute(getRootNode(), USER_ATTRIBUTE));
  }

  public String getPassword()
  {
    return m_password;
  }

  public void setPassword(
      String password
    )
  {
    m_password = password;
  }

  private void setPassword()
  {
    setPassword(XMLUtils.getNodeAttribute(getRootNode(), PASSWORD_ATTRIBUTE));
  }

  public String getJndiName()
  {
    return m_jndiName;
  }

  public void setJndiName(
      String jndiName
    ) throws DataSourceConfigException
  {
    // Unlike the user, password and login-timeout setters, this one can throw, because the value
    // passes through trimEmptyNotAllowed labelled 'jndi-name'.
    m_jndiName = DataSourceConfigUtils.trimEmptyNotAllowed(jndiName, "jndi-name");
  }

  private void setJndiName() throws DataSourceConfigException
  {
    setJndiName(DataSourceConfigUtils.getAttribute(getRootNode(), JNDI_NAME_ATTRIBUTE));
  }

  public String getName()
  {
    return m_name;
  }

  public void setName(
      String name
    ) throws DataSourceConfigException
  {
    m_name = DataSourceConfigUtils.trimEmptyNotAllowed(name, "name");
  }

  private void setName() throws DataSourceConfigException
  {
    setName(DataSourceConfigUtils.getAttribute(getRootNode(), NAME_ATTRIBUTE));
  }

  public int getLoginTimeout()
  {
    return m_loginTimeout;
  }

  public void setLoginTimeout(
      int loginTimeout
    )
  {
    m_loginTimeout = loginTimeout;
  }

  private void setLoginTimeout() throws DataSourceConfigException
  {
    // A missing login-timeout attribute falls back to DEFAULT_LOGIN_TIMEOUT, so the stored value
    // becomes 0.
    setLoginTimeout(DataSourceConfigUtils.getIntAttribute(getRootNode(), LOGIN_TIMEOUT_ATTRIBUTE, DEFAULT_LOGIN_TIMEOUT));
  }
}
