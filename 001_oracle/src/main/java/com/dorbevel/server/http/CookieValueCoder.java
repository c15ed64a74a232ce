package com.dorbevel.server.http;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * A <i>CookieValueCoder</i> is used to encode/decode characters in cookie 
 * values.
 */
public class CookieValueCoder 
{
  
  /**
   * Controls quoting of cookie values in the two-argument
   * responseRepresentation: values are quoted there when this is false.
   */
  public static boolean USE_QUOTES = true;
  
  /** 
   * All OC4J encoded cookies are named <code>$OC4J_ENCODED_<i>name</i></code>
   */
  private static String OC4J_ENCODED = "$OC4J_ENCODED_";

  /** Bytes that are part of the OC4J_ENCODED_ string */
  private static byte[] oc4jEncodedBytes;
  
  /**
   * The prefix for the name of the attribute of initially 
   * un-encoded cookies
   */
  private static String OC4J_CODER_VERSION = "$OC4J_CODER_VERSION=";
  
  // hex digits 0-9a-f
  private static byte[] hexVal = 
    {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c',
     'd', 'e', 'f'};
  
  /**
   *  Array to decode a hex digit to its binary value
   */
  private static short[] decodeHexMap = new short[256];
  
  /**
   * 0x7FFF lies outside both the byte and hex-digit ranges, so it cannot clash with a real table
   * value.
   */
  private static short NO_ENCODING = 0x7FFF;
  
  // two dimensional array to map pairs of hexDigits to bytes 
  private static short[][] decodeMap;
  
  /**
   * For each byte that must be escaped, holds its two hex digits; NO_ENCODING means the byte
   * passes unchanged.
   */
  private static short[] firstBytes;
   
  private static short[] secondBytes;
   
  // immutable default instance / singleton
  private static CookieValueCoder defaultInstance;

  /** coder version as a string */
  private static String quotedCoderVersion;
  
  static {
    // Only lowercase '0'-'9' and 'a'-'f' are mapped, so decode rejects "%2C" but accepts "%2c".
    for (int i=0; i<256; i++) {
      decodeHexMap[i] = NO_ENCODING;
    }
    decodeMap = new short[16][16];
    firstBytes = new short[256];
    secondBytes = new short[256];
    
    oc4jEncodedBytes = OC4J_ENCODED.getBytes();
    
    for(int i = 0; i < 16; i++) 
    {
      decodeHexMap[hexVal[i]] = (short) i;
      for (int j = 0; j < 16; j++)
      {
        int char_id = i * 16 + j;
        // Escaped bytes are 0-32, 127-255, ';', ',' and '%'; ',' (44, 0x2c) becomes "%2c".
        // decodeMap accepts only pairs that encode produces, so "%41" makes decode return null.
        if (char_id <= 32 || char_id >= 127 || 
            char_id == ';' || char_id == ',' || char_id == '%')
        {
          // non standard, let decode/encode figure it out
          firstBytes[char_id] = (short) hexVal[i]; 
          secondBytes[char_id] = (short) hexVal[j]; 
          decodeMap[i][j] = (short) char_id;
        }
        else
        {
          decodeMap[i][j] = NO_ENCODING;
          firstBytes[char_id] = NO_ENCODING;
          secondBytes[char_id] = NO_ENCODING;
        }
      }
    }
    // Created last, after all the tables it depends on are filled.
    defaultInstance = new CookieValueCoder();
  }
  
  private CookieValueCoder() 
  {
    // private constructor for singleton
  }
  
  /**
   * Returns an instance of CookieValueCoder that can be used to 
   * encode and decode cookie values using the default version of encoding.
   */
  public static CookieValueCoder defaultInstance() 
  {
    return defaultInstance;
  }
  
  /**
   * Returns this persistence's coder version.
   */
  public int getCoderVersion()
  {
    return 1;
  }
  
  /**
   * get the version of the coder as a quoted String, ie "\"1\""
   */
  public String getQuotedCoderVersion() 
  {
    // Built lazily without locking; racing threads each build the same "\"1\"".
    if (quotedCoderVersion == null) {
      quotedCoderVersion = new StringBuffer().append("\"")
                               .append(getCoderVersion()).append("\"")
                               .toString();
    }
    return quotedCoderVersion;
  }
  
  /**
   * Decodes a String that contains % sequences following the 
   * OC4J-specific decoding conventions.
   */
  public String decode(String encodedString) 
  {
    String decodedString = null;
    if (encodedString == null)
      return decodedString;
    
    ByteBuffer decodedBuf = decode(ByteBuffer.wrap(encodedString.getBytes()));
    try
    {
      decodedString = (decodedBuf == null ? null :
        new String(decodedBuf.array(), 0, decodedBuf.limit(),
                   Charset.defaultCharset().name()));
    }
    catch (UnsupportedEncodingException uee)
    {
      // cannot happen
    }
    return decodedString;
  }
  
  /**
   * Decodes a ByteBuffer that contains % sequences following the 
   * OC4J-specific decoding conventions.
   */
  public ByteBuffer decode(ByteBuffer byteBuf) 
  {
    // Note the reference ByteBuffer gets flipped in the process,
    // so do not reuse it.
    
    int n = byteBuf.limit();
    // n is read before flip because flip moves the limit to the position, 0 for a freshly wrapped
    // buffer. The caller's buffer is left with nothing remaining.
    byteBuf.flip();
    
    byte[] bytes = byteBuf.array();
    // Decoded output is never longer than the input, so n bytes suffice.
    ByteBuffer resultBuffer = ByteBuffer.allocate(n);

    byte[] resultBytes = resultBuffer.array();
    
    int k = 0;
    for (int i = 0; i < n; i++)
    {
      byte c = bytes[i];
      if (c == '%') 
      {
        // A truncated escape, a non-hex digit or a pair encode never produces makes the whole
        // decode return null.
        if (i + 1 >= n) 
        {
          return null;
        }
        short h1 = decodeHexMap[bytes[++i] & 0xFF];
        if (h1 == NO_ENCODING || i + 1 >= n) 
        {
          return null;
        }
        short h2 = decodeHexMap[bytes[++i] & 0xFF];
        if (h2 == NO_ENCODING) 
        {
          return null;
        }
        short b = decodeMap[h1][h2];
        if (b == NO_ENCODING) 
        {
          return null; 
        }
        resultBytes[k++] = (byte) b; 
      }
      else
      {
        resultBytes[k++] = c;
      }
    }
    resultBuffer.limit(k);
    return resultBuffer;
  }
  
  /**
   * Encodes a String that contains non standard Cookie characters per the 
   * OC4J-specific cookie value encoding conventions.
   */
  public String encode(String decodedString) 
  {
    String encodedString = null;
    if (decodedString == null)
      return encodedString;
    
    ByteBuffer encodedBuf = encode(ByteBuffer.wrap(decodedString.getBytes()));
    try
    {
      encodedString = new String(encodedBuf.array(), 0, encodedBuf.limit(), "US-ASCII");
    }
    catch (UnsupportedEncodingException uee)
    {
      // cannot happen
    }
    return encodedString;
  }
  
  /**
   * Encodes a ByteBuffer that contains non standard Cookie characters per
   * the OC4J-specific cookie value encoding rules.
   */
  public ByteBuffer encode(ByteBuffer byteBuf) 
  {
    // Note the reference ByteBuffer gets flipped in the process,
    // so do not reuse it.
    int n = byteBuf.limit();
    // each character needs to become % followed by two hex decimal digits
    ByteBuffer resultBuffer = ByteBuffer.allocate(n * 3);
    byte[] resultBytes = resultBuffer.array();
    byteBuf.flip();
    byte[] bytes = byteBuf.array();
    int k = 0;
    for (int i = 0; i < n; i++) 
    {
      byte b = bytes[i];
      // remap negative values to positive ones
      int cb = b < 0 ? 256 + (int) b : (int) b;
      // cb equals b & 0xFF, which keeps the table index in 0-255.
      if (firstBytes[cb] == NO_ENCODING)
      {
        resultBytes[k++] = b;
      }
      else
      {
        resultBytes[k++] = (byte) '%';
        resultBytes[k++] = (byte) firstBytes[cb];
        resultBytes[k++] = (byte) secondBytes[cb];
      }
    }
    resultBuffer.limit(k);
    
    return resultBuffer;
  }
  
  
  /**
   * Indicates if the name of the cookie is an OC4J encoded cookie name.
   * @param name the cookie name to check
   * @return true if the name is an OC4J-encoded cookie
   * @throws IllegalArgumentException if the name is null
   */
  public boolean isOc4jEncodedName(String name) 
  {
    if (name == null) 
    {
      throw new IllegalArgumentException(
        "A name must be specified");
    }
    // The name must be strictly longer than the 14-character prefix, so "$OC4J_ENCODED_" alone
    // returns false.
    if (name.length() <= oc4jEncodedBytes.length)
    {
      return false;
    }
    
    byte[] nameBytes = name.getBytes();
    for(int i = 0; i < oc4jEncodedBytes.length; i++)
    {
      if(nameBytes[i] != oc4jEncodedBytes[i])
      {
        return false;
      }
    }
    return true;
  }
  
  /**
   * Gets the original name that the cookie had prior to renaming the
   * cookie to an OC4J-encoded name.
   * @return the original name associated with the renamed oc4j cookie
   */
  public String originalName(String oc4jName) 
  {
    // Only the length is checked; the first 14 characters are dropped whatever they are.
    if (oc4jName == null || oc4jName.length() <= oc4jEncodedBytes.length)
    {
      throw new IllegalArgumentException(
        "oc4jName must be specified and it must start with "
          + OC4J_ENCODED);          
    }
    return oc4jName.substring(oc4jEncodedBytes.length);
  }
  
  /**
   * Returns a string that can be used as a String value in seting an HTTP
   * response header. The resulting string will take 
   * the following form
   * $OC4J_ENCODED_<i>name</i>=<i>value</i>  
   * @param name            the name of the cookie to send
   * @param value           the value of the cookie
   */
  public String responseRepresentation(String name, String value) {

    return responseRepresentation(name, value, !USE_QUOTES);
  }

  /**
   * Returns a string that can be used as a String value in seting an HTTP
   * response header. The resulting string will take 
   * the following form
   * $OC4J_ENCODED_<i>name</i>=<i>value</i>  
   * <code>$OC4J_CODER_VERSION=<i>encoding_version</i></code>
   * @param name            the name of the cookie to send
   * @param value           the value of the cookie
   * @param useQuotes       if true use quotes around the cookie values
   */
  public String responseRepresentation(String name, String value,
                                       boolean useQuotes) 
  {
    StringBuffer sb = new StringBuffer();
    String responseString;

    sb.setLength(0);
    responseString = encode(value);
    // The length changes only when some byte was escaped. Only then is the cookie renamed with the
    // prefix and tagged with the version, e.g. name "a", value "x;y" without quotes gives
    // "$OC4J_ENCODED_a=x%3by; $OC4J_CODER_VERSION=1". A null value yields "name=".
    if( value != null && responseString.length() != value.length()  ) {
      sb.append(OC4J_ENCODED).append(name).append(useQuotes ? "=\"" : "=")
                             .append(responseString);
      sb.append(useQuotes ? "\"; " : "; ").append(OC4J_CODER_VERSION).
           append(getCoderVersion());
      responseString = sb.toString();
    } else {
      sb.append(name).append(useQuotes ? "=\"" : "=");
      if ( value != null) {
        sb.append(value);
      }
      if (useQuotes)
        sb.append("\"");
      responseString = sb.toString();
    }
    // $OC4J_ENCODED_name=value; $OC4J_CODER_VERSION=version
    return responseString;
  }
}
