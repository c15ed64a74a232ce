/*
 * Reads the required "url" property and fails with InstantiationException when it is absent. It
 * then builds a JNDI environment table that names the JDK LDAP context factory and uses that url
 * as the provider.
 */
package com.dorbevel.ldap;

import com.dorbevel.security.AbstractUserManager;
import com.dorbevel.security.User;

import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;

public class LDAPUserManager extends AbstractUserManager
{
  public void init(Properties props) throws InstantiationException
  {
    String url = props.getProperty("url");

    if (url == null)
      throw new InstantiationException("No url specified");

    Hashtable env = new Hashtable();
    env.put(Context.INITIAL_CONTEXT_FACTORY, "javax.naming.ldap.LdapCtxFactory");
    env.put(Context.PROVIDER_URL, url);
  }

  public User createUser(String uid, String password)
  {
    return null;
  }
}
