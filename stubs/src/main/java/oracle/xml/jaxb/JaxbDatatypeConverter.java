/*
 * Stand-in for the Oracle JAXB 1.0 runtime (oracle.xml.jaxb), written from the calls in this
 * program.
 */
package oracle.xml.jaxb;

import java.math.BigInteger;

/**
 * Converts between the lexical forms of XML Schema simple types and Java values. A null lexical
 * value (an absent attribute) parses to null, and a null value prints to null.
 */
public class JaxbDatatypeConverter
{
	public static String parseString(String lexical)
	{
		return lexical;
	}

	public static String printString(String value)
	{
		return value;
	}

	/** xs:integer: optional sign and digits, surrounding whitespace allowed. */
	public static BigInteger parseInteger(String lexical)
	{
		if (lexical == null)
			return null;
		return new BigInteger(lexical.trim());
	}

	public static String printInteger(BigInteger value)
	{
		return value == null ? null : value.toString();
	}
}
