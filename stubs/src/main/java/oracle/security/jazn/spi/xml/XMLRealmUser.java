/*
 * Stand-in for the JAZN security library (oracle.security.jazn), written from the calls in this
 * program. Users, roles and permission grants are read from a jazn-data.xml file (see
 * oracle.security.jazn.spi.xml.XMLJAZNProvider); only the XML provider is available.
 */
package oracle.security.jazn.spi.xml;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import oracle.security.jazn.realm.DeactivatableUser;
import oracle.security.jazn.realm.Realm;
import oracle.security.jazn.realm.RealmUser;

/**
 * A user of an XML realm. Its credentials are kept as written in jazn-data.xml: "!" followed by
 * the clear-text password, or "{SSHA-256}" followed by the Base64 of an 8-byte salt and the
 * SHA-256 digest of salt and password.
 */
public class XMLRealmUser implements RealmUser, DeactivatableUser
{
	private static final String CLEAR = "!";
	private static final String SSHA = "{SSHA-256}";

	private final XMLRealm realm;
	private final String name;
	private String credentials;
	private String description;
	private boolean deactivated;

	XMLRealmUser(XMLRealm realm, String name)
	{
		this.realm = realm;
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public Realm getRealm()
	{
		return realm;
	}

	public synchronized boolean isDeactivated()
	{
		return deactivated;
	}

	public synchronized void setDeactivated(boolean deactivated)
	{
		this.deactivated = deactivated;
	}

	synchronized String getCredentials()
	{
		return credentials;
	}

	synchronized void setCredentials(String credentials)
	{
		this.credentials = credentials;
	}

	public synchronized String getDescription()
	{
		return description;
	}

	public synchronized void setDescription(String description)
	{
		this.description = description;
	}

	/** True when the password matches; a deactivated user or one without credentials never matches. */
	public synchronized boolean checkPassword(String password)
	{
		if (deactivated || credentials == null || password == null)
			return false;
		if (credentials.startsWith(CLEAR))
			return MessageDigest.isEqual(bytes(credentials.substring(CLEAR.length())), bytes(password));
		if (credentials.startsWith(SSHA))
		{
			byte[] stored;
			try
			{
				stored = Base64.getDecoder().decode(credentials.substring(SSHA.length()));
			}
			catch (IllegalArgumentException e)
			{
				return false;
			}
			if (stored.length <= 8)
				return false;
			byte[] salt = new byte[8];
			System.arraycopy(stored, 0, salt, 0, 8);
			byte[] digest = new byte[stored.length - 8];
			System.arraycopy(stored, 8, digest, 0, digest.length);
			return MessageDigest.isEqual(digest, digest(salt, password));
		}
		return false;
	}

	/**
	 * Stores the password as "!" and the clear text, so that getPassword can give it back to
	 * callers that log in with it elsewhere (password indirection "->user").
	 */
	public synchronized void setPassword(String password)
	{
		credentials = CLEAR + password;
	}

	/** The clear-text password, or null when the credentials are a digest or not set. */
	public synchronized String getPassword()
	{
		return credentials != null && credentials.startsWith(CLEAR) ? credentials.substring(CLEAR.length()) : null;
	}

	private static byte[] digest(byte[] salt, String password)
	{
		try
		{
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			md.update(salt);
			return md.digest(bytes(password));
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new IllegalStateException("SHA-256 not available", e);
		}
	}

	private static byte[] bytes(String s)
	{
		try
		{
			return s.getBytes("UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public boolean equals(Object o)
	{
		return o instanceof XMLRealmUser && ((XMLRealmUser) o).realm.getName().equals(realm.getName())
			&& ((XMLRealmUser) o).name.equals(name);
	}

	public int hashCode()
	{
		return realm.getName().hashCode() * 31 + name.hashCode();
	}

	public String toString()
	{
		return realm.getName() + "/" + name;
	}
}
