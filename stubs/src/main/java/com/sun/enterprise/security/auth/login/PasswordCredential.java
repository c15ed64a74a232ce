/*
 * Stand-in for the J2EE reference implementation's security classes
 * (com.sun.enterprise.security.auth.login), written from the calls in this program.
 */
package com.sun.enterprise.security.auth.login;

import java.io.Serializable;

/** A user name and password of a realm, as a credential of a Subject. */
public class PasswordCredential implements Serializable
{
	private final String user;
	private final String password;
	private final String realm;

	public PasswordCredential(String user, String password, String realm)
	{
		this.user = user;
		this.password = password;
		this.realm = realm;
	}

	public String getUser()
	{
		return user;
	}

	public String getPassword()
	{
		return password;
	}

	public String getRealm()
	{
		return realm;
	}

	public boolean equals(Object other)
	{
		if (!(other instanceof PasswordCredential))
			return false;
		PasswordCredential credential = (PasswordCredential) other;
		return equal(user, credential.user) && equal(password, credential.password) && equal(realm, credential.realm);
	}

	public int hashCode()
	{
		return ((user == null) ? 0 : user.hashCode()) ^ ((realm == null) ? 0 : realm.hashCode());
	}

	public String toString()
	{
		return "PasswordCredential[" + user + "@" + realm + "]";
	}

	private static boolean equal(String a, String b)
	{
		return (a == null) ? b == null : a.equals(b);
	}
}
