/*
 * Stand-in for the JAZN security library (oracle.security.jazn), written from the calls in this
 * program. Users, roles and permission grants are read from a jazn-data.xml file (see
 * oracle.security.jazn.spi.xml.XMLJAZNProvider); only the XML provider is available.
 */
package oracle.security.jazn.util;

/** The random source of the security library: the platform's strong generator, seedable. */
public class SecureRandom extends java.security.SecureRandom
{
	public SecureRandom()
	{
		super();
	}
}
