/*
 * Stand-in for the J2EE reference implementation's IIOP security classes
 * (com.sun.enterprise.iiop.security), written from the calls in this program.
 */
package com.sun.enterprise.iiop.security;

import java.io.Serializable;

/** A user name in a realm, as carried by the CSIv2 GSSUP mechanism ("user@realm"). */
public class GSSUPName implements Serializable
{
	private final String user;
	private final String realm;

	public GSSUPName(String user, String realm)
	{
		this.user = user;
		this.realm = realm;
	}

	public String getUser()
	{
		return user;
	}

	public String getRealm()
	{
		return realm;
	}

	public boolean equals(Object other)
	{
		return other instanceof GSSUPName && toString().equals(other.toString());
	}

	public int hashCode()
	{
		return toString().hashCode();
	}

	public String toString()
	{
		return (realm == null || realm.length() == 0) ? user : user + "@" + realm;
	}
}
